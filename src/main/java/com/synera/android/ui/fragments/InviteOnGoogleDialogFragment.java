/*
 * Dialog that invites the user to share the app. newInstance puts the source in the arguments and
 * passes the listener to the constructor. onViewCreated shows a stored referral message when the
 * referral flag is set. Tapping the ripple asks the listener to show login or to send the invite,
 * then dismisses. onDismiss clears the stored referral flag and message, and reports a plain
 * dismissal only when the share button was not tapped.
 */
package com.synera.android.ui.fragments;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.andexert.library.RippleView;
import com.synera.android.Synera;
import com.synera.android.R;
import com.synera.android.Utils.SharedPreferencesManager;

public class InviteOnGoogleDialogFragment extends DialogFragment implements RippleView.OnRippleCompleteListener {

    private TextView mInviteMessageTextView;
    private RippleView mShareAppRippleView;
    /**
     * Set only by the ripple tap, and read in onDismiss to tell a share apart from a plain close.
     */
    private boolean mShareButtonClick = false;
    /**
     * Created in onViewCreated; onDismiss uses it, so it depends on the view having been created.
     */
    private SharedPreferencesManager mSharedPreferencesManager;
    /**
     * Supplied only through the constructor and not stored in the arguments, so a fragment
     * recreated by the system has none. Every use therefore checks for null.
     */
    private onInviteClickListener mInviteClickListener;
    public InviteOnGoogleDialogFragment() {
    }


    public InviteOnGoogleDialogFragment(onInviteClickListener listener) {
        mInviteClickListener = listener;
    }
    public static InviteOnGoogleDialogFragment newInstance(String source,onInviteClickListener listener) {
        Bundle args = new Bundle();
        args.putString("source", source);
        InviteOnGoogleDialogFragment inviteOnGoogleDialogFragment = new InviteOnGoogleDialogFragment(listener);
        inviteOnGoogleDialogFragment.setArguments(args);
        return inviteOnGoogleDialogFragment;
    }

    @Override
    public void onComplete(RippleView rippleView) {
        // Set before dismiss so that onDismiss skips onInviteDissmiss.
        mShareButtonClick = true;
        // Login state is read through a new manager on the application context; logged-out users
        // get the login dialog instead of the invite.
        if (!new SharedPreferencesManager(Synera.getAppContext()).getLoggedIn()) {
            if (mInviteClickListener != null) {
                mInviteClickListener.showLoginDialog();
            }
        } else {
            if (mInviteClickListener != null) {
                mInviteClickListener.onInviteClick();
            }
        }

        dismiss();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        // Only the window animation changes; the other attributes are copied from the current
        // window.
        layoutParams.windowAnimations = R.style.SlideUpDownDialog;
        dialog.getWindow().setAttributes(layoutParams);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        return LayoutInflater.from(getActivity()).inflate(R.layout.google_invite_dialog, container, false);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Cleared on every dismissal, so a stored referral message appears in one dialog only.
        mSharedPreferencesManager.setGoogleInviteReferral(false);
        mSharedPreferencesManager.setGoogleInviteMessage("");
        if (!mShareButtonClick) {
            if (mInviteClickListener != null) {
                mInviteClickListener.onInviteDissmiss();
            }
        }
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mInviteMessageTextView = view.findViewById(R.id.shareAppTextView);
        mShareAppRippleView = view.findViewById(R.id.referralInviteRippleView);
        mShareAppRippleView.setOnRippleCompleteListener(this);
        mSharedPreferencesManager = new SharedPreferencesManager(getActivity());
        // Without the referral flag, the text view keeps the message from the layout.
        if (mSharedPreferencesManager.getGoogleReferralInvite()) {
            mInviteMessageTextView.setText(mSharedPreferencesManager.getGoogleMessage());
        }
    }

    public interface onInviteClickListener {
        void onInviteClick();

        void onInviteDissmiss();

        void showLoginDialog();
    }
}
