package com.synera.android.ui.fragments;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

/**
 * A sub-category's listing; holds the title, key and value it was opened with as its arguments.
 */
public class SubCategoryFragment extends Fragment {

    public static SubCategoryFragment newInstance(Bundle bundle) {
        SubCategoryFragment fragment = new SubCategoryFragment();
        fragment.setArguments(bundle);
        return fragment;
    }
}
