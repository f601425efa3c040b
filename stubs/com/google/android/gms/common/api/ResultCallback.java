// Stand-in for Google Play Services, not Google's code: the real library is not served here (see README).
package com.google.android.gms.common.api;

/**
 * Stand-in for Google Play services' result callback.
 */
public interface ResultCallback<R> {
    void onResult(R result);
}
