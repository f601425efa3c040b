package com.alretec.multiplayersudoku;

import android.app.Activity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.alretec.multiplayersudoku.internal.SettingsManager;
import com.alretec.multiplayersudoku.ui.ThemeColors;

/**
 * Manages the number pad logic for the Sudoku game.
 * Handles button click bindings, cell selection and clearing of the selection.
 */
public class NumberPadController {

    /**
     * Null when no cell is chosen; a pad press then does nothing.
     */
    private EditText selectedCell;
    private View padView;

    private ThemeColors c;

    private Activity activity;

    public NumberPadController(Activity activity, View numberPadLayout) {
        this.activity = activity;
        this.c = SettingsManager.getThemeHelper(activity);
        bindButtons(numberPadLayout);
    }

    /**
     * Binds click listeners to each button on the number pad.
     */
    private void bindButtons(View numberPadLayout) {
        this.padView = numberPadLayout;
        View.OnClickListener buttonClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only an empty selected cell takes a digit, so the pad never overwrites a value;
                // the selection is dropped after one entry.
                if (selectedCell != null && TextUtils.isEmpty(selectedCell.getText())) {
                    Spannable spannable = new SpannableString(((Button) view).getText());
                    // The span covers the digit, in the input colour.
                    spannable.setSpan(new ForegroundColorSpan(c.getHighlightColor()), 0, spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    selectedCell.setText(spannable);
                    clearSelection();
                }
            }
        };

        padView.findViewById(R.id.number_pad_button_one).setOnClickListener(buttonClickListener);
        padView.findViewById(R.id.number_pad_button_two).setOnClickListener(buttonClickListener);
        padView.findViewById(R.id.number_pad_button_three).setOnClickListener(buttonClickListener);
        padView.findViewById(R.id.number_pad_button_four).setOnClickListener(buttonClickListener);
        padView.findViewById(R.id.number_pad_button_five).setOnClickListener(buttonClickListener);
        padView.findViewById(R.id.number_pad_button_six).setOnClickListener(buttonClickListener);
        padView.findViewById(R.id.number_pad_button_seven).setOnClickListener(buttonClickListener);
        padView.findViewById(R.id.number_pad_button_eight).setOnClickListener(buttonClickListener);
        padView.findViewById(R.id.number_pad_button_nine).setOnClickListener(buttonClickListener);
    }

    /**
     * Clears the current cell selection.
     */
    public void clearSelection() {
        selectedCell = null;
    }

    /**
     * Selects a cell for input.
     *
     * @param targetCell The EditText representing the cell to update.
     */
    public void selectCell(EditText targetCell) {
        selectedCell = targetCell;
    }

    /**
     * Set the visibility of the number pad
     */
    public void setPadVisibility(int vis) {
        padView.setVisibility(vis);
    }
}
