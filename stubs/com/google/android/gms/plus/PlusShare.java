// Stand-in for Google Play Services, not Google's code: the real library is not served here (see README).
package com.google.android.gms.plus;

import android.content.Intent;

/**
 * Stand-in for Google+ sharing, not Google's code: the deep link is the link the intent carries.
 */
public class PlusShare {
    public static String getDeepLinkId(Intent intent) {
        return intent.getData() == null ? null : intent.getDataString();
    }
}
