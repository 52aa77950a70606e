package com.synera.android.ui.fragments;

import androidx.fragment.app.Fragment;

/**
 * Wallet payments (only its name is used so far, as a log tag).
 */
public class WalletPaymentFragment extends Fragment {
}
