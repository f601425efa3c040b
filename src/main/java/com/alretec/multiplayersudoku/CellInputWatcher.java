/*
 * Turns each edit of one Sudoku cell into game state: the value is written into the shared grid,
 * the grid is saved to preferences under the puzzle key, and entries and deletions go on the
 * shared undo stack. Android calls beforeTextChanged first, which records a REMOVE for a digit
 * about to be deleted and notes whether the cell was empty. afterTextChanged then runs applyInput,
 * which reads that flag to decide whether the new digit counts as a fresh entry. A fresh entry is
 * checked for clashes and for completed rows, columns, blocks or digits, whose effects run on a
 * background executor, and a full grid opens the result dialog.
 */
package com.alretec.multiplayersudoku;

import android.app.Activity;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.widget.EditText;

import com.alretec.multiplayersudoku.ads.GameStrings;
import com.alretec.multiplayersudoku.internal.AppUtils;
import com.alretec.multiplayersudoku.internal.PrefsStore;
import com.alretec.multiplayersudoku.internal.SettingsManager;
import com.alretec.multiplayersudoku.ui.BoardConstants;
import com.alretec.multiplayersudoku.ui.BoardConstants.DialogOptions;
import com.alretec.multiplayersudoku.ui.CellPosition;
import com.alretec.multiplayersudoku.ui.CellPositions;
import com.alretec.multiplayersudoku.ui.SudokuBoard;
import com.alretec.multiplayersudoku.ui.TutorialOverlays;
import com.alretec.multiplayersudoku.ui.undo.Action;
import com.alretec.multiplayersudoku.ui.undo.ActionStack;
import com.alretec.multiplayersudoku.view.SudokuDialogs;

import java.util.HashMap;

public class CellInputWatcher implements TextWatcher {
    EditText cell;
    /**
     * Board values indexed [row][column], shared with the caller; an emptied cell is stored as 0.
     */
    int grid[][];
    String sudokuKey;
    Activity activity;
    SudokuBoard sudokuBoard;
    DialogOptions dialogOptions;
    /**
     * Written by beforeTextChanged for the edit under way and read by applyInput: only a digit
     * typed into a previously empty cell is pushed as an ADD.
     */
    private boolean wasCellEmpty;
    ActionStack<Action> undoStack;
    /**
     * Watchers of the board cells keyed by view id, used to detach and reattach this cell's own
     * watcher while rejected text is wiped.
     */
    HashMap<Integer, CellInputWatcher> watchers;

