/*
 * Holds app-wide static state and helpers. It keeps the application context set by initialize, the
 * muted, tutorial and reward flags that SettingsManager.loadSettings fills from preferences, a
 * shared thread pool, and one music MediaPlayer. The music methods lock on the class and swap
 * tracks by stopping and releasing the shared player before creating the next one. The effect
 * methods use their own self-releasing players instead. Every sound method returns early while
 * muted, and getAppContext stays null until initialize has run.
 */
package com.alretec.multiplayersudoku.internal;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.LruCache;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import com.alretec.multiplayersudoku.R;
import com.alretec.multiplayersudoku.ui.undo.Action;
import com.alretec.multiplayersudoku.ui.undo.ActionStack;
import com.alretec.multiplayersudoku.view.SudokuDialogs;

import java.util.Random;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class AppUtils {

    /**
     * The pool has a fixed 15 threads and a queue bound of 30; once both are full, execute is
     * rejected and PoolExecutor only logs the error.
     */
    private static Executor executor = new ThreadPoolExecutor(15, 15,
            5, TimeUnit.SECONDS, new LinkedBlockingQueue<>(30));

    /**
     * Shared wrapper handed out by getExecutor; callers never see a rejection, because the task is
     * dropped after its stack trace is printed.
     */
    private static PoolExecutor poolExecutor = new PoolExecutor();
    /**
     * Null until initialize runs; loadSettings sets it to the Activity it is given.
     */
    private static Context appContext;
    /**
     * When true, every play method returns without sound; loadSettings reads it from "ggp"/"v",
     * the key the settings switch writes inverted.
     */
    private static boolean soundMuted;
    private static boolean tutorialPending;
    private static boolean rewardPending;
    /**
     * The only music player; it is replaced under the class lock, and the loss and win effects
     * never touch it.
     */
    private static MediaPlayer mediaPlayer;

    public static Random random = new Random();

    /**
     * Looks up btnUndo on each call and enables it exactly when the stack can undo; the activity's
     * layout must contain that id, or the lookup is null and this throws.
     */
    public static void setButtonEnabled(ActionStack<Action> undo, Activity activity) {

        ImageView imageView = activity.findViewById(R.id.btnUndo);
        imageView.setEnabled(undo.canUndo());
    }

    /**
     * Scales by the display density, e.g. 10 dp at density 2.0 gives 20.0 px.
     */
    public static float dpToPixels(float dp, Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics);
    }

    /**
     * Adding 0.5 before the int cast rounds positive values to the nearest pixel: 10.6 becomes
     * 11.1 and then 11.
     */
    public static int dpToPixelsInt(float dp, Context context) {
        return (int)(dpToPixels(dp, context) + 0.5f);
    }

    /**
     * Shows the theme dialog only while "ggp"/"dtd" is 0, then stores 1 so later calls skip it; it
     * needs initialize to have run, since it reads prefs through getAppContext.
     */
    public static void showFirstRunDialog(Activity activity) {
        if(PrefsStore.getInt(getAppContext().getApplicationContext(), "ggp", "dtd")== 0) {
            SudokuDialogs.createThemeDialog( activity).show();
            PrefsStore.putInt(getAppContext().getApplicationContext(), "ggp", "dtd", 1);
        }


    }

    public static Context getAppContext() {
        return appContext;
    }

    public static PoolExecutor getExecutor() {
        return poolExecutor;
    }

    /**
     * Splits seconds into two-digit fields: 3725 gives 1 h, 2 min, 5 s and so "01:02:05"; hours of
     * 100 or more print with more digits.
     */
    public static String formatTime(int sec) {
        int hours = sec/3600;
        int mins = (sec%3600)/60;
        int secs = (sec%3600)%60;

        return (hours<10? "0":"")+hours+":"+(mins<10? "0":"")+mins+":"+(secs<10? "0":"")+secs;
    }

    public static int getScreenWidth(Context context) {
        return ((WindowManager)context.getSystemService(Activity.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
    }

    /**
     * Asks the input method manager to close the soft keyboard for the focused view's window.
     */
    public static void hideKeyboard(Activity activity) {
        InputMethodManager inpMan = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        //Find the currently focused view, so we can grab the correct window token from it.
        View view = activity.getCurrentFocus();
        //If no view currently has focus, create a new one, just so we can grab a window token from it
        if (view == null) {
            view = new View(activity);
        }
        inpMan.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static boolean isRewardPending() {
        return rewardPending;
    }

    public static boolean isSoundMuted() {
        return soundMuted;
    }

    public static boolean isTutorialPending() {
        return tutorialPending;
    }

    public static synchronized void playBackgroundMusic() {

        // The check and the player swap run on a pool thread, so this method returns before
        // playback starts; that work takes the same lock as the other track methods.
        AppUtils.getExecutor().execute(new Runnable() {

            @Override
            public void run() {
                // Mute is checked when the task runs, so muting after the call but before the task
                // starts still skips playback.
                if(isSoundMuted()) return;

                synchronized (AppUtils.class) {
                    try {
                        // Releasing the old player first keeps at most one music track playing.
                        if (mediaPlayer != null) {
                            mediaPlayer.stop();
                            mediaPlayer.reset();
                            mediaPlayer.release();
                            mediaPlayer = null;
                        }

                        // MediaPlayer.create returns null when it fails, so start then throws, the
                        // catch prints it, and the field stays null.
                        mediaPlayer = MediaPlayer.create(AppUtils.getAppContext(), R.raw.ingame);
                        mediaPlayer.start();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Same swap as the background track, but it runs on the caller's thread while holding the
     * class lock.
     */
    public static synchronized void playMusicTrackOne() {
        if(isSoundMuted()) return;
        try {
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.reset();
                mediaPlayer.release();
                mediaPlayer = null;
            }

            mediaPlayer = MediaPlayer.create(AppUtils.getAppContext(), R.raw.track_1);
            mediaPlayer.start();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same replace-and-start sequence as playMusicTrackOne, with track_2.
     */
    public static synchronized void playMusicTrackTwo() {
        if(isSoundMuted()) return;
        try {
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.reset();
                mediaPlayer.release();
                mediaPlayer = null;
            }

            mediaPlayer = MediaPlayer.create(AppUtils.getAppContext(), R.raw.track_2);
            mediaPlayer.start();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static synchronized void playLossEffect() {
        if(isSoundMuted()) return;
        try {
            // This local player shadows the field and releases itself when done, so effects can
            // overlap the music track without replacing it.
            MediaPlayer mediaPlayer = MediaPlayer.create(AppUtils.getAppContext(), R.raw.sound);
            mediaPlayer.setOnCompletionListener(MediaPlayer::release);
            mediaPlayer.start();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike the other effects, the fanfare goes through the shared field, so it stops the current
     * music and is itself cut off by the next track.
     */
    public static synchronized void playFanfare() {
        if(isSoundMuted()) return;
        try {
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.reset();
                mediaPlayer.release();
                mediaPlayer = null;
            }

            mediaPlayer = MediaPlayer.create(AppUtils.getAppContext(), R.raw.fanfare);
            mediaPlayer.start();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same replace-and-start sequence as playMusicTrackOne, with track_4.
     */
    public static synchronized void playMusicTrackFour() {
        if(isSoundMuted()) return;
        try {
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.reset();
                mediaPlayer.release();
                mediaPlayer = null;
            }

            mediaPlayer = MediaPlayer.create(AppUtils.getAppContext(), R.raw.track_4);
            mediaPlayer.start();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same self-releasing local player as playLossEffect, so it plays over the music.
     */
    public static synchronized void playWinEffect() {

        if(isSoundMuted()) return;
        try {
            MediaPlayer mediaPlayer = MediaPlayer.create(AppUtils.getAppContext(), R.raw.seffect_2);
            mediaPlayer.setOnCompletionListener(MediaPlayer::release);
            mediaPlayer.start();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void initialize(Context context) {
        appContext = context;

        // Max heap in KiB, an eighth of which sizes the cache: a 256 MiB heap gives 262144 and a
        // 32768 KiB cache.
        final int maxMemory = (int) (Runtime.getRuntime().maxMemory()/1024);

        final int cacheSize = maxMemory / 8;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
            LruCache mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {
                @Override
                protected int sizeOf(String key, Bitmap bitmap) {
                    // Entries are weighed in KiB to match the unit of cacheSize.
                    return bitmap.getByteCount() / 1024;
                }
            };
        }
    }

    public static void ignoreFlagV(boolean onFlag) {
    }

    public static void ignoreFlagA(boolean onFlag) {
    }

    /**
     * Takes effect on the next play call; a track that is already playing keeps playing.
     */
    public static void setSoundMuted(boolean soundMute) {
        AppUtils.soundMuted = soundMute;
    }

    public static void setTutorialPending(boolean tutorialPending) {
        AppUtils.tutorialPending = tutorialPending;
    }

    public static void setRewardPending(boolean rewardPending) {
        AppUtils.rewardPending = rewardPending;
    }

    /**
     * Forwards each task to the shared pool and prints, rather than throws, any exception from
     * submitting it.
     */
    public static class PoolExecutor implements Executor {

        @Override
        public void execute(Runnable command) {
            try {
                executor.execute(command);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
