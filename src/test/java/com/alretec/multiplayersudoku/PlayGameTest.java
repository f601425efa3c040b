/*
 * Exercises play on one fixed beginner puzzle, opened with "isng" "3" and "puz". It covers
 * selecting cells, entering digits from the pad, undo, the eraser and long-press clearing, digit
 * highlighting, mistake counting with the three-mistake dialog and its ad path, and row-completion
 * effects. The helpers empty and answer turn an index into a puzzle cell and a solution digit, and
 * saved reads the board persisted under "currentGmPref". Most steps check both the cell's text and
 * the persisted string, so a view that updates without saving fails the test.
 */
package com.alretec.multiplayersudoku;

import static com.alretec.multiplayersudoku.GameScreen.background;
import static com.alretec.multiplayersudoku.GameScreen.cell;
import static com.alretec.multiplayersudoku.GameScreen.conflicting;
import static com.alretec.multiplayersudoku.GameScreen.context;
import static com.alretec.multiplayersudoku.GameScreen.enter;
import static com.alretec.multiplayersudoku.GameScreen.idle;
import static com.alretec.multiplayersudoku.GameScreen.text;
import static com.alretec.multiplayersudoku.GameScreen.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alretec.multiplayersudoku.ads.AdManager;
import com.alretec.multiplayersudoku.internal.PrefsStore;
import com.alretec.multiplayersudoku.puzzles.SudokuPuzzles;
import com.google.android.gms.ads.StandInAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PlayGameTest {
    // WHITE theme: conflicts in the grid colour, highlighted numbers in the border colour
    private static final int SELECTED = Color.parseColor("#7DC1EF");
    private static final int CONFLICT = 0xfff88b90;
    private static final int HIGHLIGHTED = 0xffcccccc;

    /**
     * JUnit builds a new instance for each test, so every test solves the same puzzle afresh.
     */
    private final String puzzle = SudokuPuzzles.newInstance().beginnerPuzzles[0];
    private final String solution = GameScreen.solve(puzzle);
    private SudokuGameActivity game;

    @Before
    public void setUp() {
        GameScreen.tutorialsSeen();
        game = GameScreen.start(new Intent(context(), SudokuGameActivity.class).putExtra("isng", "3").putExtra("puz", puzzle));
    }

    @After
    public void tearDown() {
        GameScreen.destroyAll();
    }

    /**
     * Returns the index of the n-th empty cell, counting from zero. n-- compares before it
     * decrements, so empty(0) is the first '0'; if the puzzle begins "050", empty(1) is 2. Throws
     * when the puzzle has fewer than n + 1 empty cells.
     */
    private int empty(int n) {
        for (int i = 0; i < 81; i++) {
            if (puzzle.charAt(i) == '0' && n-- == 0) {
                return i;
            }
        }
        throw new AssertionError();
    }

    private int answer(int index) {
        // Converts a digit character to its value; for example, '7' minus '0' is 7.
        return solution.charAt(index) - '0';
    }

    private String saved() {
        return PrefsStore.getString(game, "currentGmPref", "currentSudoku");
    }

    @Test
    public void playerFillsCellsAndUndoesThem() {
        // Two empty cells far apart, so the test can watch the selection move from one to the
        // other.
        int a = empty(0), b = empty(40);
        TextView cellA = cell(game, a / 9, a % 9), cellB = cell(game, b / 9, b % 9);
        touch(cellA);
        assertEquals(SELECTED, background(cellA));
        touch(cellB);
        assertEquals(SELECTED, background(cellB));
        assertNotEquals(SELECTED, background(cellA));
        // Undo starts disabled because there is no move to undo yet.
        assertFalse(game.findViewById(R.id.btnUndo).isEnabled());

        // PAD is indexed by digit minus one, so digit 7 is PAD[6].
        game.findViewById(GameScreen.PAD[answer(b) - 1]).performClick();
        idle();
        assertEquals(String.valueOf(answer(b)), cellB.getText().toString());
        assertEquals(solution.charAt(b), saved().charAt(b));
        assertTrue(game.findViewById(R.id.btnUndo).isEnabled());
        // a filled cell takes no pad digit
        touch(cellB);
        // answer % 9 always picks a different digit: answer 3 uses PAD[3] (digit 4), and answer 9
        // wraps to PAD[0] (digit 1).
        game.findViewById(GameScreen.PAD[answer(b) % 9]).performClick();
        assertEquals(String.valueOf(answer(b)), cellB.getText().toString());
        // given cells never change
        int given = puzzle.indexOf('5');
        touch(cell(game, given / 9, given % 9));
        game.findViewById(GameScreen.PAD[0]).performClick();
        assertEquals("5", cell(game, given / 9, given % 9).getText().toString());

        // Undo reverts the one move in both the view and the saved board, then disables itself
        // once no move is left.
        game.findViewById(R.id.btnUndo).performClick();
        assertEquals("", cellB.getText().toString());
        assertEquals('0', saved().charAt(b));
        assertFalse(game.findViewById(R.id.btnUndo).isEnabled());
        // The Undo label also triggers undo. With nothing left to undo, the cell stays empty and
        // no mistake is counted.
        game.findViewById(R.id.tvUndo).performClick();
        assertEquals("", cellB.getText().toString());
        assertEquals("Mistake(0/3)", text(game, R.id.tvMistakes));
    }

    @Test
    public void eraserAndLongPressClearAndUndoRestores() {
        int a = empty(3), b = empty(7);
        TextView cellA = cell(game, a / 9, a % 9), cellB = cell(game, b / 9, b % 9);
        enter(game, a / 9, a % 9, answer(a));
        enter(game, b / 9, b % 9, answer(b));
        touch(cellA);
        game.findViewById(R.id.btnEraser).performClick();
        assertEquals("", cellA.getText().toString());
        assertEquals('0', saved().charAt(a));
        // A long press clears a filled cell and shows a "clear" toast.
        cellB.performLongClick();
        assertEquals("", cellB.getText().toString());
        assertEquals("clear", ShadowToast.getTextOfLatestToast());

        // Undo runs in reverse order: first it restores the long-pressed cell, then the erased
        // one.
        game.findViewById(R.id.btnUndo).performClick();
        assertEquals(String.valueOf(answer(b)), cellB.getText().toString());
        assertEquals(solution.charAt(b), saved().charAt(b));
        game.findViewById(R.id.btnUndo).performClick();
        assertEquals(String.valueOf(answer(a)), cellA.getText().toString());
    }

    @Test
    public void touchingAFilledCellHighlightsItsDigitAndAgainClears() {
        int given = puzzle.indexOf('7');
        // Nothing has been entered yet, so the highlighted cells are exactly the puzzle's given
        // 7s. They also take the larger 24 text size instead of 22.
        touch(cell(game, given / 9, given % 9));
        for (int i = 0; i < 81; i++) {
            TextView cell = cell(game, i / 9, i % 9);
            boolean seven = puzzle.charAt(i) == '7';
            assertEquals(seven, background(cell) == HIGHLIGHTED);
            assertEquals(seven ? 24f : 22f, cell.getTextSize(), 0.01f);
        }
        // Touching the same cell a second time removes every highlight.
        touch(cell(game, given / 9, given % 9));
        for (int i = 0; i < 81; i++) {
            assertNotEquals(HIGHLIGHTED, background(cell(game, i / 9, i % 9)));
        }
    }

    @Test
    public void conflictsCountAsMistakesAndTheThirdOpensTheDialog() {
        int a = empty(0);
        // conflicting supplies a digit that the board marks with the conflict colour, and each
        // such entry raises the mistake count.
        enter(game, a / 9, a % 9, conflicting(puzzle, a));
        assertEquals(CONFLICT, background(cell(game, a / 9, a % 9)));
        assertEquals("Mistake(1/3)", text(game, R.id.tvMistakes));
        // Two mistakes are not enough to open the dialog; the third one opens it.
        int i = empty(9);
        enter(game, i / 9, i % 9, conflicting(puzzle, i));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        i = empty(18);
        enter(game, i / 9, i % 9, conflicting(puzzle, i));
        assertEquals("Mistake(3/3)", text(game, R.id.tvMistakes));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());

        // The negative button ends the game.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(game.isFinishing());

        // resumed with an interstitial loaded: the dialog opens again, and Watch Ad shows the ad
        StandInAds.queue(new InterstitialAd());
        // "0" resumes the saved game.
        game = GameScreen.startMode("0");
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // The positive button shows the queued interstitial and resets the count to zero.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The ad opens as a dialog whose content's first child reads "Ad".
        ViewGroup ad = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        assertEquals("Ad", ((TextView) ad.getChildAt(0)).getText().toString());
        assertEquals("Mistake(0/3)", text(game, R.id.tvMistakes));
        // the shown ad is used up: a request that has not loaded yet does not bring it back
        AdManager.requestInterstitial(game);
        assertFalse(AdManager.showInterstitialAd(game));
    }

    private void completeRow(int row) {
        // Fills only the row's empty cells, using their solution digits.
        for (int c = 0; c < 9; c++) {
            if (puzzle.charAt(row * 9 + c) == '0') {
                enter(game, row, c, answer(row * 9 + c));
            }
        }
    }

    /** The effects toast from a worker thread: waits for it, the given milliseconds at most. */
    private static String effectToast(int millis) throws InterruptedException {
        // Toasts from the worker thread arrive late, so this polls until one appears; it returns
        // null if none appears in time.
        GameScreen.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null, millis);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void completingARowRunsItsEffectOnlyWithoutRepeats() throws Exception {
        int wrong = empty(0);
        // The wrong entry stays on the board while a different row is filled. Taking the next row,
        // with 8 wrapping to 0, keeps the wrong cell out of it.
        enter(game, wrong / 9, wrong % 9, conflicting(puzzle, wrong));
        int row = (wrong / 9 + 1) % 9;
        completeRow(row);
        // With a conflict still on the board, completing the row must give no effect toast.
        assertEquals(null, effectToast(2_000));

        // Selects the wrong cell and clears it with the eraser label, so the next completed row
        // can run its effect.
        touch(cell(game, wrong / 9, wrong % 9));
        game.findViewById(R.id.tvEraser).performClick();
        completeRow((row + 1) % 9 == wrong / 9 ? (row + 2) % 9 : (row + 1) % 9);
        // The effect may take several seconds, hence the longer wait.
        assertEquals("Great!!!", effectToast(10_000));
    }
}
