/*
 * Static helpers that build the game's dialogs and start the game screen. They use PrefsStore to
 * read and write game state. showResultDialog reads the time and the original puzzle from the
 * per-game preferences, adds the score to the shared "ggp" totals and broadcasts the new total. It
 * then wires the share buttons to buildShareUri. showLevelSelection and createThemeDialog put
 * LevelAdapter and ThemeAdapter in a list, and those adapters save the choice as soon as a row is
 * clicked. resetGame and startGameActivity restart play either in the current screen or in a new
 * one.
 */
package com.alretec.multiplayersudoku.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import com.alretec.multiplayersudoku.R;
import com.alretec.multiplayersudoku.SudokuGameActivity;
import com.alretec.multiplayersudoku.game.ScoreReceiver;
import com.alretec.multiplayersudoku.internal.AppUtils;
import com.alretec.multiplayersudoku.internal.PrefsStore;
import com.alretec.multiplayersudoku.internal.ThemeIconMap;
import com.alretec.multiplayersudoku.ui.BoardConstants;

public class SudokuDialogs {
    public static void disableButton(Button btn) {
        btn.setEnabled(false);
    }

    public static void enableButton(Button btn) {
        btn.setEnabled(true);
    }

    // Builds the challenge share link; a won game also carries the time taken.
    private static Uri buildShareUri(boolean won, String oSudoku, int tt, Activity activity) {
        // The inner challenge link is percent-encoded: %3D stands for '=' and %26 for '&'. Because
        // of that, its ch and tt values travel inside the outer link parameter, while apn stays a
        // separate outer parameter. For example, oSudoku "abc" with tt 95 yields an inner query of
        // ch=abc&tt=95 when the game is won, and only ch=abc when it is lost.
        String urlToShare = won ?
                activity.getResources().getString(R.string.deep_link_uri) + "?link=http://puzzle-studio.example/dl/challenge?ch%3D" + oSudoku + "%26tt%3D" + tt + "&apn=com.alretec.super.killer.free.sudoku.master" :
                activity.getResources().getString(R.string.deep_link_uri) + "?link=http://puzzle-studio.example/dl/challenge?ch%3D" + oSudoku + "&apn=com.alretec.super.killer.free.sudoku.master";
        return Uri.parse(urlToShare);
    }

