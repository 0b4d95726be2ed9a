package com.gj.basemodule.utils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

/**
 * Fragment transactions the screens share.
 */
public class FragmentUtils {

    public static void addFragment(FragmentManager manager, Fragment fragment, int containerId) {
        manager.beginTransaction().add(containerId, fragment).commitNow();
    }

    /** Shows the fragment in the container: shown again if it is there, else in place of what is. */
    public static void showFragment(FragmentManager manager, Fragment fragment, int containerId) {
        if (fragment.isAdded()) {
            manager.beginTransaction().show(fragment).commitNow();
        } else {
            manager.beginTransaction().replace(containerId, fragment).commitNow();
        }
    }

    /** Puts the fragment in the container in place of what is there. */
    public static void replaceFragment(FragmentManager manager, Fragment fragment, int containerId) {
        manager.beginTransaction().replace(containerId, fragment).commitAllowingStateLoss();
    }
}
