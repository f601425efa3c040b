// Stand-in for Google Play Services, not Google's code: the real library is not served here (see README).
package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads' ad sizes: the standard banner alone.
 */
public class AdSize {
    public static final AdSize BANNER = new AdSize();
}
