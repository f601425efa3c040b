/*
 * Swaps whatever fragment occupies the activity's SignUpInFragmentContainer for the given
 * fragment, using one committed transaction from the support fragment manager.
 */
package com.alretec.multiplayersudoku;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

public class FragmentUtils {
    public static void replaceFragment(AppCompatActivity activity, Fragment whatFragment) {
        FragmentTransaction fragmentTransaction = activity.getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.SignUpInFragmentContainer, whatFragment);
        fragmentTransaction.commit();
    }
}
