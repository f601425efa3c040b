/*
 * Tracks the board's rows, columns and 3×3 blocks as CellHighlighter groups in one map, and drives
 * their highlighting and completion flashes. Rows use keys 0–8 and columns use 9–17 through
 * offsetKey. Blocks use a three-digit code from cellGroupKey, so the three kinds of key never
 * collide. ensureGroups creates the groups and must run before the other methods, which look
 * groups up by the same keys. Flash methods pause between dim and refresh steps, some on a
 * background task and some on the calling thread.
 */
package com.alretec.multiplayersudoku.ui;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alretec.multiplayersudoku.game.CellHighlighter;
import com.alretec.multiplayersudoku.internal.AppUtils;
import com.alretec.multiplayersudoku.internal.SettingsManager;

import java.util.HashMap;
import java.util.Map;

public class SudokuBoard {

    private EditText selectedCell;
    /**
     * Lookups assume the group exists; get on a missing key returns null, and the call made on it
     * then throws.
     */
    private Map<Integer, CellHighlighter> cellGroups = new HashMap<>();

    /**
     * Concatenates the block row and block column, each 1–3, around a "0". Example: row 4, col 7
     * gives 2, then "20", then "203", parsed to 203. Block keys therefore fall in 101–303.
     */
    private int cellGroupKey(int row, int col) {
        return Integer.parseInt(row / 3 + 1 + "0" + (col / 3 + 1));
    }

    /**
     * Registers the cell in its row, column and block groups, all three of which ensureGroups must
     * already have created.
     */
    public void addCellToGroups(TextView cell, int row, int col) {
        cellGroups.get(row).addCell(cell);
        cellGroups.get(offsetKey(col)).addCell(cell);
        cellGroups.get(cellGroupKey(row, col)).addCell(cell);
    }

    /**
     * highlightConflicts runs on all three groups even after an earlier one matched. The method
     * returns true, after painting the grid color and playing music, only when a group matched and
     * hints are off.
     */
    public boolean updateCellColor(TextView cell, int row, int col, Activity activity) {
        boolean rowMatch = cellGroups.get(row).highlightConflicts(cell, true, activity);
        boolean colMatch = cellGroups.get(offsetKey(col)).highlightConflicts(cell, true, activity);
        boolean blockMatch = cellGroups.get(cellGroupKey(row, col)).highlightConflicts(cell, true, activity);

        if ((rowMatch || colMatch || blockMatch) && !SettingsManager.isHintEnabled()) {
            cell.setBackgroundColor(SettingsManager.getThemeHelper(activity).getGridColor());
            AppUtils.playBackgroundMusic();
            return true;
        }
        return false;
    }

    /**
     * Steps by BoardConstants.boxSize over 0–8, and cellGroupKey maps each visited position to its
     * block's group.
     */
    public void refreshBlocks(Activity activity) {
        for (int row = 0; row < 9; row += BoardConstants.boxSize) {
            for (int col = 0; col < 9; col += BoardConstants.boxSize) {
                cellGroups.get(cellGroupKey(row, col)).clearHighlight(activity);
            }
        }
    }

