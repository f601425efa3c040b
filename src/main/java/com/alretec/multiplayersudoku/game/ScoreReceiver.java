/*
 * Declares a broadcast receiver type together with the public action string SCORE_ACTION that
 * intents for it can carry.
 */
package com.alretec.multiplayersudoku.game;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ScoreReceiver extends BroadcastReceiver {
    public static String SCORE_ACTION = "com.alretec.score";

    @Override
    public void onReceive(Context context, Intent intent) {

    }
}
