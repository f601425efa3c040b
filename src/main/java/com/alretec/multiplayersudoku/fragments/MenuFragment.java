/*
 * Builds the main menu: a sound toggle, new, resume and saved-challenge game buttons, a native ad,
 * and share, theme and policy actions. onCreateView inflates the layout once, caches it, and binds
 * the ad and actions only on that first call. onResume rebinds the sound and game buttons every
 * time, so their visibility and text follow the saved preferences. Each game button passes an
 * "isng" value in a Bundle to SudokuDialogs.startGameActivity and disables the game buttons until
 * the next resume or dialog cancel.
 */
package com.alretec.multiplayersudoku.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.alretec.multiplayersudoku.R;
import com.alretec.multiplayersudoku.ads.AdManager;
import com.alretec.multiplayersudoku.internal.AppUtils;
import com.alretec.multiplayersudoku.internal.PrefsStore;
import com.alretec.multiplayersudoku.view.SudokuDialogs;

public class MenuFragment extends Fragment {

    /**
     * Cached root view; onResume reads it, so it must have been set by onCreateView first.
     */
    private View rootView;

    private void bindMenuButtons(final Activity activity, View view) {
        ImageView soundImg = view.findViewById(R.id.sound);
        // The icon reflects the current AppUtils mute state each time the menu resumes.
        soundImg.setImageResource(AppUtils.isSoundMuted() ? R.drawable.icon_mute_black : R.drawable.baseline_music_ic);
        soundImg.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Flips the mute state and stores the new state under "v" in "ggp": tapping while
                // unmuted mutes, shows the mute icon and stores true.
                if (!AppUtils.isSoundMuted()) {
                    AppUtils.setSoundMuted(true);
                    ((ImageView) v).setImageResource(R.drawable.icon_mute_black);
                    PrefsStore.putBoolean(activity, "ggp", "v", true);
                    return;
                }
                AppUtils.setSoundMuted(false);
                ((ImageView) v).setImageResource(R.drawable.baseline_music_ic);
                PrefsStore.putBoolean(activity, "ggp", "v", false);
            }
        });

        final Button newGameBtn = view.findViewById(R.id.newGameBtn);
        final Button resumeGameBtn = view.findViewById(R.id.resumeGameBtn);

        Button enterPuzzleBtn = view.findViewById(R.id.enterPuzzleBtn);
        // Both buttons are enabled on every resume, because starting or resuming a game leaves
        // them disabled.
        SudokuDialogs.enableButton(newGameBtn);
        SudokuDialogs.enableButton(resumeGameBtn);
        newGameBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Both game buttons are disabled so a second game cannot be started while the
                // level dialog is open; closing the dialog enables them again.
                SudokuDialogs.showLevelSelection(getActivity()).setOnCancelListener(d -> {
                    SudokuDialogs.enableButton(newGameBtn);
                    SudokuDialogs.enableButton(resumeGameBtn);
                });
                SudokuDialogs.disableButton(newGameBtn);
                SudokuDialogs.disableButton(resumeGameBtn);

                AppUtils.playMusicTrackTwo();
            }
        });
        TextView elapsedGameTimeTxt = view.findViewById(R.id.elapsedGameTimeTxt);
        TextView levelNameTxt = view.findViewById(R.id.continueLevelNameTxt);
        // An empty or missing saved game hides the resume button and its time and level text.
        String currentSudokuValue = PrefsStore.getString(activity, "currentGmPref", "currentSudoku");
        if (TextUtils.isEmpty(currentSudokuValue)) {
            resumeGameBtn.setVisibility(View.GONE);
            elapsedGameTimeTxt.setVisibility(View.GONE);
            levelNameTxt.setVisibility(View.GONE);
        } else {
            // Shows the saved game's elapsed time from "tt" and its level name from "gl" next to
            // the resume button.
            int elapsedTime = PrefsStore.getInt(activity, "currentGmPref", "tt");
            elapsedGameTimeTxt.setText(AppUtils.formatTime(elapsedTime));
            levelNameTxt.setText(SudokuDialogs.levelName(PrefsStore.getInt(activity, "ggp", "gl")));

            elapsedGameTimeTxt.setVisibility(View.VISIBLE);
            levelNameTxt.setVisibility(View.VISIBLE);
            resumeGameBtn.setVisibility(View.VISIBLE);
        }
        // Disables both game buttons so a second tap cannot start another game; the next onResume
        // enables them again.
        resumeGameBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                AppUtils.playMusicTrackTwo();
                SudokuDialogs.disableButton(newGameBtn);
                SudokuDialogs.disableButton(resumeGameBtn);
                Bundle bundle = new Bundle();
                bundle.putSerializable("isng", "0");
                SudokuDialogs.startGameActivity(bundle, activity, false);
            }
        });
        // Only "originalSudoku" decides whether the challenge button is shown; the game is started
        // with the "currentSudoku" value from the same preferences.
        String originalSudokuValue = PrefsStore.getString(activity, "chGmPref", "originalSudoku");
        if (TextUtils.isEmpty(originalSudokuValue)) {
            enterPuzzleBtn.setVisibility(View.GONE);
        } else {
            enterPuzzleBtn.setVisibility(View.VISIBLE);
        }
        enterPuzzleBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                AppUtils.playMusicTrackTwo();
                Bundle bundle = new Bundle();
                // "isng" set to "2" resumes the saved challenge, with the digits entered so far.
                bundle.putSerializable("isng", "2");
                bundle.putSerializable("chl", PrefsStore.getString(activity, "chGmPref", "currentSudoku"));
                SudokuDialogs.startGameActivity(bundle, activity, false);
            }
        });
    }

    /**
     * Opens WebViewActivity in a new task; the clicked view is not used.
     */
    private void openPolicy(View v) {
        Intent intent = new Intent(getActivity(), WebViewActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    private void bindActions(final FragmentActivity activity, View view) {
        // Shares a fixed text message through the system chooser as plain text.
        view.findViewById(R.id.inviteBtn).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent sendIntent = new Intent();
                sendIntent.setAction("android.intent.action.SEND");
                sendIntent.putExtra("android.intent.extra.TEXT", "Hey, Check this out: https://play.google.com/store/apps/details?id=com.example.sudoku.app");
                sendIntent.setType("text/plain");
                startActivity(Intent.createChooser(sendIntent, "Share via"));
            }
        });

        // A new theme dialog is created on every tap.
        view.findViewById(R.id.themeBtn).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Dialog dialog = SudokuDialogs.createThemeDialog(activity);
                dialog.show();
            }
        });

        view.findViewById(R.id.menuPolicyBtn).setOnClickListener(v -> openPolicy(v));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The first inflated view is cached and returned again, so the ad and actions are bound
        // only once per fragment instance; the menu buttons are bound anew in onResume.
        if (this.rootView != null) {
            return this.rootView;
        }
        View view = inflater.inflate(R.layout.menu_screen, container, false);
        // Runs only when the layout is first inflated, so the ad is not requested again when the
        // cached view is reused.
        AdManager.showNativeAd(getActivity(), view.findViewById(R.id.nativeAdContainer));
        bindActions(getActivity(), view);
        this.rootView = view;
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Shows the saved game as it is now, for example after returning from a game.
        bindMenuButtons(getActivity(), this.rootView);
    }

    public void onDestroyView() {
        super.onDestroyView();
        // Removing the cached view from its old parent lets onCreateView return it into a new
        // container, since Android does not allow a view with a parent to be added to another one.
        if (this.rootView != null) {
            ViewGroup viewGroup = (ViewGroup) this.rootView.getParent();
            if (viewGroup != null) {
                viewGroup.removeAllViews();
            }
        }
    }
}
