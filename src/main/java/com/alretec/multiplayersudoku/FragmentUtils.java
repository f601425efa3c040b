package com.alretec.multiplayersudoku;

import androidx.appcompat.app.c_2;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.n;

/**
 * Swaps the fragment shown in the sign-up/sign-in container.
 */
public class FragmentUtils {
    public static void replaceFragment(c_2 activity, Fragment whatFragment) {
        n fragmentTransaction = activity.s().a();
        fragmentTransaction.h(R.id.SignUpInFragmentContainer, whatFragment);
        fragmentTransaction.e();
    }
}
