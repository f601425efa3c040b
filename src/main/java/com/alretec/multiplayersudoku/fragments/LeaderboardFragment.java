/*
 * Connects to Google Play Games to show a sign-in state, the player's total score and a
 * leaderboard button. onCreateView builds a fresh GoogleApiClient, shows the score stored under
 * "scoreN" and, unless already connected, calls signIn. The client's callbacks then switch between
 * the signed-in and signed-out views. On connection, a stored positive score is submitted when the
 * "ssbl" flag is 1; otherwise the player's leaderboard score is loaded into "scoreN", or an older
 * "score" value is migrated. The signingIn and autoSignIn flags decide whether a failed connection
 * opens a resolution flow, whose result returns to onActivityResult under request code 101.
 */
package com.alretec.multiplayersudoku.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.alretec.multiplayersudoku.R;
import com.alretec.multiplayersudoku.internal.PrefsStore;
import com.alretec.multiplayersudoku.ui.GameDialogs;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.Leaderboards;

public class LeaderboardFragment extends Fragment implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {
    /**
     * Set in onCreateView and used for toasts, preference reads and writes, and string lookups, so
     * the callbacks rely on the view having been created first.
     */
    private Activity activity;
    /**
     * Null until buildClient runs; replaced each time the view is created and disconnected in
     * onDestroyView.
     */
    private GoogleApiClient googleApiClient;
    /**
     * Set by signIn and cleared by signOut, by a handled failure and by a resolution result; while
     * true, a connection failure opens the resolution flow.
     */
    private boolean signingIn = false;
    /**
     * Starts true so the first failure after the fragment is created can open the resolution flow;
     * once a failure is handled it stays false, and later failures only resolve if signIn was
     * called again.
     */
    private boolean autoSignIn = true;
    private View rootView;

    /**
     * Registers this fragment for both connection callbacks and adds the Games API and scope, but
     * does not connect; connect is only called from signIn, onActivityResult and
     * onConnectionSuspended.
     */
    private void buildClient() {
        GoogleApiClient.Builder builder = new GoogleApiClient.Builder(this.activity);
        builder.addConnectionCallbacks(this);
        builder.addOnConnectionFailedListener(this);
        builder.addApi(Games.API);
        builder.addScope(Games.SCOPE_GAMES);
        this.googleApiClient = builder.build();
    }

    // Moves a score stored under the old "score" key to "scoreN"
    private void migrateLegacyScore() {
        // Reads "score" as an int first; if that read throws, the same key is read again as a
        // long. A positive value found either way is copied to "scoreN" and "score" is set to int
        // 0, so a later call copies nothing. Exceptions from the second read are printed and
        // swallowed.
        try {
            int existingScore = PrefsStore.getInt(this.activity, "ggp", "score");
            // Only positive values are moved; zero or negative leaves both keys unchanged.
            if (existingScore > 0) {
                PrefsStore.putLong(this.activity, "ggp", "scoreN", existingScore);
                PrefsStore.putInt(this.activity, "ggp", "score", 0);
            }
        } catch (Exception e) {
            try {
                long existingLongScore = PrefsStore.getLong(this.activity, "ggp", "score");
                if (existingLongScore > 0) {
                    PrefsStore.putLong(this.activity, "ggp", "scoreN", existingLongScore);
                    PrefsStore.putInt(this.activity, "ggp", "score", 0);
                }
            } catch (Exception ee) {
                ee.printStackTrace();
            }
        }
    }

    /**
     * False when no client has been built yet, so callers need no separate null check.
     */
    private boolean isConnected() {
        return this.googleApiClient != null && this.googleApiClient.isConnected();
    }

