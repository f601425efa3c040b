/*
 * Tests, run under Robolectric because one of them builds an EditText, for the board rules in
 * BoardConstants, the puzzle lists drawn by level, the undo stack and the decoding of a cell's
 * position. Most checks start from SOLVED and change single cells so that only one rule is
 * affected at a time. GameScreen.solve supplies each stored puzzle's solution by backtracking.
 */
package com.alretec.multiplayersudoku;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.alretec.multiplayersudoku.puzzles.SudokuPuzzles;
import com.alretec.multiplayersudoku.ui.BoardConstants;
import com.alretec.multiplayersudoku.ui.CellPositions;
import com.alretec.multiplayersudoku.ui.undo.ActionStack;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BoardRulesTest {
    /**
     * A complete valid board in row-major order: the first nine digits are row 0.
     */
    private static final String SOLVED =
            "534678912672195348198342567859761423426853791713924856961537284287419635345286179";

    @Test
    public void eachLevelDrawsOnlyItsOwnValidSolvablePuzzles() {
        SudokuPuzzles puzzles = SudokuPuzzles.newInstance();
        // Indexed by level minus one, so lists[0] holds the level-1 puzzles.
        String[][] lists = {puzzles.beginnerPuzzles, puzzles.easyPuzzles, puzzles.mediumPuzzles, puzzles.expertPuzzles};
        for (int level = 1; level <= 4; level++) {
            for (int draw = 0; draw < 20; draw++) {
                // Twenty draws per level, and each must parse back to the level it was drawn for.
                assertEquals(level, BoardConstants.parseDifficulty(puzzles.nextPuzzle(level)));
            }
            for (String puzzle : lists[level - 1]) {
                // Exactly 81 characters, each a digit, with 0 marking an empty cell.
                assertTrue(puzzle.matches("[0-9]{81}"));
                // Passes for a partial grid too, because empty cells never clash, so the givens
                // only need to avoid repeats.
                assertTrue(BoardConstants.isValidSolution(BoardConstants.parseBoard(puzzle)));
                String solution = GameScreen.solve(puzzle);
                // A full grid after solving shows that the puzzle has a solution; whether that
                // solution is unique is not checked.
                assertTrue(BoardConstants.isGridFull(BoardConstants.parseBoard(solution)));
            }
        }
        // A level of 0 draws a level-1 puzzle, and a full board such as SOLVED also parses as
        // level 1.
        assertEquals(1, BoardConstants.parseDifficulty(puzzles.nextPuzzle(0)));
        assertEquals(1, BoardConstants.parseDifficulty(SOLVED));
    }

    @Test
    public void boardsParseRowMajorAndSerializeBack() {
        int[][] grid = BoardConstants.parseBoard(SOLVED);
        assertEquals(5, grid[0][0]);
        assertEquals(7, grid[1][1]);
        assertEquals(9, grid[8][8]);
        assertEquals(SOLVED, BoardConstants.gridToString(grid));
        // A short string fills cells from the start and leaves the rest 0: "12" gives row 0 the
        // values 1, 2 and then seven zeros.
        int[][] partial = BoardConstants.parseBoard("12");
        assertArrayEquals(new int[]{1, 2, 0, 0, 0, 0, 0, 0, 0}, partial[0]);
        assertFalse(BoardConstants.isGridFull(partial));
    }

    @Test
    public void repeatsInARowColumnOrBlockAreConflicts() {
        int[][] grid = new int[9][9];
        // Empty cells never conflict, so an all-zero grid counts as valid.
        assertTrue(BoardConstants.isValidSolution(grid));
        // Each pair of 4s below shares a row, then a column, then the top-left block, where (0,0)
        // and (2,2) both lie; (4,4) shares none of these with (0,0), so that grid stays valid.
        grid[0][0] = 4;
        grid[0][8] = 4;
        assertFalse(BoardConstants.isValidSolution(grid));
        grid[0][8] = 0;
        grid[8][0] = 4;
        assertFalse(BoardConstants.isValidSolution(grid));
        grid[8][0] = 0;
        grid[2][2] = 4;
        assertFalse(BoardConstants.isValidSolution(grid));
        grid[2][2] = 0;
        grid[4][4] = 4;
        assertTrue(BoardConstants.isValidSolution(grid));
    }

    @Test
    public void aFullBoardWinsOnlyWithEveryRowAndColumnSummingTo45() {
        int[][] grid = BoardConstants.parseBoard(SOLVED);
        assertTrue(BoardConstants.hasValidLineSums(grid));
        // swapping two digits of a row keeps its sum but breaks two columns
        int swap = grid[0][0];
        grid[0][0] = grid[0][1];
        grid[0][1] = swap;
        assertFalse(BoardConstants.hasValidLineSums(grid));
    }

    @Test
    public void completionChecksSeeRowsColumnsBlocksAndDigits() {
        int[][] grid = BoardConstants.parseBoard(SOLVED);
        // Clears the centre cell, a 5 in SOLVED, which leaves row 4, column 4, the centre block
        // and the digit 5 each one short.
        grid[4][4] = 0;
        assertFalse(BoardConstants.isRowComplete(grid, 4));
        assertFalse(BoardConstants.isColumnComplete(grid, 4));
        // isBoxFull takes any cell of a block: (3,5) lies in the centre block and (0,0) in the
        // top-left one.
        assertFalse(BoardConstants.isBoxFull(grid, 3, 5));
        assertTrue(BoardConstants.isBoxFull(grid, 0, 0));
        assertFalse(BoardConstants.isDigitComplete(grid, 5));
        assertTrue(BoardConstants.isDigitComplete(grid, 1));
    }

    private static int score(int level, int minutes, boolean hinted) {
        BoardConstants.DialogOptions options = new BoardConstants.DialogOptions();
        options.setLevel(level);
        // The extra 59 seconds put the time at the very end of the given minute, so each pair
        // below checks both sides of a band edge.
        options.setTimeMillis(minutes * 60_000L + 59_000L);
        options.setHinted(hinted);
        options.setNoErrors(true);
        return BoardConstants.calculateScore(options);
    }

    @Test
    public void scoresFollowLevelTimeBandsAndHints() {
        // level*2 + time (5 to 1) + no errors 5 + hint 2 or 1, in whole fives, ten points each
        assertEquals(40, score(4, 15, true));
        assertEquals(30, score(4, 16, true));
        assertEquals(30, score(2, 25, true));
        assertEquals(20, score(2, 26, true));
        assertEquals(30, score(3, 35, false));
        assertEquals(20, score(3, 36, false));
        assertEquals(20, score(1, 45, false));
        // At 46 minutes the time part is 1, so 2 + 1 + 5 + 1 = 9 gives one five; with true the
        // hint part is 2 instead of 1, making 10 and two fives.
        assertEquals(10, score(1, 46, false));
        assertEquals(20, score(1, 46, true));
    }

    @Test
    public void undoStackCanUndoOnlyWhileAnActionIsLeft() {
        // pop hands back the last action pushed, and redo pushes the last popped action back,
        // which is why canUndo is true again afterwards.
        ActionStack<String> stack = new ActionStack<>();
        assertFalse(stack.canUndo());
        stack.push("a");
        assertTrue(stack.canUndo());
        assertEquals("a", stack.pop());
        assertFalse(stack.canUndo());
        assertEquals("a", stack.redo());
        assertTrue(stack.canUndo());
    }

    @Test
    public void cellPositionsDecodeRowZeroColumnAsWellAsOtherRows() {
        EditText cell = new EditText(RuntimeEnvironment.getApplication());
        // The IME action id carries the position as row*100 + column: 8 decodes to row 0, column
        // 8, and 807 to row 8, column 7.
        cell.setImeActionLabel(null, 8);
        assertEquals(0, CellPositions.positionOf(cell).row());
        assertEquals(8, CellPositions.positionOf(cell).column());
        cell.setImeActionLabel(null, 807);
        assertEquals(8, CellPositions.positionOf(cell).row());
        assertEquals(7, CellPositions.positionOf(cell).column());
    }
}
