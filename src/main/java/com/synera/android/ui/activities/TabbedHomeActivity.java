/*
 * Puts the tabbed home fragment in the content area and reacts to the intent it holds. onCreate
 * and onNewIntent both end in openTarget, which checks the current intent's target extra. The
 * fragment and the invite dialog are added only on a fresh start, because after recreation the
 * fragment manager restores them itself. openTarget, by contrast, runs on every creation. The
 * invite dialog calls back into onInviteClick, which shares the stored Google message through a
 * chooser, or into showLoginDialog. The preferences manager built in onCreate supplies both the
 * invite flag and that message.
 */
package com.synera.android.ui.activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.synera.android.R;
import com.synera.android.Utils.HomePageRedirectionUtil;
import com.synera.android.Utils.SharedPreferencesManager;
import com.synera.android.sharedresources.Logger;
import com.synera.android.ui.fragments.HomeFragment;
import com.synera.android.ui.fragments.HomeTabsFragment;
import com.synera.android.ui.fragments.InviteOnGoogleDialogFragment;

/**
 * The home screen: hosts HomeTabsFragment, keeps the extras it is started with (webDeepLink, deepLinkPath,
 * target, Source) as its intent, opens the cart when the target is "Cart", and shows the Google invite while the
 * stored invite flag is on.
 */
public class TabbedHomeActivity extends AppCompatActivity implements HomeFragment.FragmentLoader,
        InviteOnGoogleDialogFragment.onInviteClickListener {

    private static final String TAG = TabbedHomeActivity.class.getSimpleName();
    private SharedPreferencesManager mSharedPreferencesManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSharedPreferencesManager = new SharedPreferencesManager(this);
        Logger.d(TAG, "Started with " + getIntent().getExtras());
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, HomeTabsFragment.newInstance()).commit();
            if (mSharedPreferencesManager.getGoogleReferralInvite())
                InviteOnGoogleDialogFragment.newInstance("Home", this).show(getSupportFragmentManager(), "invite");
        }
        // This runs on recreation too, so a "Cart" target opens the cart again when, for example,
        // a rotation rebuilds the activity with the same intent.
        openTarget();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Without setIntent, getIntent would still return the first intent, and openTarget would
        // test the old target.
        setIntent(intent);
        openTarget();
    }

    private void openTarget() {
        // Comparing from the literal side means a missing target extra, which comes back null,
        // simply matches nothing.
        if ("Cart".equals(getIntent().getStringExtra("target")))
            HomePageRedirectionUtil.redirectCart(this);
    }

    @Override
    public void onFragmentLoaded() {
        Logger.d(TAG, "Home page loaded");
    }

    @Override
    public void onInviteClick() {
        // The message is read from preferences at tap time, so it reflects whatever was stored
        // last.
        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, mSharedPreferencesManager.getGoogleMessage());
        startActivity(Intent.createChooser(share, getString(R.string.invite_via)));
    }

    @Override
    public void onInviteDissmiss() {
    }

    @Override
    public void showLoginDialog() {
        // The OK button has no listener, so tapping it only dismisses the dialog.
        new AlertDialog.Builder(this).setMessage(R.string.login_to_invite).setPositiveButton(android.R.string.ok, null).show();
    }
}