    /**
     * The toast is posted to the main looper. The two dim/refresh rounds, with 100 ms pauses, run
     * on an AsyncTask background thread, so the caller is not held up.
     */
    public void flashColumn(final int val, final int row, final int col, final Activity activity) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, "Great!!!", Toast.LENGTH_LONG).show();
            }
        });
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < 2; i++) {
                    cellGroups.get(offsetKey(col)).dimCells(null, i, activity);
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    cellGroups.get(offsetKey(col)).refreshHighlightedCells(activity);
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Unlike flashColumn, this sleeps on the calling thread: two rounds of two 100 ms pauses hold
     * it for about 400 ms.
     */
    public void flashBlock(final int val, final int row, final int col, final Activity activity) {
        for (int i = 0; i < 2; i++) {
            cellGroups.get(cellGroupKey(row, col)).dimCells(null, i, activity);
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            cellGroups.get(cellGroupKey(row, col)).refreshHighlightedCells(activity);
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    public void flashCompletedNumber(final int val, final int row, final int col, final Activity activity) {
        final TextView tempCell = new TextView(activity);
        // Picks a neighbouring index inside 0–8: the next one when below 8, else the previous one.
        // Example: row 8, col 2 gives 7 and 3, so the id is "703".
        int tempRow = row >= 0 && row < 8 ? row + 1 : row - 1;
        int tempCol = col >= 0 && col < 8 ? col + 1 : col - 1;
        tempCell.setId(Integer.parseInt(tempRow + "0" + tempCol));
        tempCell.setText(String.valueOf(val));

        // Runs three rounds. Each round passes the parentless cell to every block's
        // highlightConflicts with false, waits 100 ms, refreshes every block and waits again.
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(activity, val + "'s completed", Toast.LENGTH_LONG).show();
                    }
                });

                for (int i = 0; i < 3; i++) {
                    for (int r = 0; r < 9; r += BoardConstants.boxSize) {
                        for (int c = 0; c < 9; c += BoardConstants.boxSize) {
                            cellGroups.get(cellGroupKey(r, c)).highlightConflicts(tempCell, false, activity);
                        }
                    }
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    for (int r = 0; r < 9; r += BoardConstants.boxSize) {
                        for (int c = 0; c < 9; c += BoardConstants.boxSize) {
                            cellGroups.get(cellGroupKey(r, c)).refreshHighlightedCells(activity);
                        }
                    }
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    public void flashRow(final int val, final int row, final int col, final Activity activity) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, "Great!!!", Toast.LENGTH_LONG).show();
            }
        });

        // Like flashBlock, this loop sleeps on the calling thread for about 400 ms, while the
        // toast waits in the main looper's queue.
        for (int i = 0; i < 2; i++) {
            cellGroups.get(row).dimCells(null, i, activity);
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            cellGroups.get(row).refreshHighlightedCells(activity);
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Works as a toggle. The loop stops at the first group already holding number, resets every
     * group to 0 and clears the blocks; groups visited before that one are set to number first.
     * When no group holds number, all end up holding it and each block is then highlighted.
     */
    public void updateGroupsForNumber(int number, Activity activity) {
        if (SettingsManager.isHintEnabled())
            return;

        for (CellHighlighter cellHighlighter : cellGroups.values()) {
            if (cellHighlighter.getHighlightedValue() == number) {
                refreshBlocks(activity);
                for (CellHighlighter c2 : cellGroups.values()) {
                    c2.setHighlightedValue(0);
                }
                return;
            } else {
                cellHighlighter.setHighlightedValue(number);
            }
        }

        for (int row = 0; row < 9; row += BoardConstants.boxSize) {
            for (int col = 0; col < 9; col += BoardConstants.boxSize) {
                highlightCell(null, number, row, col, activity);
            }
        }
    }

    /**
     * With a null cell, the block group highlights value itself. With a cell, only that cell is
     * enlarged and colored, and only when its block currently holds value; the inline key matches
     * cellGroupKey.
     */
    public void highlightCell(EditText cell, int value, int row, int col, Activity activity) {
        if (SettingsManager.isHintEnabled())
            return;

        if (cell == null) {
            cellGroups.get(cellGroupKey(row, col)).highlightValue(value, this, activity);
        } else {
            CellHighlighter c = cellGroups.get(Integer.valueOf((row / 3 + 1) + "0" + (col / 3 + 1)));
            if (c.getHighlightedValue() == value) {
                cell.setTextSize(SettingsManager.highlightedTextSize);
                cell.setBackgroundColor(SettingsManager.getThemeHelper(activity).getHighlightColor());
            }
        }
    }

    // Cell Group helpers
    public void ensureGroups(int row, int col) {
        // A block group is created only at the block's top-left cell, where row and col are both
        // multiples of 3. Calling ensureGroups and then addCellToGroups for each cell in row-major
        // order works, because every block's top-left cell comes first.
        if (cellGroups.get(row) == null) cellGroups.put(row, new CellHighlighter());
        if (cellGroups.get(offsetKey(col)) == null) cellGroups.put(offsetKey(col), new CellHighlighter());
        if (row % 3 == 0 && col % 3 == 0 && cellGroups.get(cellGroupKey(row, col)) == null)
            cellGroups.put(cellGroupKey(row, col), new CellHighlighter());
    }

    // Refreshes the block of the previously selected cell when another cell is selected
    public void selectCell(EditText cell, Activity activity){
        // Skipped on the first selection, when there is no earlier cell, and when the same cell is
        // selected again.
        if(selectedCell != null && selectedCell != cell) {
            CellPosition p = CellPositions.positionOf(selectedCell);
            int row = p.row();
            int col = p.column();
            CellHighlighter cellGroup = cellGroups.get(cellGroupKey(row, col));
            cellGroup.refreshColors(activity);

        }
        selectedCell = cell;
    }

    // Column groups are stored after the nine row groups
    private int offsetKey(int index) {
        // Example: column 4 uses key 13.
        return index + 9;
    }
}
