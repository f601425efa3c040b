// Stand-in for Google Play Services, not Google's code: the real library is not served here (see README).
package com.google.android.gms.common.api;

/**
 * Stand-in for a Google Play services API that a client asks for.
 */
public final class Api {
}
