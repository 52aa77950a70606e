package com.synera.android.ui.fragments;

import androidx.fragment.app.DialogFragment;

/** The sign-in dialog; only its class is named so far. */
public class LoginDialogFragment extends DialogFragment {
}
