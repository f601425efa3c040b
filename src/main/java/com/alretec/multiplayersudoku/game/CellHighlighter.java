/*
 * Keeps a set of board cell views and restyles them: it colors cells that repeat a value, marks
 * every cell showing the highlighted digit, and restores normal colors. The highlightedValue
 * field, where 0 means none, is shared state: setHighlightedValue or highlightValue sets it,
 * highlightConflicts, refreshColors and refreshHighlightedCells keep cells showing it in the
 * border color, and clearHighlight undoes the styling and resets it to 0. dimCells,
 * highlightConflicts and refreshHighlightedCells post their background changes through a
 * main-looper Handler, while refreshColors, clearHighlight and highlightValue change views
 * directly, so those belong on the UI thread. Cells must be added with addCell before any method
 * sees them.
 */
package com.alretec.multiplayersudoku.game;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alretec.multiplayersudoku.internal.SettingsManager;
import com.alretec.multiplayersudoku.ui.CellColors;
import com.alretec.multiplayersudoku.ui.CellPosition;
import com.alretec.multiplayersudoku.ui.CellPositions;
import com.alretec.multiplayersudoku.ui.SudokuBoard;
import com.alretec.multiplayersudoku.ui.ThemeColors;

import java.util.HashSet;
import java.util.Set;

public class CellHighlighter {
    /**
     * Every cell the methods iterate; as a set, a view added twice is kept once, and iteration
     * follows no board order.
     */
    private Set<View> cells;
    /**
     * Digit currently highlighted across these cells; 0 means none, which each equality check
     * below tests explicitly.
     */
    private int highlightedValue = 0;

    public CellHighlighter() {
        cells = new HashSet<>();
    }

    public void addCell(View cell) {
        cells.add(cell);
    }

