/*
 * Plays a saved MEDIUM game to its end under Robolectric and checks the result dialog, the total
 * under the ggp group, the broadcast score and what happens to the saved game. setUp stores the
 * saved board, a timer count and a starting total of 40, registers a receiver that records each
 * broadcast score, and then starts the game in mode "0". Each test enters digits through
 * GameScreen's touch and pad helpers and reads the latest dialog. tearDown destroys the started
 * screens so that timers and queued effects cannot reach the next test.
 */
package com.alretec.multiplayersudoku;

import static com.alretec.multiplayersudoku.GameScreen.cell;
import static com.alretec.multiplayersudoku.GameScreen.context;
import static com.alretec.multiplayersudoku.GameScreen.enter;
import static com.alretec.multiplayersudoku.GameScreen.idle;
import static com.alretec.multiplayersudoku.GameScreen.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alretec.multiplayersudoku.game.ScoreReceiver;
import com.alretec.multiplayersudoku.internal.PrefsStore;
import com.alretec.multiplayersudoku.puzzles.SudokuPuzzles;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FinishGameTest {
    /**
     * Every test uses the first stored medium puzzle, and solution is derived from it, so each
     * test knows the answer for every empty cell.
     */
    private final String puzzle = SudokuPuzzles.newInstance().mediumPuzzles[0];
    private final String solution = GameScreen.solve(puzzle);
    /**
     * LocalBroadcastManager delivers through the main looper, so entries appear here only after
     * the looper has been idled.
     */
    private final List<Long> broadcastScores = new ArrayList<>();
    private SudokuGameActivity game;

    /** A MEDIUM game saved 20 minutes in, resumed from the menu. */
    @Before
    public void setUp() {
        GameScreen.tutorialsSeen();
        PrefsStore.putString(context(), "currentGmPref", "originalSudoku", puzzle);
        PrefsStore.putString(context(), "currentGmPref", "currentSudoku", puzzle);
        // A saved count of 1200 shows as 20 minutes in the result, which fixes the time band of
        // the score.
        PrefsStore.putInt(context(), "currentGmPref", "tt", 1200);
        // The starting total: a win worth 30 raises it to 70, and a loss worth 1 raises it to 41.
        PrefsStore.putLong(context(), "ggp", "scoreN", 40);
        LocalBroadcastManager.getInstance(context()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                broadcastScores.add((Long) intent.getSerializableExtra("score"));
            }
        }, new IntentFilter(ScoreReceiver.SCORE_ACTION));
        // Mode "0" continues the board saved above, which is why fill can rely on puzzle's empty
        // cells.
        game = GameScreen.startMode("0");
    }

    @After
    public void tearDown() {
        GameScreen.destroyAll();
    }

    /** Fills every empty cell, with the two given ones swapped. */
    private Dialog fill(int swapA, int swapB) {
        for (int i = 0; i < 81; i++) {
            if (puzzle.charAt(i) == '0') {
                // With both indexes at -1 nothing matches, so every cell gets its answer;
                // otherwise the two cells trade answers, which puts a digit twice in some row or
                // column whenever the two answers differ.
                int at = i == swapA ? swapB : i == swapB ? swapA : i;
                enter(game, i / 9, i % 9, solution.charAt(at) - '0');
            }
        }
        // Runs the queued work, so the dialog shown after the last digit exists before it is read.
        idle();
        return ShadowDialog.getLatestDialog();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void aCorrectBoardWinsScoresAndClearsTheSavedGame() {
        Dialog result = fill(-1, -1);
        assertEquals("You Won!", text(result, R.id.message));
        ImageView medal = result.findViewById(R.id.medal);
        assertEquals(R.drawable.trophy, shadowOf(medal.getDrawable()).getCreatedFromResId());
        assertEquals(View.GONE, result.findViewById(R.id.playAgain).getVisibility());
        assertTrue(text(result, R.id.resultTime).startsWith("Total time taken : 00:20:0"));
        // MEDIUM 6 + 20 minutes 4 + no mistakes 5 + hint off 2 = 17, so 3 fives: 30
        assertEquals("Score achieved :30", text(result, R.id.score));
        // The saved 40 plus the 30 won.
        assertEquals(70, PrefsStore.getLong(game, "ggp", "scoreN"));
        // A win sets ssbl to 1; LeaderboardAdsTest shows the leaderboard screen putting it back to
        // 0.
        assertEquals(1, PrefsStore.getInt(game, "ggp", "ssbl"));
        assertEquals(List.of(70L), broadcastScores);
        // Winning clears the saved board, so a menu built afterwards hides its resume button.
        assertEquals("", PrefsStore.getString(game, "currentGmPref", "currentSudoku"));

        MainActivity menu = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(View.GONE, menu.findViewById(R.id.resumeGameBtn).getVisibility());

        // a share target that is not installed opens its market page
        result.findViewById(R.id.facebook).performClick();
        assertEquals("market://details?id=com.facebook.katana", shadowOf(game).getNextStartedActivity().getDataString());

        result.findViewById(R.id.close).performClick();
        assertFalse(result.isShowing());
        // Close dismisses the dialog and also finishes the game screen.
        assertTrue(game.isFinishing());
    }

    @Test
    public void wrongColumnsLoseAndPlayAgainRestartsTheSamePuzzle() {
        // b is the next empty cell after a whose answer differs from a's, so that the swap really
        // changes the board.
        int a = puzzle.indexOf('0');
        int b = a + 1;
        while (puzzle.charAt(b) != '0' || solution.charAt(b) == solution.charAt(a)) {
            b++;
        }
        Dialog result = fill(a, b);
        assertEquals("You Loose!", text(result, R.id.message));
        // A loss here scores 1, added to the saved 40 to make 41.
        assertEquals("Score achieved :1", text(result, R.id.score));
        assertEquals(41, PrefsStore.getLong(game, "ggp", "scoreN"));

        result.findViewById(R.id.playAgain).performClick();
        // read before the looper runs the timer's ticks: here no dialog takes the window focus,
        // which on a device stops the timer while the result shows
        assertEquals(0, PrefsStore.getInt(game, "currentGmPref", "tt"));
        idle();
        assertFalse(result.isShowing());
        // The saved board is the original puzzle again, so both swapped entries are gone.
        assertEquals(puzzle, PrefsStore.getString(game, "currentGmPref", "currentSudoku"));
        assertEquals("", cell(game, a / 9, a % 9).getText().toString());
        // Unlike close, play again keeps the game screen open.
        assertFalse(game.isFinishing());
    }

    @Test
    public void aCorrectedMistakeLowersTheScoreOfAWin() {
        int a = puzzle.indexOf('0');
        // conflicting returns a given digit from the same row, which can never be this cell's
        // answer, so the entry counts as a mistake; the eraser then empties the cell again, ready
        // for fill.
        enter(game, a / 9, a % 9, GameScreen.conflicting(puzzle, a));
        touch(cell(game, a / 9, a % 9));
        game.findViewById(R.id.btnEraser).performClick();
        Dialog result = fill(-1, -1);
        assertEquals("You Won!", text(result, R.id.message));
        // MEDIUM 6 + 20 minutes 4 + a mistake 1 + hint off 2 = 13, so 2 fives: 20
        assertEquals("Score achieved :20", text(result, R.id.score));
    }

    @Test
    public void aFullBoardWithARepeatInABlockLoses() {
        // each row and column holds every digit once, but the blocks repeat them
        StringBuilder board = new StringBuilder();
        // (row + column) % 9 + 1 shifts each row by one, so row 0 is 1..9 and row 1 is 2..9
        // followed by 1; every row and column holds each digit once, but rows 0 to 2 repeat digits
        // inside each block. The last cell stays 0, and its value (8 + 8) % 9 + 1 = 8 is entered
        // below.
        for (int i = 0; i < 80; i++) {
            board.append((i / 9 + i % 9) % 9 + 1);
        }
        // Starts in mode "3" with this board passed as puz, instead of the saved game.
        game = GameScreen.start(new Intent(context(), SudokuGameActivity.class).putExtra("isng", "3").putExtra("puz", board + "0"));
        enter(game, 8, 8, 8);
        idle();
        assertEquals("You Loose!", text(ShadowDialog.getLatestDialog(), R.id.message));
    }

    @Test
    public void homeOnlyClosesTheDialogAndBackLeavesTheGame() {
        int a = puzzle.indexOf('0');
        int b = puzzle.indexOf('0', a + 1);
        // Moves on to the next empty cell until its answer differs from a's, so that the filled
        // board loses.
        while (solution.charAt(b) == solution.charAt(a)) {
            b = puzzle.indexOf('0', b + 1);
        }
        Dialog result = fill(a, b);
        // Home only dismisses the dialog and leaves the game running, so fill can run again and
        // enter the correct answer into every empty cell, the two swapped ones included.
        result.findViewById(R.id.home).performClick();
        assertFalse(result.isShowing());
        assertFalse(game.isFinishing());

        result = fill(-1, -1);
        // Back on the result dialog finishes the game, unlike home.
        result.onBackPressed();
        assertFalse(result.isShowing());
        assertTrue(game.isFinishing());
    }
}
