// Stand-in for Google Play Services, not Google's code: the real library is not served here (see README).
package com.google.android.gms.games;

/**
 * Stand-in for a Google Play Games player: the local player of this device.
 */
public class Player {
    public String getDisplayName() {
        // A fixed name here; a real player carries its own.
        return "Local player";
    }
}
