package com.alretec.multiplayersudoku;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.alretec.multiplayersudoku.fragments.LeaderboardFragment;
import com.alretec.multiplayersudoku.fragments.MenuFragment;
import com.alretec.multiplayersudoku.fragments.PuzzleListFragment;
import com.alretec.multiplayersudoku.fragments.SettingsFragment;
import com.alretec.multiplayersudoku.internal.SettingsManager;

/**
 * The launcher: loads the settings, then shows the menu and the other screens in one container.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Before AdManager is first touched: it reads the ad unit ids once.
        SettingsManager.loadSettings(this);
        setContentView(R.layout.activity_main);
        // Only on a fresh start. After recreation the fragment manager restores the screen that
        // was shown, and replacing it here would send the player back to the menu.
        if (savedInstanceState == null) {
            FragmentUtils.replaceFragment(this, new MenuFragment());
        }
        // Every tap builds a new fragment, even for the screen already shown, so a screen never
        // keeps its state across tabs.
        findViewById(R.id.menuTab).setOnClickListener(v -> FragmentUtils.replaceFragment(this, new MenuFragment()));
        findViewById(R.id.puzzlesTab).setOnClickListener(v -> FragmentUtils.replaceFragment(this, new PuzzleListFragment()));
        findViewById(R.id.leaderboardTab).setOnClickListener(v -> FragmentUtils.replaceFragment(this, new LeaderboardFragment()));
        findViewById(R.id.settingsTab).setOnClickListener(v -> FragmentUtils.replaceFragment(this, new SettingsFragment()));
    }
}
