/*
 * Starts MainActivity under Robolectric and checks that it opens on the menu and that each tab
 * puts its own screen into the one shared fragment container. startsToTheMenu also prints every
 * visible, non-empty text of the window, gathered depth first by collectTexts.
 */
package com.alretec.multiplayersudoku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alretec.multiplayersudoku.fragments.LeaderboardFragment;
import com.alretec.multiplayersudoku.fragments.PuzzleListFragment;
import com.alretec.multiplayersudoku.fragments.SettingsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** Starts the launcher and prints the texts its screen shows: the README's start command. */
    @Test
    public void startsToTheMenu() {
        // setup runs create, start and resume, so the layout and the first MenuFragment are in
        // place.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        StringBuilder texts = new StringBuilder();
        collectTexts(activity.getWindow().getDecorView(), texts);
        System.out.println("Screen texts:\n" + texts);
        View newGame = activity.findViewById(R.id.newGameBtn);
        assertEquals(View.VISIBLE, newGame.getVisibility());
        assertEquals("New Game", ((TextView) newGame).getText().toString());
    }

    @Test
    public void tabsReachTheOtherScreens() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.puzzlesTab).performClick();
        // Each tab click is followed by idle, so the queued fragment change has run before the
        // check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(current(activity) instanceof PuzzleListFragment);
        activity.findViewById(R.id.settingsTab).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(current(activity) instanceof SettingsFragment);
        activity.findViewById(R.id.leaderboardTab).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(current(activity) instanceof LeaderboardFragment);
        activity.findViewById(R.id.menuTab).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The menu is recognised by its New Game button being visible again, not by the fragment's
        // class.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.newGameBtn).getVisibility());
    }

    private static androidx.fragment.app.Fragment current(MainActivity activity) {
        // All tabs share this container, so the fragment in it is the screen currently shown.
        return activity.getSupportFragmentManager().findFragmentById(R.id.SignUpInFragmentContainer);
    }

    private static void collectTexts(View view, StringBuilder out) {
        // A hidden view's whole subtree is skipped, even children marked visible, because none of
        // it is on screen.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Only TextViews with text are printed, and buttons count too, since Button extends
        // TextView.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
