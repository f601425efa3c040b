// Stand-in for Google Play Services, not Google's code: the real library is not served here (see README).
package com.google.android.gms.games;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.games.leaderboard.Leaderboards;

/**
 * Stand-in for Google Play Games, not Google's code: a local player and leaderboards kept in
 * memory.
 */
public final class Games {
    public static final Api API = new Api();
    public static final Scope SCOPE_GAMES = new Scope("https://www.googleapis.com/auth/games");
    public static final Leaderboards Leaderboards = new Leaderboards();
    public static final Players Players = new Players();

    private Games() {
    }

    /**
     * Does nothing here; the real call signs the player out.
     */
    public static void signOut(GoogleApiClient client) {
    }
}
