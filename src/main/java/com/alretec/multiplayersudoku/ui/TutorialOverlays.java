/*
 * Shows one-time ShowcaseView tutorials anchored to a board view. Each method runs only while its
 * AppUtils pending flag is set. After show(), it stores a boolean in PrefsStore and clears that
 * flag, so later calls return early. The onboarding version also opens the first-run dialog when
 * skipped. Exceptions are caught and printed; if one is thrown before the flag is cleared, the
 * next call tries the tutorial again.
 */
package com.alretec.multiplayersudoku.ui;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.alretec.multiplayersudoku.R;
import com.alretec.multiplayersudoku.internal.AppUtils;
import com.alretec.multiplayersudoku.internal.PrefsStore;

public class TutorialOverlays {

    public static void showOverlayTutorial(Context context, TextView masterCell) {
        if (!AppUtils.isRewardPending()) return;
        try {
            ShowcaseView sv = new ShowcaseView(context);
            sv.setLayoutResource(R.layout.custom_showcaseview);
            sv.setArrowDirection(ShowcaseView.DIRECTION_UP);
            sv.setButtonTextColor(context.getResources().getColor(R.color.show_case_button_text_color));
            sv.setAnchorView(masterCell);

            sv.addShowTranslation(ShowcaseView.DIRECTION_HORIZONTAL, 1000, 800f, -100f, -50f, 50f, 0f);
            sv.addHideTranslation(ShowcaseView.DIRECTION_HORIZONTAL, 500, 0f, 800f);
            sv.addShowAlphaAnimation(1000, 0.3f, 1f);
            sv.setTouchDismissEnabled(false);
            sv.setSkipButtonId(R.id.tv_skip);
            sv.setSkipButtonVisible(true);
            sv.setSkipButtonPadding(24, 24);

            sv.show();
            TextView instructions = sv.getContentView().findViewById(R.id.tutorial_instruction);
            instructions.setText(R.string.tutorial_overlay_instructions);
            // The preference and the in-memory flag are both set only after show() and the
            // instruction text succeeded.
            PrefsStore.putBoolean(AppUtils.getAppContext(), "ggp", "obd", true);
            AppUtils.setRewardPending(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showOnboardingTutorial(Activity activity,View cell) {
        if (!AppUtils.isTutorialPending()) return;
        try {
            final ShowcaseView sv = new ShowcaseView(activity);
            sv.setLayoutResource(R.layout.custom_showcaseview);
            sv.setArrowDirection(ShowcaseView.DIRECTION_UP);
            sv.setButtonTextColor(activity.getResources().getColor(R.color.show_case_button_text_color));
            sv.setAnchorView(cell);

            sv.addShowTranslation(ShowcaseView.DIRECTION_HORIZONTAL, 1000, 800f, -100f, -50f, 50f, 0f);
            sv.addHideTranslation(ShowcaseView.DIRECTION_HORIZONTAL, 500, 0f, 800f);
            sv.addShowAlphaAnimation(1000, 0.3f, 1f);
            // With touch dismissal off, the skip listener below is what hides the view and moves
            // on to the first-run dialog.
            sv.setTouchDismissEnabled(false);
            sv.setSkipButtonId(R.id.tv_skip);
            sv.setSkipButtonVisible(true);
            sv.setSkipButtonPadding(24, 24);
            sv.setOnSkipListener(new ShowcaseView.OnSkipListener(){
                @Override
                public void onSkip() {
                    // The view is hidden before the first-run dialog opens, so the two are not
                    // shown together.
                    sv.hide();
                    AppUtils.showFirstRunDialog(activity);
                }
            });

            sv.show();
            TextView instructions = sv.getContentView().findViewById(R.id.tutorial_instruction);
            instructions.setText(R.string.tutorial_onboarding_instructions);
            PrefsStore.putBoolean(AppUtils.getAppContext(), "ggp", "onb", true);
            AppUtils.setTutorialPending(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
