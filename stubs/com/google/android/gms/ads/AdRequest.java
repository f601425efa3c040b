// Stand-in for Google Play Services, not Google's code: the real library is not served here (see README).
package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads' request; it carries nothing.
 */
public class AdRequest {
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
