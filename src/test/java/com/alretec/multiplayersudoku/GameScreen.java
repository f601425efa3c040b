package com.alretec.multiplayersudoku;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.MotionEvent;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.alretec.multiplayersudoku.internal.PrefsStore;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * Drives the game screen in tests as a player would: touches cells and presses pad digits.
 */
final class GameScreen {
    /**
     * PAD[d - 1] is the pad button for digit d, so digits run 1..9.
     */
    static final int[] PAD = {R.id.number_pad_button_one, R.id.number_pad_button_two,
            R.id.number_pad_button_three, R.id.number_pad_button_four, R.id.number_pad_button_five,
            R.id.number_pad_button_six, R.id.number_pad_button_seven, R.id.number_pad_button_eight,
            R.id.number_pad_button_nine};

    /**
     * Kept so that destroyAll can tear down every screen a test started, even after a failure.
     */
    private static final List<ActivityController<?>> started = new ArrayList<>();

    private GameScreen() {
    }

    static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Marks both tutorials as seen, so that no overlay covers the game. */
    static void tutorialsSeen() {
        PrefsStore.putBoolean(context(), "ggp", "onb", true);
        PrefsStore.putBoolean(context(), "ggp", "obd", true);
    }

    static SudokuGameActivity start(Intent intent) {
        ActivityController<SudokuGameActivity> controller = Robolectric.buildActivity(SudokuGameActivity.class, intent).setup();
        started.add(controller);
        // Runs what the screen posted while starting, before the test touches it.
        idle();
        return controller.get();
    }

    /**
     * Destroys the game screens a test started, which stops their timers, and runs the ticks they had posted.
     * Then waits, a minute at most, until the completion effects queued one after another on
     * AsyncTask's executor have run, so that none of their toasts reaches a later test.
     */
    static void destroyAll() {
        for (ActivityController<?> controller : started) {
            // Same order as a real teardown, so the timer stops before destroy.
            controller.pause().stop().destroy();
        }
        started.clear();
        idle();
        CountDownLatch effectsRun = new CountDownLatch(1);
        AsyncTask.execute(effectsRun::countDown);
        try {
            // The await result is ignored: after a minute the next test starts even if effects are
            // still pending.
            effectsRun.await(60, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    static SudokuGameActivity startMode(String isng) {
        return start(new Intent(context(), SudokuGameActivity.class).putExtra("isng", isng));
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The cell at row, column; the board puts a divider after every third row and column. */
    static TextView cell(SudokuGameActivity activity, int row, int column) {
        ViewGroup table = activity.findViewById(R.id.tableAddCells);
        // One divider follows each third row, so row 4 is child 5 and row 8 is child 10. Columns
        // are spaced the same way.
        ViewGroup tableRow = (ViewGroup) table.getChildAt(row + row / 3);
        return (TextView) tableRow.getChildAt(column + column / 3);
    }

    /** As the window delivers it: the rest of the gesture only to a view that took the down. */
    static void touch(TextView cell) {
        if (cell.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0))) {
            cell.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        }
        idle();
    }

    static void enter(SudokuGameActivity activity, int row, int column, int digit) {
        touch(cell(activity, row, column));
        // digit must be 1..9, or indexing PAD throws.
        activity.findViewById(PAD[digit - 1]).performClick();
        idle();
    }

    /** Waits, the given milliseconds at most, running the main looper, until done holds. */
    static void idleUntil(BooleanSupplier done, int millis) throws InterruptedException {
        // Polls every 50 ms, so 10_000 allows at most 200 polls. A timeout returns quietly, so
        // callers must assert the outcome themselves.
        for (int i = 0; i < millis / 50 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle();
        }
    }

    /** Waits, ten seconds at most, until the game timer's count under the group passes the given one. */
    static void awaitTick(String group, int passed) throws InterruptedException {
        // Read with getInt, so the game must store tt as an int. A long there throws
        // ClassCastException.
        idleUntil(() -> PrefsStore.getInt(context(), group, "tt") > passed, 10_000);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static int background(TextView cell) {
        // Throws ClassCastException unless the cell's background is a plain ColorDrawable.
        return ((ColorDrawable) cell.getBackground()).getColor();
    }

    /** A given digit of the cell's row, which is never the cell's answer. */
    static int conflicting(String puzzle, int index) {
        // Takes the first given of the row. The row holds that digit, so it can't be the cell's
        // answer.
        for (int c = 0; c < 9; c++) {
            char given = puzzle.charAt(index / 9 * 9 + c);
            if (given != '0') {
                return given - '0';
            }
        }
        // Reached only for a row with no givens.
        throw new AssertionError();
    }

    /** The puzzle's solution, by backtracking: 81 digits. */
    static String solve(String puzzle) {
        int[] grid = new int[81];
        for (int i = 0; i < 81; i++) {
            grid[i] = puzzle.charAt(i) - '0';
        }
        // The result is ignored. An unsolvable puzzle comes back with its empty cells still 0.
        fill(grid, 0);
        StringBuilder out = new StringBuilder();
        for (int value : grid) {
            out.append(value);
        }
        return out.toString();
    }

    /**
     * Cells are tried in index order with digits 1 to 9, so a puzzle with several solutions always
     * gives the same one.
     */
    private static boolean fill(int[] grid, int index) {
        if (index == 81) {
            return true;
        }
        if (grid[index] != 0) {
            return fill(grid, index + 1);
        }
        for (int digit = 1; digit <= 9; digit++) {
            if (fits(grid, index, digit)) {
                grid[index] = digit;
                if (fill(grid, index + 1)) {
                    return true;
                }
            }
        }
        // Clears the last digit tried, which would otherwise block retries at earlier cells.
        grid[index] = 0;
        return false;
    }

    private static boolean fits(int[] grid, int index, int digit) {
        int row = index / 9, column = index % 9;
        for (int i = 0; i < 9; i++) {
            // Walks the cell's 3x3 block. For row 4, column 7 and i = 5: (3 + 1) * 9 + 6 + 2 = 44,
            // which is row 4, column 8.
            int boxCell = (row / 3 * 3 + i / 3) * 9 + column / 3 * 3 + i % 3;
            // The cell itself is still 0 here, so it never blocks its own digit.
            if (grid[row * 9 + i] == digit || grid[i * 9 + column] == digit || grid[boxCell] == digit) {
                return false;
            }
        }
        return true;
    }
}
