/*
 * Covers picking a theme from the menu and in a game, the sound toggle and the effects switch, the
 * menu and settings links, and the tutorial showcase dialogs. Only the theme test marks the
 * tutorials as seen; the tutorial test depends on them not being seen. Choices are saved under
 * "ggp": "themTyp" holds the theme row index, "v" is true while sound is muted, and "onb" and
 * "obd" record the tutorials. game() opens beginner puzzle 1 with "isng" "3", themeRows lays out
 * the latest theme dialog's list, and textColor reads a cell's text colour.
 */
package com.alretec.multiplayersudoku;

import static com.alretec.multiplayersudoku.GameScreen.background;
import static com.alretec.multiplayersudoku.GameScreen.cell;
import static com.alretec.multiplayersudoku.GameScreen.context;
import static com.alretec.multiplayersudoku.GameScreen.enter;
import static com.alretec.multiplayersudoku.GameScreen.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.alretec.multiplayersudoku.fragments.WebViewActivity;
import com.alretec.multiplayersudoku.internal.AppUtils;
import com.alretec.multiplayersudoku.internal.PrefsStore;
import com.alretec.multiplayersudoku.puzzles.SudokuPuzzles;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ThemesSettingsTutorialsTest {
    private final String puzzle = SudokuPuzzles.newInstance().beginnerPuzzles[1];

    @After
    public void tearDown() {
        GameScreen.destroyAll();
    }

    private SudokuGameActivity game() {
        return GameScreen.start(new Intent(context(), SudokuGameActivity.class).putExtra("isng", "3").putExtra("puz", puzzle));
    }

    private static ListView themeRows() {
        ListView rows = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.themeList);
        // Lays out the list's rows so getChildAt can return them.
        shadowOf(rows).populateItems();
        return rows;
    }

    private static int textColor(TextView cell) {
        // Cell text is Spanned. The colour comes from the ForegroundColorSpan that covers the
        // first character.
        return ((Spanned) cell.getText()).getSpans(0, 1, ForegroundColorSpan.class)[0].getForegroundColor();
    }

    @Test
    public void aChosenThemeColoursTheBoardAndSurvivesARestart() {
        GameScreen.tutorialsSeen();
        MainActivity menu = Robolectric.buildActivity(MainActivity.class).setup().get();
        menu.findViewById(R.id.themeBtn).performClick();
        ListView rows = themeRows();
        String[] names = {"WHITE", "MOUNTAIN", "DRACULA", "GEM", "SKY"};
        // Five themes, the first ticked by default, each row showing a preview image.
        for (int i = 0; i < 5; i++) {
            assertEquals(names[i], ((TextView) rows.getChildAt(i).findViewById(R.id.themeText)).getText().toString());
            assertEquals(i == 0, ((RadioButton) rows.getChildAt(i).findViewById(R.id.themeOption)).isChecked());
            assertTrue(((ImageView) rows.getChildAt(i).findViewById(R.id.themeImage)).getDrawable() != null);
        }
        rows.getChildAt(2).performClick();
        // Unlike the level, the theme is stored as its zero-based row index: row 2 stores 2.
        assertEquals(2, PrefsStore.getInt(menu, "ggp", "themTyp"));

        SudokuGameActivity game = game();
        int at = puzzle.indexOf('0');
        // Entering a digit creates a player-input cell, whose colour is checked separately from
        // the givens.
        enter(game, at / 9, at % 9, GameScreen.solve(puzzle).charAt(at) - '0');
        game.findViewById(R.id.tvThemes).performClick();
        // Row 3 is GEM. The positive button applies it and redraws the board.
        themeRows().getChildAt(3).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // GEM: text black, input 0xff177365, cells white, middle bands 0xffa2e1d9
        int given = puzzle.indexOf('5');
        assertEquals(0xff000000, textColor(cell(game, given / 9, given % 9)));
        assertEquals(0xff177365, textColor(cell(game, at / 9, at % 9)));
        assertEquals(0xffffffff, background(cell(game, 0, 0)));
        // Row 4 lies in the middle band, so it takes that band's colour.
        assertEquals(0xffa2e1d9, background(cell(game, 4, 0)));

        // After every activity is destroyed, resuming with "0" must still draw in GEM.
        GameScreen.destroyAll();
        game = GameScreen.startMode("0");
        assertEquals(0xff000000, textColor(cell(game, given / 9, given % 9)));
        assertEquals(0xffa2e1d9, background(cell(game, 0, 4)));
    }

    @Test
    public void soundToggleIsRestoredAtTheNextStartAndTheSwitchSaves() {
        MainActivity menu = Robolectric.buildActivity(MainActivity.class).setup().get();
        ImageView sound = menu.findViewById(R.id.sound);
        // A click mutes the sound, stores "v" as true and swaps in the mute icon.
        sound.performClick();
        assertTrue(AppUtils.isSoundMuted());
        assertTrue(PrefsStore.getBoolean(menu, "ggp", "v"));
        assertEquals(R.drawable.icon_mute_black, shadowOf(sound.getDrawable()).getCreatedFromResId());

        // The flag is cleared on the object only. The new menu reads the muted state back, so both
        // the flag and the icon show muted again.
        AppUtils.setSoundMuted(false);
        menu = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(AppUtils.isSoundMuted());
        sound = menu.findViewById(R.id.sound);
        assertEquals(R.drawable.icon_mute_black, shadowOf(sound.getDrawable()).getCreatedFromResId());
        // A second click unmutes and stores "v" as false.
        sound.performClick();
        assertFalse(PrefsStore.getBoolean(menu, "ggp", "v"));

        menu.findViewById(R.id.settingsTab).performClick();
        idle();
        SwitchCompat effects = menu.findViewById(R.id.sound_effects_switch);
        // With sound on, the effects switch starts checked, and unchecking it stores "v" as true.
        assertTrue(effects.isChecked());
        effects.setChecked(false);
        assertTrue(PrefsStore.getBoolean(menu, "ggp", "v"));
        // settings opened again show the saved choice
        menu.findViewById(R.id.menuTab).performClick();
        menu.findViewById(R.id.settingsTab).performClick();
        idle();
        assertFalse(((SwitchCompat) menu.findViewById(R.id.sound_effects_switch)).isChecked());
    }

    @Test
    public void settingsAndMenuLinksStartTheirScreens() {
        MainActivity menu = Robolectric.buildActivity(MainActivity.class).setup().get();
        menu.findViewById(R.id.menuPolicyBtn).performClick();
        assertEquals(WebViewActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        menu.findViewById(R.id.inviteBtn).performClick();
        // Chooser intents carry the real request under EXTRA_INTENT, so the test unwraps it.
        Intent invite = shadowOf(menu).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, invite.getAction());

        menu.findViewById(R.id.settingsTab).performClick();
        idle();
        menu.findViewById(R.id.privacy).performClick();
        Intent privacy = shadowOf(menu).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), privacy.getComponent().getClassName());
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, privacy).setup().get();
        assertEquals("http://privacy.studio.example", shadowOf((android.webkit.WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());

        // Both buttons open the same feedback mail chooser, with the same address and subject.
        for (int id : new int[]{R.id.reach, R.id.replay}) {
            menu.findViewById(id).performClick();
            Intent mail = shadowOf(menu).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SENDTO, mail.getAction());
            assertEquals("feedback@sudoku.example", mail.getData().getSchemeSpecificPart());
            assertEquals("Sudoku feedback", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        }
        menu.findViewById(R.id.rate).performClick();
        assertEquals("market://details?id=com.example.sudokuapp", shadowOf(menu).getNextStartedActivity().getDataString());
        menu.findViewById(R.id.share).performClick();
        Intent share = shadowOf(menu).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=com.example.sudokuapp"));
    }

    /**
     * Checks that the latest dialog is showing the expected instruction text, and returns it.
     */
    private static Dialog showcase(int instructions) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(context().getString(instructions),
                ((TextView) dialog.findViewById(R.id.tutorial_instruction)).getText().toString());
        return dialog;
    }

    private static void skip(Dialog dialog) {
        dialog.findViewById(R.id.tv_skip).performClick();
        // Advances the main looper by one second so that work posted with a delay runs before the
        // dialog is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void tutorialsShowOnceAndSkipClosesThem() {
        SudokuGameActivity game = game();
        // On a first game, the onboarding tutorial comes first. Skipping it opens the theme
        // dialog, which the test cancels.
        skip(showcase(R.string.tutorial_onboarding_instructions));
        AlertDialog themes = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(themes.isShowing() && themes.findViewById(R.id.themeList) != null);
        themes.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();

        int at = puzzle.indexOf('0');
        enter(game, at / 9, at % 9, GameScreen.solve(puzzle).charAt(at) - '0');
        // The first entered digit brings up the overlay tutorial. After it is skipped, both
        // tutorial flags are saved.
        skip(showcase(R.string.tutorial_overlay_instructions));
        assertTrue(PrefsStore.getBoolean(game, "ggp", "onb"));
        assertTrue(PrefsStore.getBoolean(game, "ggp", "obd"));

        Dialog last = ShadowDialog.getLatestDialog();
        game = game();
        int next = puzzle.indexOf('0', at + 1);
        enter(game, next / 9, next % 9, GameScreen.solve(puzzle).charAt(next) - '0');
        // A second game with another digit entered opens no new dialog, so the latest dialog is
        // still the last one.
        assertEquals(last, ShadowDialog.getLatestDialog());
    }
}
