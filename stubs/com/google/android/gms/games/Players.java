// Stand-in for Google Play Services, not Google's code: the real library is not served here (see README).
package com.google.android.gms.games;

import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Stand-in for Google Play Games' players: the signed-in player is the local one.
 */
public class Players {
    public Player getCurrentPlayer(GoogleApiClient client) {
        return new Player();
    }
}
