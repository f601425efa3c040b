/*
 * A dialog that closes itself and then sends a back press to the screen that opened it. Both the
 * close callback from CloseableLayout and the back key take this path. It also holds a challenge
 * id that the caller sets and reads back later.
 */
package com.alretec.multiplayersudoku.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.alretec.multiplayersudoku.SudokuGameActivity;

public class ResultDialog extends Dialog implements CloseableLayout.CloseListener {

    private String challengeId;
    Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
    }

    public ResultDialog(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public void onClose() {
        dismissAndBack();
    }

    /**
     * If the context is not a SudokuGameActivity, the cast fails and the exception is only
     * printed. The dialog is still dismissed.
     */
    public void dismissAndBack() {
        dismiss();
        try {
            ((SudokuGameActivity) context).onBackPressed();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public String getChallengeId() {
        return challengeId;
    }

    public void setChallengeId(String challengeId) {
        this.challengeId = challengeId;
    }

    @Override
    public void onBackPressed() {
        dismissAndBack();
    }
}
