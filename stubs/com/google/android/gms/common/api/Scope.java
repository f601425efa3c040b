// Stand-in for Google Play Services, not Google's code: the real library is not served here (see README).
package com.google.android.gms.common.api;

/**
 * Stand-in for a Google Play services OAuth scope.
 */
public final class Scope {
    /**
     * The URI is dropped here; the real Scope keeps it.
     */
    public Scope(String uri) {
    }
}
