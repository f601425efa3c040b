/*
 * Checks the leaderboard screen's sign-in, submit and sign-out flow and the menu's native ad,
 * under Robolectric. GoogleApiClient.failNextConnect makes the next connect fail with the given
 * code, and StandInAds.queue supplies the ad that the menu then shows. The total shown comes from
 * scoreN under the ggp group, which the tests preset before opening the screen.
 * AdManager.populateNativeAdView is also called directly on an inflated layout, to check how the
 * disclaimer picks its text.
 */
package com.alretec.multiplayersudoku;

import static com.alretec.multiplayersudoku.GameScreen.context;
import static com.alretec.multiplayersudoku.GameScreen.idle;
import static com.alretec.multiplayersudoku.GameScreen.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.alretec.multiplayersudoku.ads.AdManager;
import com.alretec.multiplayersudoku.fragments.LeaderboardFragment;
import com.alretec.multiplayersudoku.internal.PrefsStore;
import com.google.android.gms.ads.StandInAds;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.common.api.GoogleApiClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class LeaderboardAdsTest {

    /**
     * Opens the launcher and switches to the leaderboard tab; idle lets the queued fragment change
     * and its work run before any check.
     */
    private static MainActivity leaderboard() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.leaderboardTab).performClick();
        idle();
        return activity;
    }

    @Test
    public void signedInPlayerSubmitsTheScoreViewsTheBoardAndSignsOut() throws Exception {
        // A local total of 50 and ssbl set to 1; once the signed-in screen has handled it, ssbl
        // reads 0 again.
        PrefsStore.putLong(context(), "ggp", "scoreN", 50);
        PrefsStore.putInt(context(), "ggp", "ssbl", 1);
        MainActivity activity = leaderboard();
        assertEquals("Your total score is : 50", text(activity, R.id.totalScore));
        assertEquals("Hello, Local player", text(activity, R.id.statusTxt));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.leaderboardsBn).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.signInTxt).getVisibility());
        assertEquals(0, PrefsStore.getInt(activity, "ggp", "ssbl"));

        activity.findViewById(R.id.leaderboardsBn).performClick();
        ShadowActivity.IntentForResult board = shadowOf(activity).getNextStartedActivityForResult();
        // The started intent names its leaderboard through this extra, with the id
        // sudoku_total_score.
        assertEquals("sudoku_total_score", board.intent.getStringExtra("com.google.android.gms.games.LEADERBOARD_ID"));

        // leaving the board lets its signed-in client go
        Fragment screen = activity.getSupportFragmentManager().findFragmentById(R.id.SignUpInFragmentContainer);
        // googleApiClient is a private field of the fragment, so reflection is the only way to
        // read its connection state.
        Field field = LeaderboardFragment.class.getDeclaredField("googleApiClient");
        field.setAccessible(true);
        GoogleApiClient client = (GoogleApiClient) field.get(screen);
        assertTrue(client.isConnected());
        // Switching tabs replaces the fragment, and its client is disconnected along with it.
        activity.findViewById(R.id.menuTab).performClick();
        idle();
        assertFalse(client.isConnected());
        activity.findViewById(R.id.leaderboardTab).performClick();
        idle();

        // Clicking signedOutTxt signs out: the board button is hidden and the sign-in text comes
        // back.
        activity.findViewById(R.id.signedOutTxt).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.signInTxt).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.leaderboardsBn).getVisibility());
        assertEquals(activity.getString(R.string.signInTxt), text(activity, R.id.statusTxt));

        // with no local score, the player's submitted score is loaded back
        PrefsStore.putLong(activity, "ggp", "scoreN", 0);
        activity = leaderboard();
        idle();
        assertEquals(50, PrefsStore.getLong(activity, "ggp", "scoreN"));
        assertEquals("Total Score : 50", text(activity, R.id.totalScore));
    }

    @Test
    public void aFailedConnectShowsTheErrorOnceAndSignInRetries() {
        // With code 4 the first connect fails; the screen shows signedOutTxt in a dialog and stays
        // signed out.
        GoogleApiClient.failNextConnect(4);
        MainActivity activity = leaderboard();
        AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.signedOutTxt), shadowOf(error).getMessage().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.signInTxt).getVisibility());
        assertEquals(activity.getString(R.string.signInTxt), text(activity, R.id.statusTxt));

        // After code 2 the retry shows a new dialog instead of the first one, and the click after
        // that connects and greets the player.
        GoogleApiClient.failNextConnect(2);
        activity.findViewById(R.id.signInTxt).performClick();
        idle();
        AlertDialog servicesError = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(servicesError != error && servicesError.isShowing());
        activity.findViewById(R.id.signInTxt).performClick();
        idle();
        assertEquals("Hello, Local player", text(activity, R.id.statusTxt));
    }

    /**
     * Builds an ad with a fixed headline, call to action and solid-colour icon; only store, body
     * and advertiser vary, and those are the fields the disclaimer chooses from.
     */
    private static NativeAd ad(String store, String body, String advertiser) {
        return new NativeAd() {
            public String getHeadline() { return "Headline"; }
            public String getCallToAction() { return "Install"; }
            public Image getIcon() {
                return new Image() {
                    public Drawable getDrawable() { return new ColorDrawable(0xff00ff00); }
                };
            }
            public String getStore() { return store; }
            public String getBody() { return body; }
            public String getAdvertiser() { return advertiser; }
        };
    }

    @Test
    public void theMenuShowsAQueuedNativeAdAndNothingOnNoFill() {
        // An ad with only a store set, which the menu should inflate as the single child of its
        // container.
        StandInAds.queue(ad("Play Store", null, null));
        MainActivity menu = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        ViewGroup container = menu.findViewById(R.id.nativeAdContainer);
        assertEquals(1, container.getChildCount());
        assertEquals("Headline", text(menu, R.id.google_play_native_ad_text_text_overlay_view));
        assertEquals("Install", text(menu, R.id.google_play_native_ad_text_button_overlay_view));
        assertEquals("Play Store", text(menu, R.id.google_play_native_ad_text_disclaimer_view));
        assertNotNull(((android.widget.ImageView) menu.findViewById(R.id.google_play_native_ad_small_icon_overlay_view)).getDrawable());

        // Reopening the menu tab builds a new menu, and with nothing queued its container has no
        // child.
        menu.findViewById(R.id.menuTab).performClick();
        idle();
        assertEquals(0, ((ViewGroup) menu.findViewById(R.id.nativeAdContainer)).getChildCount());
    }

    @Test
    public void theDisclaimerShowsStoreElseBodyElseAdvertiser() {
        MainActivity menu = Robolectric.buildActivity(MainActivity.class).setup().get();
        String body = "A body text long enough for two lines of the disclaimer, 75 characters.....";
        // Each case lists store, body, advertiser and the expected disclaimer: body is used when
        // there is no store, advertiser when there is no body, and with all three null the text is
        // empty and the view invisible.
        String[][] cases = {{null, body, null, body}, {null, null, "Studio", "Studio"}, {null, null, null, ""}};
        for (String[] c : cases) {
            // Inflated without a parent so that populateNativeAdView can be checked without
            // loading an ad.
            View view = LayoutInflater.from(menu).inflate(R.layout.native_ad_layout_text_overlay, null);
            AdManager.populateNativeAdView(view, ad(c[0], c[1], c[2]));
            TextView disclaimer = view.findViewById(R.id.google_play_native_ad_text_disclaimer_view);
            assertEquals(c[3], disclaimer.getText().toString());
            assertEquals(c[3].isEmpty() ? View.INVISIBLE : View.VISIBLE, disclaimer.getVisibility());
            if (c[1] != null) {
                // When the body is shown, the disclaimer is allowed two lines.
                assertEquals(2, disclaimer.getMaxLines());
            }
        }
    }
}
