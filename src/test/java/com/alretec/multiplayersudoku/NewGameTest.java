/*
 * Robolectric tests drive the main menu's new-game sheet and the game screen it launches, using
 * GameScreen helpers to start activities, idle the main looper and read cells. Before each test,
 * setUp marks the tutorials as seen and stores level 2 under "ggp"/"gl", and only then builds the
 * menu, so the sheet opens with a known level ticked. Each test clicks through views and dialogs,
 * then checks both the views and the values saved in PrefsStore. After each test, tearDown calls
 * GameScreen.destroyAll.
 */
package com.alretec.multiplayersudoku;

import static com.alretec.multiplayersudoku.GameScreen.cell;
import static com.alretec.multiplayersudoku.GameScreen.context;
import static com.alretec.multiplayersudoku.GameScreen.idle;
import static com.alretec.multiplayersudoku.GameScreen.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alretec.multiplayersudoku.internal.PrefsStore;
import com.alretec.multiplayersudoku.ui.BoardConstants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class NewGameTest {

    private MainActivity menu;

    @Before
    public void setUp() {
        GameScreen.tutorialsSeen();
        // The level must be stored before the menu is built so the sheet reads it. The stored
        // level is the row index plus one: 2 ticks row 1 (EASY), and clicking row 3 (HARD) stores
        // 4.
        PrefsStore.putInt(context(), "ggp", "gl", 2);
        // setup() runs the menu through create, start and resume, so its views exist before any
        // click.
        menu = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        GameScreen.destroyAll();
    }

    /**
     * Clicks New Game and idles the looper so the sheet dialog is showing. populateItems then lays
     * out the list's rows, which getChildAt needs in order to return them.
     */
    private ListView openLevelSheet() {
        menu.findViewById(R.id.newGameBtn).performClick();
        idle();
        ListView levels = ShadowDialog.getLatestDialog().findViewById(R.id.levelList);
        shadowOf(levels).populateItems();
        return levels;
    }

    @Test
    public void pickedLevelStartsAPuzzleOfThatLevel() throws Exception {
        ListView levels = openLevelSheet();
        // Stored level 2 means only row 1 (EASY) is ticked.
        assertEquals(4, levels.getChildCount());
        String[] names = {"BEGINNER", "EASY", "MEDIUM", "HARD"};
        for (int i = 0; i < 4; i++) {
            assertEquals(names[i], ((TextView) levels.getChildAt(i).findViewById(R.id.themeText)).getText().toString());
            assertEquals(i == 1, ((RadioButton) levels.getChildAt(i).findViewById(R.id.themeOption)).isChecked());
        }
        levels.getChildAt(3).performClick();
        assertEquals(4, PrefsStore.getInt(menu, "ggp", "gl"));
        ShadowDialog.getLatestDialog().findViewById(R.id.startGame).performClick();
        // The menu's start request is only recorded here; the test launches the recorded intent
        // itself with GameScreen.start.
        Intent started = shadowOf(menu).getNextStartedActivity();
        // A new game carries "isng" "1". Other tests use "0" for resume, "2" for enter-puzzle and
        // "3" for a given puzzle.
        assertEquals("1", started.getStringExtra("isng"));

        SudokuGameActivity game = GameScreen.start(started);
        String puzzle = PrefsStore.getString(game, "currentGmPref", "currentSudoku");
        // A fresh game has made no moves, so the current board equals the original board.
        assertEquals(puzzle, PrefsStore.getString(game, "currentGmPref", "originalSudoku"));
        assertEquals(4, BoardConstants.parseDifficulty(puzzle));
        // Index i maps to row i / 9 and column i % 9; for example, 40 maps to (4, 4). A '0' cell
        // must be an empty EditText, and a given cell must be a plain TextView showing its digit.
        for (int i = 0; i < 81; i++) {
            TextView cell = cell(game, i / 9, i % 9);
            char digit = puzzle.charAt(i);
            assertEquals(digit == '0', cell instanceof EditText);
            assertEquals(digit == '0' ? "" : String.valueOf(digit), cell.getText().toString());
        }
        assertEquals("HARD", text(game, R.id.tvlevel));
        assertEquals("Mistake(0/3)", text(game, R.id.tvMistakes));
        // The keypad row that holds button one must have nine children, one per digit.
        assertEquals(9, ((android.view.ViewGroup) game.findViewById(R.id.keyPad).findViewById(R.id.number_pad_button_one).getParent()).getChildCount());

        // Waits until the timer has moved past 0. The expected text "00:00:0" plus tt only fits
        // while tt is below 10.
        GameScreen.awaitTick("currentGmPref", 0);
        assertTrue(PrefsStore.getInt(game, "currentGmPref", "tt") >= 1);
        assertEquals("00:00:0" + PrefsStore.getInt(game, "currentGmPref", "tt"), text(game, R.id.timer));

        game.findViewById(R.id.tvBack).performClick();
        assertTrue(game.isFinishing());
    }

    @Test
    public void cancelClosesTheSheetAndTheMenuWorksAgain() {
        openLevelSheet();
        Dialog sheet = ShadowDialog.getLatestDialog();
        // The New Game button stays disabled while the sheet is open, and cancelling enables it
        // again.
        assertFalse(menu.findViewById(R.id.newGameBtn).isEnabled());
        sheet.findViewById(R.id.cancel).performClick();
        idle();
        assertFalse(sheet.isShowing());
        assertTrue(menu.findViewById(R.id.newGameBtn).isEnabled());
        assertTrue(menu.findViewById(R.id.resumeGameBtn).isEnabled());
    }

    @Test
    public void backLeavesTheGame() {
        // Starts a new-game screen directly, without going through the menu.
        SudokuGameActivity game = GameScreen.startMode("1");
        game.onBackPressed();
        assertTrue(game.isFinishing());
    }
}
