/*
 * Tests the ways a saved game reopens: the menu's resume button, the puzzles list tab, a shared
 * challenge link on a cold start, and the menu's enter-puzzle button. Normal games save under
 * "currentGmPref" and challenges under "chGmPref". Each holds "originalSudoku", "currentSudoku"
 * and "tt", the elapsed seconds. Each test pauses and stops the menu through its
 * ActivityController before the game runs, then restarts and resumes it so the menu reads the
 * saved state again. firstEmpty, enterSolution and sharedLink build the moves and the link the
 * tests need.
 */
package com.alretec.multiplayersudoku;

import static com.alretec.multiplayersudoku.GameScreen.cell;
import static com.alretec.multiplayersudoku.GameScreen.context;
import static com.alretec.multiplayersudoku.GameScreen.enter;
import static com.alretec.multiplayersudoku.GameScreen.idle;
import static com.alretec.multiplayersudoku.GameScreen.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alretec.multiplayersudoku.internal.AppUtils;
import com.alretec.multiplayersudoku.internal.PrefsStore;
import com.alretec.multiplayersudoku.puzzles.SudokuPuzzles;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ResumeListChallengeTest {

    @Before
    public void setUp() {
        GameScreen.tutorialsSeen();
    }

    @After
    public void tearDown() {
        GameScreen.destroyAll();
    }

    private static int firstEmpty(String board) {
        // Returns -1 when the board has no empty cell.
        return board.indexOf('0');
    }

    @Test
    public void resumeOpensTheSavedGameAndTheMenuShowsItAfresh() throws Exception {
        PrefsStore.putInt(context(), "ggp", "gl", 2);
        ActivityController<MainActivity> menuController = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity menu = menuController.get();
        // A fresh menu shows no resume button.
        assertEquals(View.GONE, menu.findViewById(R.id.resumeGameBtn).getVisibility());

        // Stops the menu first, as it would be while another activity covers it.
        menuController.pause().stop();
        SudokuGameActivity game = GameScreen.startMode("1");
        String puzzle = PrefsStore.getString(game, "currentGmPref", "originalSudoku");
        String solution = GameScreen.solve(puzzle);
        int at = firstEmpty(puzzle);
        enter(game, at / 9, at % 9, solution.charAt(at) - '0');
        // Back saves the game. "tt" is then overwritten with 65 so the menu shows a known time: 65
        // seconds is "00:01:05".
        game.onBackPressed();
        GameScreen.destroyAll();
        PrefsStore.putInt(game, "currentGmPref", "tt", 65);
        menuController.restart().resume();
        idle();

        assertEquals(View.VISIBLE, menu.findViewById(R.id.resumeGameBtn).getVisibility());
        assertEquals("00:01:05", ((TextView) menu.findViewById(R.id.elapsedGameTimeTxt)).getText().toString());
        // EASY comes from level 2, stored before the menu was built.
        assertEquals("EASY", ((TextView) menu.findViewById(R.id.continueLevelNameTxt)).getText().toString());
        menu.findViewById(R.id.resumeGameBtn).performClick();
        Intent resume = shadowOf(menu).getNextStartedActivity();
        // Resume starts the game with "isng" "0".
        assertEquals("0", resume.getStringExtra("isng"));

        game = GameScreen.start(resume);
        // The digit entered before leaving must come back from the saved board.
        assertEquals(String.valueOf(solution.charAt(at)), cell(game, at / 9, at % 9).getText().toString());
        // The timer continues from 65, not from zero. The "00:01:0" prefix assumes fewer than five
        // more seconds pass.
        GameScreen.awaitTick("currentGmPref", 65);
        assertTrue(text(game, R.id.timer).startsWith("00:01:0"));
        assertTrue(PrefsStore.getInt(game, "currentGmPref", "tt") > 65);

        // After a second round trip through the game, both menu buttons are enabled again.
        menuController.pause().stop().restart().resume();
        assertTrue(menu.findViewById(R.id.newGameBtn).isEnabled());
        assertTrue(menu.findViewById(R.id.resumeGameBtn).isEnabled());
    }

    @Test
    public void aListedPuzzleOpensAsTheSavedGame() {
        MainActivity menu = Robolectric.buildActivity(MainActivity.class).setup().get();
        menu.findViewById(R.id.puzzlesTab).performClick();
        idle();
        RecyclerView list = menu.findViewById(R.id.recyclerView);
        // buildPuzzleBatch gives the expected list, so its length must match the adapter's item
        // count.
        String[] batch = SudokuPuzzles.newInstance().buildPuzzleBatch(menu);
        assertEquals(batch.length, list.getAdapter().getItemCount());
        View first = list.getChildAt(0);
        assertEquals("# 1", ((TextView) first.findViewById(R.id.puzzleNumberTxt)).getText().toString());

        // A listed puzzle opens with "isng" "3" and becomes the current saved game.
        first.findViewById(R.id.boardCell).performClick();
        Intent opened = shadowOf(menu).getNextStartedActivity();
        assertEquals("3", opened.getStringExtra("isng"));
        SudokuGameActivity game = GameScreen.start(opened);
        assertEquals(batch[0], PrefsStore.getString(game, "currentGmPref", "currentSudoku"));
        // Relies on the first listed puzzle having a given 1.
        int given = batch[0].indexOf('1');
        assertEquals("1", cell(game, given / 9, given % 9).getText().toString());
    }

    /** Enters the solution's digit into every empty cell from the given index on. */
    private static void enterSolution(SudokuGameActivity game, String puzzle, String solution, int from) {
        // Starting past 0 lets the caller skip a cell it has already filled; for example, from =
        // at + 1.
        for (int i = from; i < 81; i++) {
            if (puzzle.charAt(i) == '0') {
                enter(game, i / 9, i % 9, solution.charAt(i) - '0');
            }
        }
    }

    /** Wins a game with WhatsApp installed and returns the link it shares. */
    private static String sharedLink(String puzzle) {
        // Installs a package with this name so the win dialog's share button starts a send intent,
        // which the test then captures.
        PackageInfo whatsapp = new PackageInfo();
        whatsapp.packageName = "com.whatsapp";
        shadowOf(context().getPackageManager()).installPackage(whatsapp);
        SudokuGameActivity game = GameScreen.start(new Intent(context(), SudokuGameActivity.class).putExtra("isng", "3").putExtra("puz", puzzle));
        // Solving every empty cell wins the game, and the win dialog opens.
        enterSolution(game, puzzle, GameScreen.solve(puzzle), 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.whatsapp).performClick();
        Intent share = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        String text = share.getStringExtra(Intent.EXTRA_TEXT);
        // The link is everything after the first newline; "msg\nlink" gives "link".
        return text.substring(text.indexOf('\n') + 1);
    }

    @Test
    public void aSharedChallengeLinkOpensTheChallengeOnAColdStart() throws Exception {
        String puzzle = SudokuPuzzles.newInstance().easyPuzzles[1];
        // the link service hands the app the link it wraps
        Uri link = Uri.parse(Uri.parse(sharedLink(puzzle)).getQueryParameter("link"));
        // Destroying every activity and calling AppUtils.initialize with null before opening the
        // link is how this test mimics a cold start.
        GameScreen.destroyAll();
        AppUtils.initialize(null);

        Intent open = new Intent(Intent.ACTION_VIEW, link);
        // Confirms the manifest routes a VIEW intent for the link to the game screen.
        assertEquals(SudokuGameActivity.class.getName(),
                context().getPackageManager().resolveActivity(open, 0).activityInfo.name);
        SudokuGameActivity game = GameScreen.start(open);
        // A challenge saves under "chGmPref", apart from the normal game.
        assertEquals(puzzle, PrefsStore.getString(game, "chGmPref", "originalSudoku"));
        int at = firstEmpty(puzzle);
        assertTrue(cell(game, at / 9, at % 9) instanceof android.widget.EditText);
        GameScreen.awaitTick("chGmPref", 0);
        assertTrue(PrefsStore.getInt(game, "chGmPref", "tt") >= 1);

        // undo and a restart (the theme dialog's OK) keep to the challenge
        String solution = GameScreen.solve(puzzle);
        enter(game, at / 9, at % 9, solution.charAt(at) - '0');
        assertEquals(solution.charAt(at), PrefsStore.getString(game, "chGmPref", "currentSudoku").charAt(at));
        game.findViewById(R.id.btnUndo).performClick();
        // Undoing the only move returns the challenge's current board to the original puzzle.
        assertEquals(puzzle, PrefsStore.getString(game, "chGmPref", "currentSudoku"));
        enter(game, at / 9, at % 9, solution.charAt(at) - '0');
        // Confirming the theme dialog rebuilds the board. The entered digit must stay, and a later
        // empty cell must stay empty.
        game.findViewById(R.id.tvThemes).performClick();
        AlertDialog themes = ShadowAlertDialog.getLatestAlertDialog();
        themes.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(String.valueOf(solution.charAt(at)), cell(game, at / 9, at % 9).getText().toString());
        int other = puzzle.indexOf('0', at + 1);
        assertEquals("", cell(game, other / 9, other % 9).getText().toString());
    }

    @Test
    public void enterPuzzleResumesTheSavedChallengeAtItsLevel() {
        String puzzle = SudokuPuzzles.newInstance().expertPuzzles[0];
        String solution = GameScreen.solve(puzzle);
        ActivityController<MainActivity> menuController = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity menu = menuController.get();
        menuController.pause().stop();
        // Opens a challenge from a link that carries the puzzle under "ch" and "tt" 90, with the
        // menu stopped underneath.
        SudokuGameActivity game = GameScreen.start(new Intent(Intent.ACTION_VIEW,
                Uri.parse("http://puzzle-studio.example/dl/challenge?ch=" + puzzle + "&tt=90")));
        int at = firstEmpty(puzzle);
        enter(game, at / 9, at % 9, solution.charAt(at) - '0');
        // Leaving the challenge with a move made is what makes the menu show the enter-puzzle
        // button.
        game.onBackPressed();
        GameScreen.destroyAll();
        menuController.restart().resume();
        idle();

        View enterPuzzle = menu.findViewById(R.id.enterPuzzleBtn);
        assertEquals(View.VISIBLE, enterPuzzle.getVisibility());
        enterPuzzle.performClick();
        Intent opened = shadowOf(menu).getNextStartedActivity();
        // Enter-puzzle resumes the challenge with "isng" "2".
        assertEquals("2", opened.getStringExtra("isng"));
        game = GameScreen.start(opened);
        assertEquals(String.valueOf(solution.charAt(at)), cell(game, at / 9, at % 9).getText().toString());
        // Finds the first given cell, which must not be editable.
        int given = 0;
        while (puzzle.charAt(given) == '0') {
            given++;
        }
        assertFalse(cell(game, given / 9, given % 9) instanceof android.widget.EditText);

        // finished, it scores as HARD: 4 * 2 + time 5 + completed 5 + no errors 1 + hint off 1 = 20
        enterSolution(game, puzzle, solution, at + 1);
        assertEquals("Score achieved :40", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.score)).getText().toString());
        menuController.pause().stop().restart().resume();
        // Once the challenge is finished, the enter-puzzle button hides again.
        assertEquals(View.GONE, enterPuzzle.getVisibility());
    }
}
