/*
 * A TextView that counts elapsed game seconds, shows them as HH:MM:SS and saves the count under
 * key "tt" in the preference set named by setGamePref. A java.util.Timer fires every second on its
 * own thread and posts to a handler, so the count and the text change on the thread that built the
 * view. The clock starts on attach and on regaining focus, and stops on focus loss, where it saves
 * the count, and on detach. setGamePref must be called before attach, because startTimer reads the
 * count from that name.
 */
package com.alretec.multiplayersudoku.internal;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

@RemoteViews.RemoteView
public class TextClock extends TextView {

    private Timer timer;
    private String gameName;
    private int secondTimer;
    private boolean isAttached;

    /**
     * Built without a looper argument, so it uses the looper of the thread that constructs the
     * view.
     */
    private final Handler TIME_TICK = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Each tick adds one and saves it, so the count survives the view being destroyed.
            secondTimer++;
            setText(AppUtils.formatTime(secondTimer));

            setVisibility(View.VISIBLE);
            PrefsStore.putInt(AppUtils.getAppContext(), gameName, "tt", secondTimer);
        }
    };

    public TextClock(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private synchronized void startTimer() {

        // The count is reloaded even when a timer is already running, which re-reads the value the
        // ticks have been saving.
        secondTimer = PrefsStore.getInt(AppUtils.getAppContext(), gameName, "tt");
        if(timer == null) {
            timer = new Timer();

            // The first tick comes after one second, then one each second.
            timer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    TIME_TICK.sendEmptyMessage(0);
                }
            }, 1000, 1000);
        }
    }

    private synchronized void stopTimer() {

        // Saves before cancelling, so the last count is kept for the next start.
        PrefsStore.putInt(AppUtils.getAppContext(), gameName, "tt", secondTimer);

        if(timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    private synchronized void resumeTimer() {
        startTimer();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Guards against starting twice when attach repeats without a detach between.
        if(!isAttached) {
            isAttached = true;
            startTimer();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        // Cancels without saving; each tick has already saved its count.
        isAttached = false;

        synchronized (this) {
            if(timer != null) {
                timer.cancel();
                timer = null;
            }
        }
        super.onDetachedFromWindow();
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        // Focus gain calls startTimer, which makes a new timer only if none exists.
        if(hasWindowFocus)
            resumeTimer();
        else stopTimer();
        super.onWindowFocusChanged(hasWindowFocus);
    }

    public void setGamePref(String pref) {
        this.gameName = pref;
    }
}