    /**
     * Posts a light grey background for each cell, applied only if hints are disabled when the
     * posted task runs.
     */
    public void dimCells(final TextView tv, int idx, Activity activity) {
        SettingsManager.getThemeHelper(activity);
        for (final View cell : cells) {
            // With idx 0 the loop sleeps 200 ms before each cell, blocking the calling thread,
            // e.g. about 16 seconds for 81 cells.
            if(idx == 0) {
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            Handler mainHandler = new Handler(Looper.getMainLooper());

            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if(!SettingsManager.isHintEnabled())
                        cell.setBackgroundColor(Color.LTGRAY);
                }
            });
        }
    }

    public int getHighlightedValue() {
        return highlightedValue;
    }

    /**
     * Marks the cells that hold the same value as the given cell with the conflict color.
     *
     * @param tv the cell whose value is checked
     * @param direct when false, matching cells are marked even if they are the given cell itself
     * @param activity the hosting activity
     * @return whether another cell holds the same value
     */
    public boolean highlightConflicts(TextView tv, boolean direct, Activity activity) {
        boolean conflict = false;
        ThemeColors c = SettingsManager.getThemeHelper(activity);
        String text = tv.getText().toString();
        CellPosition pos = CellPositions.positionOf(tv);
        int currentRow = pos.row();
        int currentColumn = pos.column();
        int currentValue;
        if (text.length() != 0) {
            currentValue = Integer.parseInt(text);
        } else {
            // Empty text becomes -1, which the match test excludes, so an empty given cell never
            // reports a conflict.
            currentValue = -1;
        }

        for (final View cell : cells) {
            if (cell instanceof TextView) {
                TextView view = (TextView)cell;
                CellPosition oloc = CellPositions.positionOf(view);
                int otherRow = oloc.row();
                int otherColumn = oloc.column();
                // Empty cells are never compared or recolored.
                if(TextUtils.isEmpty(view.getText().toString())) {
                    continue;
                }
                int value = Integer.parseInt(view.getText().toString());
                if (currentValue == value && currentValue != -1) {
                    // A matching value at another position is a conflict, e.g. a 5 here and a 5 in
                    // another cell of this set marks that cell; the given cell matches itself and
                    // fails this position test.
                    if(currentRow != otherRow || currentColumn != otherColumn) {
                        conflict = true;

                        // The hint setting is read when the posted task runs, not when it is
                        // posted.
                        Handler mainHandler = new Handler(Looper.getMainLooper());

                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if(!SettingsManager.isHintEnabled()) {
                                    cell.setBackgroundColor(c.getGridColor());
                                }
                            }
                        });
                    }

                    if(!direct) {
                        Handler mainHandler = new Handler(Looper.getMainLooper());

                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (!SettingsManager.isHintEnabled()) {
                                    cell.setBackgroundColor(c.getGridColor());
                                }
                            }
                        });
                    }
                } else if (view.getText().toString().equals(String.valueOf(highlightedValue))
                        && highlightedValue != 0) {
                    // A non-matching cell that shows the highlighted digit keeps the border color.
                    Handler mainHandler = new Handler(Looper.getMainLooper());

                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            cell.setBackgroundColor(c.getBorderColor());
                        }
                    });
                } else {
                    // Every other cell gets its color back from CellColors by its row and column.
                    CellColors.postHighlightColor(view, otherRow, otherColumn, activity);
                }
            }
        }
        return conflict;
    }

    /**
     * Resets the colors of the board while cells showing the highlighted value stay highlighted.
     * @param activity the hosting activity
     */
    public void refreshColors(Activity activity) {
        // Runs on the calling thread, so it must be the UI thread; the same selection as
        // highlightConflicts decides between border color and CellColors.
        for (View cell : cells) {
            if (cell instanceof TextView) {
                TextView view = (TextView)cell;
                CellPosition cloc = CellPositions.positionOf(view);
                int row = cloc.row();
                int col = cloc.column();

                if (view.getText().toString().equals(String.valueOf(this.highlightedValue))
                        && this.highlightedValue != 0) {
                    view.setBackgroundColor(SettingsManager.getThemeHelper(activity).getBorderColor());
                } else {
                    CellColors.applyHighlightColor(view, row, col, activity);
                }
            }
        }
    }

    /**
     * Same selection as refreshColors, but the border color is posted to the main looper and the
     * theme is looked up when the task runs.
     */
    public void refreshHighlightedCells(Activity activity) {
        for (final View cell : cells) {
            if (cell instanceof TextView) {
                TextView view = (TextView)cell;
                CellPosition cloc = CellPositions.positionOf(view);
                final int row = cloc.row();
                final int col = cloc.column();

                if (view.getText().toString().equals(String.valueOf(this.highlightedValue))
                        && this.highlightedValue != 0) {
                    Handler mainHandler = new Handler(Looper.getMainLooper());
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            cell.setBackgroundColor(SettingsManager.getThemeHelper(activity).getBorderColor());
                        }
                    });
                } else {
                    CellColors.postHighlightColor(view, row, col, activity);
                }
            }
        }
    }

    public void setHighlightedValue(int value) { this.highlightedValue = value; }

    /**
     * Restores normal text color, size and background to cells showing the highlighted digit, then
     * sets it back to 0.
     */
    public void clearHighlight(Activity activity) {
        ThemeColors c = SettingsManager.getThemeHelper(activity);

        for (View cell : cells) {
            // The cast has no type check, so every added view must be a TextView here.
            TextView view = (TextView)cell;
            String val = view.getText().toString();
            if (!TextUtils.isEmpty(val)
                    && this.highlightedValue == Integer.parseInt(val)) {
                Spannable spannable = new SpannableString(val);
                // EditText cells get the highlight color, as the number pad colors entered digits;
                // other TextViews get the plain text color. The span covers one character, index 0
                // to 1.
                spannable.setSpan(new ForegroundColorSpan(cell instanceof EditText ? c.getHighlightColor() : c.getTextColor()),
                        0,
                        1,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                view.setText(spannable);
                // 22 is the normal size, undoing the enlarged size that highlightValue sets.
                view.setTextSize(22.0F);
                final CellPosition pos = CellPositions.positionOf(view);
                int x = pos.row();
                int y = pos.column();

                CellColors.applyHighlightColor(view, x, y, activity);
            }
        }
        this.highlightedValue = 0;
    }
    /**
     * Enlarges and borders every cell holding value and resets every other nonempty cell; returns
     * the position of the last match met in set order, or null when no cell holds it.
     */
    public CellPosition highlightValue(int value, SudokuBoard sudokuBoard, Activity activity) {
        this.highlightedValue = value;
        ThemeColors c = SettingsManager.getThemeHelper(activity);
        CellPosition valuePosition = null;
        for (View cell : cells) {
            TextView view = (TextView)cell;
            CellPosition pos = CellPositions.positionOf(view);
            int x = pos.row();
            int y = pos.column();
            String val = view.getText().toString();

            if (!TextUtils.isEmpty(val)) {
                if (value == Integer.parseInt(val)) {
                    // highlight every cell holding the value
                    view.setTextSize(SettingsManager.highlightedTextSize);
                    cell.setBackgroundColor(c.getBorderColor());

                    valuePosition = pos;
                } else {
                    // un-highlight all others
                    Spannable spannable = new SpannableString(val);
                    spannable.setSpan(new ForegroundColorSpan(cell instanceof EditText ? c.getHighlightColor() : c.getTextColor()),
                            0,
                            1,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    view.setText(spannable);
                    view.setTextSize(22.0F);
                    if(view.getText().toString().equals(String.valueOf(this.highlightedValue))
                            && this.highlightedValue != 0) {
                        // cells showing the highlighted value keep their color
                    } else {
                        CellColors.applyHighlightColor(view, x, y, activity);
                    }
                }
            }
        }
        return valuePosition;
    }
}