    /**
     * Uses request code 100, which onActivityResult only logs; when not connected it just shows a
     * toast and opens nothing.
     */
    public void showLeaderboard(Activity activity) {
        if (isConnected()) {
            startActivityForResult(Games.Leaderboards.getLeaderboardIntent(this.googleApiClient, activity.getResources().getString(R.string.leaderboard_id)), 100);
        } else {
            Toast.makeText(activity, "Sign in is not successfull. Try later.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sets signingIn before connecting, so a failure reported to onConnectionFailed opens the
     * resolution flow. Success arrives later through onConnected, not from this call. Any
     * exception is printed and swallowed.
     */
    public synchronized void signIn() {
        try {
            this.signingIn = true;
            if (this.googleApiClient == null) {
                buildClient();
            }
            // Skips connect when the client is already connected, so a repeated tap does not
            // restart the connection.
            if (!(this.googleApiClient == null || this.googleApiClient.isConnected())) {
                Toast.makeText(this.activity, "Trying to signin.", Toast.LENGTH_SHORT).show();
                this.googleApiClient.connect();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears signingIn so a later failure does not reopen the resolution flow; views are not
     * updated here, so the sign-out click handler does that itself.
     */
    public void signOut() {
        this.signingIn = false;
        if (isConnected()) {
            Games.signOut(this.googleApiClient);
        }
        // Connection is checked again after the sign-out request, so disconnect only runs on a
        // client that is still connected.
        if (isConnected()) {
            this.googleApiClient.disconnect();
        }
    }

    /**
     * Goes through getView() rather than rootView, so it does nothing once the view has been
     * destroyed.
     */
    public void setStatusText(String text) {
        if (getView() != null) {
            ((TextView) getView().findViewById(R.id.statusTxt)).setText(text);
        }
    }

    /**
     * true shows the sign-in text and offline score and hides the sign-out text and leaderboard
     * button; false does the reverse. INVISIBLE keeps each view's layout space, so the screen does
     * not shift. Does nothing before onCreateView.
     */
    public void setSignedOutViews(boolean signedOut) {
        if (this.rootView != null) {
            TextView signedOutTxt = this.rootView.findViewById(R.id.signedOutTxt);
            TextView signInTxt = this.rootView.findViewById(R.id.signInTxt);
            TextView offlineScoreTxt = this.rootView.findViewById(R.id.offline_score);
            Button leaderboardsBtn = this.rootView.findViewById(R.id.leaderboardsBn);
            if (signedOut) {
                signInTxt.setVisibility(View.VISIBLE);
                signedOutTxt.setVisibility(View.INVISIBLE);
                offlineScoreTxt.setVisibility(View.VISIBLE);
                leaderboardsBtn.setVisibility(View.INVISIBLE);
                return;
            }
            signInTxt.setVisibility(View.INVISIBLE);
            signedOutTxt.setVisibility(View.VISIBLE);
            offlineScoreTxt.setVisibility(View.INVISIBLE);
            leaderboardsBtn.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Non-positive scores and a missing or unconnected client submit nothing and leave "ssbl"
     * unchanged. After submitting, "ssbl" is set to 0 without waiting for a result, so onConnected
     * will not submit the same score again.
     */
    public void submitScore(long score) {
        if (score > 0 && this.googleApiClient != null && this.googleApiClient.isConnected()) {
            Games.Leaderboards.submitScore(this.googleApiClient, this.activity.getString(R.string.leaderboard_id), score);
            PrefsStore.putInt(this.activity, "ggp", "ssbl", 0);
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Log.d("LeaderboardTab", "onConnectionFailed(): attempting to resolve:getErrorCode:" + connectionResult.toString() + "," + connectionResult.getErrorCode());
        Toast.makeText(this.activity, "" + connectionResult.getErrorMessage() + ": FAILED:" + isConnected(), Toast.LENGTH_SHORT).show();
        // Opens the resolution only when the user asked to sign in or on the first automatic
        // attempt, and clears both flags first; the 101 passed here is the request code
        // onActivityResult checks.
        if (this.signingIn || this.autoSignIn) {
            this.autoSignIn = false;
            this.signingIn = false;
            GameDialogs.resolveConnectionError(this.activity, this.googleApiClient, connectionResult, 101, getString(R.string.signedOutTxt));
        }
        // The signed-out views and status text are set on every failure, whether or not a
        // resolution was started.
        setStatusText(getString(R.string.signInTxt));
        setSignedOutViews(true);
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        Log.d("LeaderboardTab", "onConnected(): connected to Google APIs");
        setSignedOutViews(false);
        setStatusText("Hello, " + Games.Players.getCurrentPlayer(this.googleApiClient).getDisplayName());
        // A positive "scoreN" is submitted only while "ssbl" is 1; when "scoreN" is 0 or less, the
        // server score is loaded instead.
        long existingScore = PrefsStore.getLong(this.activity, "ggp", "scoreN");
        if (existingScore > 0) {
            if (PrefsStore.getInt(this.activity, "ggp", "ssbl") == 1) {
                submitScore(existingScore);
            }
        } else {
            Games.Leaderboards.loadCurrentPlayerLeaderboardScore(this.googleApiClient, this.activity.getString(R.string.leaderboard_id), 2, 0).setResultCallback(new ResultCallback<Leaderboards.LoadPlayerScoreResult>() {
                @Override
                public void onResult(Leaderboards.LoadPlayerScoreResult r) {
                    // No score object, or a raw score of 0 or less, falls back to
                    // migrateLegacyScore. A raw score of 1500 is stored in "scoreN" and shown as
                    // "Total Score : 1500" if the totalScore view is found.
                    LeaderboardScore bestResult = r.getScore();
                    if (bestResult != null) {
                        long score = bestResult.getRawScore();
                        if (score > 0) {
                            PrefsStore.putLong(LeaderboardFragment.this.activity, "ggp", "scoreN", score);
                            TextView totalScoreTxt = LeaderboardFragment.this.rootView.findViewById(R.id.totalScore);
                            if (totalScoreTxt != null) {
                                totalScoreTxt.setText("Total Score : " + String.valueOf(score));
                                return;
                            }
                            return;
                        }
                        LeaderboardFragment.this.migrateLegacyScore();
                        return;
                    }
                    LeaderboardFragment.this.migrateLegacyScore();
                }
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int responseCode, Intent intent) {
        super.onActivityResult(requestCode, responseCode, intent);
        Log.i("LeaderboardTab", "RequestCode : " + requestCode + "," + responseCode);
        // Only the resolution result (101) is handled; other request codes, such as 100 from
        // showLeaderboard, are only logged.
        if (requestCode == 101) {
            this.signingIn = false;
            // Any result other than RESULT_OK, or no client, shows an error instead of
            // reconnecting.
            if (responseCode != Activity.RESULT_OK || this.googleApiClient == null) {
                GameDialogs.showErrorDialog(this.activity, requestCode, responseCode, R.string.signedOutTxt);
            } else {
                this.googleApiClient.connect();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.google_leaderboard_screen, container, false);
        this.activity = getActivity();
        this.rootView = view;
        // A new client is built each time the view is created; onDestroyView disconnects it.
        buildClient();
        ((TextView) view.findViewById(R.id.totalScore)).setText("Your total score is : " + PrefsStore.getLong(this.activity, "ggp", "scoreN"));
        view.findViewById(R.id.offline_score).setVisibility(View.VISIBLE);
        final Button leaderBoardsBtn = view.findViewById(R.id.leaderboardsBn);
        leaderBoardsBtn.setVisibility(View.INVISIBLE);
        leaderBoardsBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                LeaderboardFragment.this.showLeaderboard(LeaderboardFragment.this.activity);
            }
        });
        final TextView signedInTxtBtn = view.findViewById(R.id.signInTxt);
        signedInTxtBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                LeaderboardFragment.this.signIn();
            }
        });
        final TextView signedOutTxtBtn = view.findViewById(R.id.signedOutTxt);
        signedOutTxtBtn.setVisibility(View.INVISIBLE);
        signedOutTxtBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                LeaderboardFragment.this.signOut();
            }
        });
        this.rootView = view;
        final TextView offlineScoreTxt = this.rootView.findViewById(R.id.offline_score);
        // Sets the initial view state to match the client; in the unconnected case it also starts
        // signIn, whose callbacks update the views again.
        if (this.googleApiClient != null && this.googleApiClient.isConnected()) {
            leaderBoardsBtn.setVisibility(View.VISIBLE);
            signedOutTxtBtn.setVisibility(View.VISIBLE);
            signedInTxtBtn.setVisibility(View.INVISIBLE);
            offlineScoreTxt.setVisibility(View.INVISIBLE);
        } else {
            signIn();
            leaderBoardsBtn.setVisibility(View.INVISIBLE);
            signedOutTxtBtn.setVisibility(View.INVISIBLE);
            signedInTxtBtn.setVisibility(View.VISIBLE);
            offlineScoreTxt.setVisibility(View.VISIBLE);
        }
        // setOnClickListener replaces the listeners set above, so these are the ones that run.
        signedInTxtBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                LeaderboardFragment.this.signIn();
            }
        });
        // signOut does not touch the views, so this handler resets them and the status text
        // itself.
        signedOutTxtBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                LeaderboardFragment.this.signOut();
                LeaderboardFragment.this.setSignedOutViews(true);
                LeaderboardFragment.this.setStatusText(LeaderboardFragment.this.getString(R.string.signInTxt));
            }
        });
        return view;
    }

    @Override
    public void onConnectionSuspended(int cause) {
        Log.d("LeaderboardTab", "onConnectionSuspended(): attempting to connect");
        if (this.googleApiClient != null) {
            this.googleApiClient.connect();
        }
    }

    public void onDestroyView() {
        super.onDestroyView();
        // The next view builds its own client, so this view's client is let go.
        if (this.googleApiClient != null) {
            this.googleApiClient.disconnect();
        }
        // Clears every child of the root view's parent, which detaches the root view from its
        // container.
        if (this.rootView != null) {
            ViewGroup viewGroup = (ViewGroup) this.rootView.getParent();
            if (viewGroup != null) {
                viewGroup.removeAllViews();
            }
        }
    }
}