    /**
     * If the caller is already a SudokuGameActivity, it is finished first, so the new instance
     * replaces it rather than stacking on it. When resetCurrentGame is set, setFlags replaces any
     * earlier intent flags with FLAG_ACTIVITY_NEW_TASK.
     */
    public static void startGameActivity(Bundle bundle, Context context, boolean resetCurrentGame) {

        if (context instanceof SudokuGameActivity) {
            ((SudokuGameActivity) context).finish();
        }
        Intent intent = new Intent(context, SudokuGameActivity.class);
        intent.putExtras(bundle);
        if (resetCurrentGame) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * getPackageInfo throws NameNotFoundException for a package that is not installed, so the
     * exception serves as the false answer.
     */
    private static boolean isPackageInstalled(String packagename, Activity a) {
        PackageManager pm = a.getPackageManager();
        try {
            pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }

    }

    /**
     * Copies originalSudoku over currentSudoku and zeroes the stored time, so the next load starts
     * the same puzzle from scratch. Inside a SudokuGameActivity the restart happens in place.
     * Otherwise the game screen is launched with isng "0".
     */
    public static void resetGame(Context context, String gamePref, Activity activity) {
        PrefsStore.putString(activity, gamePref, "currentSudoku", PrefsStore.getString(activity, gamePref, "originalSudoku"));
        PrefsStore.putInt(activity, gamePref, "tt", 0);
        if (activity != null && activity instanceof SudokuGameActivity) {
            ((SudokuGameActivity) activity).restartGame();
        } else {
            Bundle bundle = new Bundle();
            bundle.putSerializable("isng", "0");
            SudokuDialogs.startGameActivity(bundle, context, false);
        }

    }

    /**
     * LevelAdapter writes the clicked level to "ggp"/"gl" at once, so Start only needs to launch
     * the game. Cancel leaves any level already clicked saved. The dialog is shown before it is
     * returned.
     */
    public static Dialog showLevelSelection(final Activity activity) {
        final LevelAdapter adapter = new LevelAdapter(activity);
        LayoutInflater mInflater = (LayoutInflater)
                activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout levelLayout = (LinearLayout) mInflater.inflate(R.layout.view_game_level, null, false);
        ListView levelList = levelLayout.findViewById(R.id.levelList);
        levelList.setAdapter(adapter);

        final BottomSheetDialog dialog = new BottomSheetDialog(activity);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setDismissWithAnimation(true);
        dialog.setContentView(levelLayout);
        dialog.show();
        levelLayout.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        levelLayout.findViewById(R.id.startGame).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The level selector always launches with isng "1", where resetGame launches with
                // "0".
                Bundle bundle = new Bundle();
                bundle.putSerializable("isng", "1");
                SudokuDialogs.startGameActivity(bundle, activity, false);
                dialog.cancel();
            }
        });
        return dialog;

    }

    /**
     * ThemeAdapter saves a clicked theme immediately. OK restarts the game so that a
     * SudokuGameActivity redraws with it. CANCEL only dismisses, so a theme already clicked stays
     * saved. The dialog is returned unshown, and the caller must show it.
     */
    public static Dialog createThemeDialog(final Activity activity) {

        final ThemeAdapter adapter = new ThemeAdapter(ThemeIconMap.themeIcons, activity);
        LayoutInflater mInflater = (LayoutInflater)
                activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout themesLayout = (LinearLayout) mInflater.inflate(R.layout.view_theme_options, null, false);
        ListView themeList = themesLayout.findViewById(R.id.themeList);
        themeList.setAdapter(adapter);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // With cancelable off, the back key and touches outside do not close the dialog; only the
        // two buttons do.
        builder.setCancelable(false)
                .setView(themesLayout)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        if (activity != null && activity instanceof SudokuGameActivity) {
                            ((SudokuGameActivity) activity).restartGame();
                        }

                    }
                })
                .setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        return builder.create();
    }

    /**
     * Shows the win or loss dialog, adds the score and broadcasts the new total. On a win it also
     * wipes the game's preferences. Any exception during setup is caught and printed below, which
     * can leave the dialog partly built.
     */
    public static void showResultDialog(final Context context, final Activity activity, final boolean won, final String gamePref, BoardConstants.DialogOptions dialogOptions) {

        try {
            final ResultDialog dialog = new ResultDialog(context);
            // Window features must be requested before content is set, so this call has to come
            // before setContentView.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.setContentView(R.layout.view_game_won);
            dialog.setCanceledOnTouchOutside(false);
            CloseableLayout closableView = dialog.findViewById(R.id.mainLayout);
            // The dialog itself is the close listener, so closing the layout runs dismissAndBack.
            closableView.setOnCloseListener(dialog);


            dialog.show();
            ImageView medal = dialog.findViewById(R.id.medal);
            TextView txtMessage = dialog.findViewById(R.id.message);
            TextView playAgain = dialog.findViewById(R.id.playAgain);
            TextView home = dialog.findViewById(R.id.home);

            ImageView facebook = dialog.findViewById(R.id.facebook);
            ImageView whatsapp = dialog.findViewById(R.id.whatsapp);
            ImageView googleplus = dialog.findViewById(R.id.googleplus);
            if (won) {
                medal.setImageResource(R.drawable.trophy);
                txtMessage.setText("You Won!");
                txtMessage.setTextColor(Color.parseColor("#088A4B"));
                // A won game can only be left through the close control, back key or share
                // buttons, because both navigation links are hidden.
                playAgain.setVisibility(View.GONE);
                home.setVisibility(View.GONE);
                AppUtils.playWinEffect();
            } else {
                medal.setImageResource(R.drawable.crying);
                txtMessage.setText("You Loose!");
                txtMessage.setTextColor(Color.RED);
                AppUtils.playLossEffect();
            }
            TextView time = dialog.findViewById(R.id.resultTime);
            // tt and originalSudoku are read here, before a win clears gamePref below. The share
            // handlers capture these copies, so they still work afterwards.
            final int tt = PrefsStore.getInt(activity, gamePref, "tt");
            time.setText("Total time taken : " + AppUtils.formatTime(tt));
            dialog.setChallengeId(PrefsStore.getString(activity, gamePref, "originalSudoku"));
            TextView tvScore = dialog.findViewById(R.id.score);
            int scoreGained = BoardConstants.calculateScore(dialogOptions);
            // A loss always scores 1, whatever calculateScore returned.
            if (!won) {
                scoreGained = 1;
            }
            tvScore.setText("Score achieved :" + scoreGained);
            // The running total lives in "ggp", not in gamePref, so clearing gamePref leaves it
            // intact. Example: a stored total of 100 plus a win scoring 40 stores and broadcasts
            // 140; a loss from 100 stores 101.
            long scoreN = scoreGained + PrefsStore.getLong(activity, "ggp", "scoreN");
            PrefsStore.putLong(activity, "ggp", "scoreN", scoreN);
            PrefsStore.putInt(activity, "ggp", "ssbl", 1);

            Intent i1 = new Intent();
            i1.setAction(ScoreReceiver.SCORE_ACTION);
            Bundle b = new Bundle();
            b.putSerializable("score", scoreN);
            i1.putExtras(b);
            // Receivers registered for ScoreReceiver.SCORE_ACTION get the new total under the key
            // "score".
            LocalBroadcastManager.getInstance(activity).sendBroadcast(i1);

            if (won) {
                PrefsStore.clear(activity, gamePref);
            }
            home.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            // Reached only after a loss, since a win hides this button.
            playAgain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    resetGame(context, gamePref, activity);
                }
            });


            facebook.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try {
                        // The handler shares the link as plain text to the first installed target
                        // package. If neither package is installed, it opens that package's store
                        // page. The challenge id and time are those captured before preferences
                        // were cleared.
                        if (isPackageInstalled("com.facebook.katana", activity)) {
                            Intent shareIntent = new Intent();
                            String link = "" + buildShareUri(won, dialog.getChallengeId(), tt, activity);
                            shareIntent.setAction(Intent.ACTION_SEND);
                            shareIntent.putExtra(Intent.EXTRA_SUBJECT, "#divine_sudoku_challenge \n Hey Check this out , Divine Sudoku Challenge for you: ");
                            shareIntent.putExtra(Intent.EXTRA_TEXT, link);
                            shareIntent.setType("text/plain");
                            shareIntent.setPackage("com.facebook.katana");
                            shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            activity.startActivity(shareIntent);
                        } else if (isPackageInstalled("com.facebook.lite", activity)) {
                            Intent shareIntent = new Intent();
                            // This target gets the hashtag text prepended to the link in the body,
                            // as well as in the subject.
                            String link = "#divine_sudoku_challenge \n Hey Check this out , Divine Sudoku Challenge for you: " + buildShareUri(won, dialog.getChallengeId(), tt, activity);
                            shareIntent.setAction(Intent.ACTION_SEND);
                            shareIntent.putExtra(Intent.EXTRA_SUBJECT, "#divine_sudoku_challenge \n Hey Check this out , Divine Sudoku Challenge for you: ");
                            shareIntent.putExtra(Intent.EXTRA_TEXT, link);
                            shareIntent.setType("text/plain");
                            shareIntent.setPackage("com.facebook.lite");
                            shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            activity.startActivity(shareIntent);
                        } else {
                            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.facebook.katana"));
                            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            activity.startActivity(i);
                        }
                    } catch (final Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            whatsapp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try {
                        if (isPackageInstalled("com.whatsapp", activity)) {
                            Intent shareIntent = new Intent();

                            shareIntent.setAction(Intent.ACTION_SEND);
                            shareIntent.putExtra(Intent.EXTRA_TEXT, "Play Divine Sudoku challenge :\n" + buildShareUri(won, dialog.getChallengeId(), tt, activity));
                            shareIntent.setType("text/plain");
                            shareIntent.setPackage("com.whatsapp");
                            shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            activity.startActivity(shareIntent);
                        } else {
                            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.whatsapp"));
                            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            activity.startActivity(i);
                        }

                    } catch (final Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            googleplus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Same pattern as the other share buttons: send to the package when it is
                        // installed, otherwise open its store page.
                        if (isPackageInstalled("com.google.android.apps.plus", activity)) {
                            Intent shareIntent = new Intent();
                            String link1 = "Sudoku challenge for you! Play now: \n" + buildShareUri(won, dialog.getChallengeId(), tt, activity);
                            shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            shareIntent.setAction(Intent.ACTION_SEND);
                            shareIntent.setPackage("com.google.android.apps.plus");
                            shareIntent.putExtra(Intent.EXTRA_TEXT, link1);
                            shareIntent.setType("text/plain");
                            activity.startActivity(shareIntent);
                        } else {

                            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.google.android.apps.plus"));
                            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            activity.startActivity(i);
                        }
                    } catch (final Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * LevelAdapter passes position + 1, so levels 1 to 4 are expected. Any value other than 2, 3
     * or 4, including 1, 0 or a negative, gives "BEGINNER".
     */
    public static String levelName(int level) {
        switch (level) {
            case 2:
                return "EASY";
            case 3:
                return "MEDIUM";
            case 4:
                return "HARD";
            default:
                return "BEGINNER";

        }
    }
}
