package com.synera.android.ui.fragments;

/**
 * The home screen's contract with its host.
 */
public class HomeFragment {

    /**
     * Told when a home page has loaded.
     */
    public interface FragmentLoader {
        void onFragmentLoaded();
    }
}