    public CellInputWatcher(Activity activity,
                            EditText cell,
                            int grid[][],
                            SudokuBoard sudokuBoard,
                            HashMap<Integer, CellInputWatcher> watchers,
                            ActionStack<Action> undoStack,
                            DialogOptions dialogOptions,
                            String sudokuKey
    ) {
        this.cell = cell;
        this.activity = activity;
        this.grid = grid;
        this.sudokuBoard = sudokuBoard;
        this.watchers = watchers;
        this.undoStack = undoStack;
        this.dialogOptions = dialogOptions;
        this.sudokuKey = sudokuKey;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int before, int count) {
        // An empty cell has nothing to remove, and the flag tells applyInput that the next digit
        // is a fresh entry.
        if (this.cell.getText().length() == 0) {
            wasCellEmpty = true;
            return;
        } else {
            wasCellEmpty = false;
        }
        // Highlighting re-styles a digit by replacing the text with itself: one character for
        // one. That is no removal, so nothing is recorded for undo.
        if (count > 0) {
            return;
        }

        Action action = new Action();
        final CellPosition pos = CellPositions.positionOf(this.cell);
        action.setRow(pos.row());
        action.setColumn(pos.column());
        // Reached only when text is being deleted (count 0); the digit still shown is what undo
        // must restore, e.g. deleting a 7 pushes REMOVE 7 at this cell's row and column.
        final int oldValue = Integer.parseInt(this.cell.getText().toString());
        // A stored 0 counts as no value, so nothing is pushed.
        if (oldValue == 0) {
            return;
        } else {
            action.setValue(oldValue);
            action.setType(Action.ActionType.REMOVE);
            undoStack.push(action);
            AppUtils.setButtonEnabled(undoStack, activity);
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // do nothing
    }

    @Override
    public void afterTextChanged(final Editable s) {
        // All handling waits until the edit is done, when the cell text holds the final value.
        applyInput();
    }

    private void applyInput() {
        try {
            final String newValue = this.cell.getText().toString();
            final CellPosition pos = CellPositions.positionOf(this.cell);
            final int x = pos.row();
            final int y = pos.column();
            int val = 0;
            try {
                if (newValue.length() != 0) {
                    val = Integer.parseInt(newValue);
                } else {
                    val = 0;
                }
                if (newValue.length() == 0) {
                    this.cell.setInputType(InputType.TYPE_NULL);
                    // Empty text becomes -1 so it passes the digit check below as a deletion; it
                    // is then stored as 0.
                    val = -1; //ensure there is always a removal
                } else {
                    // Both outcomes set TYPE_NULL, so the cell asks the soft keyboard for no text
                    // input type.
                    this.cell.setInputType(InputType.TYPE_NULL);
                }
            } catch (Exception e) {
                // If parsing fails, val stays 0 and goes on to the digit check.
                e.printStackTrace();
            }

            if (!BoardConstants.isValidDigit(val) && val != -1) {
                // Text that is neither an accepted digit nor a deletion is wiped with the watcher
                // detached, so the wipe itself is neither stored nor recorded for undo.
                this.cell.removeTextChangedListener(watchers.get(this.cell.getId()));
                this.cell.setText("");
                this.cell.addTextChangedListener(watchers.get(this.cell.getId()));
            } else {
                if (val == -1) val = 0;
                TutorialOverlays.showOverlayTutorial(activity, this.cell);
                grid[x][y] = val;

                // The whole grid is saved after every accepted change, deletions included, so the
                // stored puzzle follows each edit.
                PrefsStore.putString(activity,  this.sudokuKey, "currentSudoku", BoardConstants.gridToString(grid));

                // Deletions and overwrites of a cell that already held a digit stop here: no ADD
                // entry, no completion checks, no result dialog, and the highlight step at the end
                // is skipped.
                if (val == 0 || !wasCellEmpty)
                    return;

                Action a = new Action();
                a.setRow(x);
                a.setColumn(y);
                a.setValue(val);
                a.setType(Action.ActionType.ADD);
                undoStack.push(a);
                AppUtils.setButtonEnabled(undoStack, activity);

                // Completion is tested with the new value already in grid; updateCellColor then
                // reports whether the entry clashes with another cell.
                final boolean isNumberCompleted = BoardConstants.isDigitComplete(grid, val);
                final boolean isRowCompleted = BoardConstants.isRowComplete(grid, x);
                final boolean isColumnCompleted = BoardConstants.isColumnComplete(grid, y);
                final boolean isBlockCompleted = BoardConstants.isBoxFull(grid, x, y);
                final boolean conflict = sudokuBoard.updateCellColor(this.cell, pos.row(), pos.column(), activity);

                // A clash counts as a mistake and suppresses the completion effects; without one,
                // any completed row, column, block or digit advances GameStrings.counter.
                if (conflict) {
                    ((SudokuGameActivity) activity).incrementMistakes();
                } else if (isRowCompleted || isColumnCompleted || isBlockCompleted || isNumberCompleted) {
                    GameStrings.counter++;
                    // The flashes and sounds play only when isValidSolution accepts the grid as it
                    // stands.
                    if (BoardConstants.isValidSolution(grid)) {
                        // The effects take the digit entered now; a later edit may change the grid
                        // before they run.
                        final int entered = val;
                        if (isNumberCompleted) {
                            // The executor runs the effects off the calling thread; one catch
                            // covers both the flash and the music.
                            AppUtils.getExecutor().execute(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        sudokuBoard.flashCompletedNumber(entered, x, y, activity);
                                        AppUtils.playMusicTrackFour();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                        // A single task plays the fanfare and then flashes each completed unit in
                        // turn, each flash in its own try so a failure in one still lets the next
                        // run.
                        if (isRowCompleted || isColumnCompleted || isBlockCompleted) {
                            AppUtils.getExecutor().execute(new Runnable() {
                                @Override
                                public void run() {
                                    AppUtils.playFanfare();
                                    if (isRowCompleted) {
                                        try {
                                            sudokuBoard.flashRow(entered, x, y, activity);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    if (isColumnCompleted) {
                                        try {
                                            sudokuBoard.flashColumn(entered, x, y, activity);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    if (isBlockCompleted) {
                                        try {
                                            sudokuBoard.flashBlock(entered, x, y, activity);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            });
                        }
                    }
                }
                // A full board always opens the result dialog; the flag tells it whether every row,
                // column and block is valid. A game without mistakes scores more.
                if (BoardConstants.isGridFull(grid)) {
                    // Mistakes are read back from preferences; zero recorded mistakes sets the
                    // no-errors flag.
                    dialogOptions.setNoErrors(PrefsStore.getInt(activity, "currentGmPref", "currentMistake") == 0);
                    // The line and box sum checks only choose the success flag passed to the
                    // dialog; both branches set the same hint and time options.
                    if (BoardConstants.hasValidLineSums(grid) && BoardConstants.hasValidBoxSums(grid)) {
                        dialogOptions.setHinted(!SettingsManager.isHintEnabled());
                        // The value stored under "tt" is scaled by 1000 into milliseconds, e.g. 95
                        // becomes 95000.
                        dialogOptions.setTimeMillis(PrefsStore.getInt(activity, this.sudokuKey, "tt") * 1000L);
                        SudokuDialogs.showResultDialog(activity, activity, true, this.sudokuKey, dialogOptions);
                    } else {
                        dialogOptions.setHinted(!SettingsManager.isHintEnabled());
                        dialogOptions.setTimeMillis(PrefsStore.getInt(activity, this.sudokuKey, "tt") * 1000L);
                        SudokuDialogs.showResultDialog(activity, activity, false, this.sudokuKey, dialogOptions);
                    }
                }
            }
            // Reached after a rejected entry or a fresh digit: the cell is highlighted with val
            // and the flag is cleared for the next edit.
            this.cell.setInputType(InputType.TYPE_NULL);
            this.sudokuBoard.highlightCell(this.cell, val, x, y, activity);
            wasCellEmpty = false;
        } catch (Exception exception) {
            // Any failure above is printed and swallowed, so an error ends this edit's handling
            // without reaching Android's text callbacks.
            exception.printStackTrace();
        }
    }
}
