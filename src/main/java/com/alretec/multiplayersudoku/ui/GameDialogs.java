/*
 * Builds and shows alert dialogs for messages and for Google Play services errors.
 * resolveConnectionError first tries the connection result's own resolution, then falls back to a
 * services error dialog or a plain message. showErrorDialog maps a response code to a message
 * dialog, falling back to the services dialog and then to a message built from a string resource
 * id.
 */
package com.alretec.multiplayersudoku.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.IntentSender;
import android.util.Log;

import com.alretec.multiplayersudoku.R;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;

public class GameDialogs {

    /**
     * Creates the dialog but does not show it. The OK button has no listener, so pressing it just
     * dismisses the dialog.
     */
    public static Dialog createMessageDialog(Activity activity,String text)
    {
        return new AlertDialog.Builder(activity)
                .setMessage(text)
                .setNeutralButton(android.R.string.ok, null)
                .create();
    }
    /**
     * Returns true only when a resolution activity was started; its outcome then reaches activity
     * under requestCode. Every other path returns false.
     */
    public static boolean resolveConnectionError(final Activity activity, GoogleApiClient apiClient, ConnectionResult result, int requestCode, String fallbackErrorMessage) {
        Log.i("LeaderboardTab","fallbackErrorMessage : "+requestCode+","+fallbackErrorMessage);
        if (result.hasResolution()) {
            Log.i("LeaderboardTab","hasResolution : "+ result.hasResolution());
            try {
                result.startResolutionForResult(activity, requestCode);
                return true;
            } catch (IntentSender.SendIntentException e) {
                Log.i("LeaderboardTab","exception : "+e.getMessage());
                // When the resolution intent cannot be sent, a new connection attempt starts
                // instead of a dialog.
                apiClient.connect();
            }
        } else{
            Dialog errorDialog = GooglePlayServicesUtil.getErrorDialog(result.getErrorCode(), activity, requestCode);
            if (errorDialog != null) {
                errorDialog.show();
            } else {
                // No built-in dialog: show the fallback error message to the user.
                showMessage(activity, fallbackErrorMessage);
            }
        }
        return false;
    }


    /**
     * actResp selects the message. errorDescription is a string resource id, used only when no
     * services dialog exists.
     */
    public static void showErrorDialog(Activity activity, int requestCode, int actResp, int errorDescription)

    {
        Dialog errorDialog = null;

        if (activity == null) {
            Log.e("BaseGameUtils",
                    "*** No Activity. Can't show failure dialog!");
            return;
        }

        switch (actResp) {
            case 10002:
                errorDialog = createMessageDialog(activity, activity.getString(R.string.error_invalid_account));
                break;
            case 10003:
                errorDialog = createMessageDialog(activity, activity.getString(R.string.error_sign_in_required));
                break;
            case 10004:
                errorDialog = createMessageDialog(activity, activity.getString(R.string.error_network_error));
                break;
            default:
                // This dialog reflects the device's current Play services availability status, not
                // actResp.
                errorDialog = GooglePlayServicesUtil.getErrorDialog(GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity),
                        activity, requestCode, null);
                if (errorDialog == null) {
                    // get fallback dialog
                    Log.e("BaseGamesUtils",
                            "No standard error dialog available. Making fallback dialog.");
                    errorDialog = createMessageDialog(activity, activity.getString(errorDescription));
                }
        }

        // Every branch above leaves errorDialog assigned before this line.
        errorDialog.show();
    }

    public static void showMessage(Activity activity, String message) {
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setNeutralButton(android.R.string.ok, null)
                .create()
                .show();
    }
}
