// Stand-in for Google Play Services, not Google's code: the real library is not served here (see README).
package com.google.android.gms.games.leaderboard;

/**
 * Stand-in for a Google Play Games leaderboard entry.
 */
public class LeaderboardScore {
    private final long rawScore;

    public LeaderboardScore(long rawScore) {
        this.rawScore = rawScore;
    }

    public long getRawScore() {
        return rawScore;
    }
}
