package com.alretec.multiplayersudoku.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import com.alretec.multiplayersudoku.R;
import com.alretec.multiplayersudoku.internal.PrefsStore;

public class SettingsFragment extends Fragment {

    /**
     * Checked means sound on, so the opposite is written to "ggp"/"v", the muted flag that
     * loadSettings passes to AppUtils.setSoundMuted once settings are reloaded.
     */
    private void saveSoundPref(CompoundButton buttonView, boolean isChecked) {
        PrefsStore.putBoolean(getActivity(), "ggp", "v", !isChecked);
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.new_settings_content,null);

		view.findViewById(R.id.privacy).setOnClickListener(this::openWebViewActivity);
		// The switch's initial state is read from "ggp"/"v", the key its changes are saved to.
		bindSwitch(view.findViewById(R.id.sound_effects_switch), "v", true);
		// One listener serves both the reach and replay buttons, so both open the same feedback
		// mail.
		View.OnClickListener emailListener = this::sendFeedbackEmail;
		view.findViewById(R.id.reach).setOnClickListener(emailListener);
		view.findViewById(R.id.replay).setOnClickListener(emailListener);

	    view.findViewById(R.id.rate).setOnClickListener(this::openMarketPage);

        view.findViewById(R.id.share).setOnClickListener(this::shareApp);


        return view;
	}


    //share intent method
	private void shareApp(View v) {
		Intent share_intent = new Intent();
        // The store link is appended directly to the localized share text, so any space between
        // them has to come from the string resource.
        String shareContent = getString(R.string.share_content)+"https://play.google.com/store/apps/details?id=com.example.sudokuapp";
        share_intent.setAction(Intent.ACTION_SEND);
		share_intent.putExtra(Intent.EXTRA_TEXT,shareContent);
		share_intent.setType("text/plain");
		startActivity(Intent.createChooser(share_intent, getString(R.string.share_via)));
	}

	//market intent method
	private void openMarketPage(View v) {
		// If no app can handle the market: URI, startActivity throws; the catch only logs it, so
		// the tap does nothing.
		try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("market://details?id=com.example.sudokuapp"));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
	}

	//email intent methods
	private void sendFeedbackEmail(View v) {

		// ACTION_SENDTO with a mailto URI limits the chooser to email apps.
		Intent email = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                "mailto","feedback@sudoku.example", null));
        email.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.customer_feedback));
        startActivity(Intent.createChooser(email, getString(R.string.choose_email)));
    }


    //privacy policy button method
    private void openWebViewActivity(View v) {
        Intent i = new Intent(getActivity(), WebViewActivity.class);
        // FLAG_ACTIVITY_NEW_TASK starts the page in its own task rather than on top of the current
        // back stack.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
    }

    //methods to bind switch settings to shared preferences
    private void bindSwitch(SwitchCompat view, String prefKey, boolean useAlternatePref) {

        // The alternate path reads the muted flag under "ggp" and shows its opposite, so an unset
        // flag shows the switch on; the other path reads the key under "sudoku" as it is.
        if(useAlternatePref) {
            if (!PrefsStore.getBoolean(getActivity(), "ggp", prefKey))
                view.setChecked(true);
            else view.setChecked(false);
        } else {
            if (PrefsStore.getBoolean(getActivity(), "sudoku", prefKey))
                view.setChecked(true);
            else view.setChecked(false);
        }

        view.setOnCheckedChangeListener((buttonView, isChecked) -> saveSoundPref(buttonView, isChecked));
    }
}
