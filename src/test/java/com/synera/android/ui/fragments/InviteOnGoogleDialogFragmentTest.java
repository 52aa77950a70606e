package com.synera.android.ui.fragments;

import static com.synera.android.HomeTestSupport.closedServerUrl;
import static com.synera.android.HomeTestSupport.tapRipple;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.synera.android.R;
import com.synera.android.Utils.SharedPreferencesManager;
import com.synera.android.ui.activities.TabbedHomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class InviteOnGoogleDialogFragmentTest {

    private final SharedPreferencesManager prefs = SharedPreferencesManager.getInstance();
    private TabbedHomeActivity home;
    private InviteOnGoogleDialogFragment dialog;

    @Before
    public void setUp() throws Exception {
        prefs.setStagingApkTest(true);
        prefs.setServerIp(closedServerUrl());
    }

    private void openHomeWithInvite() {
        prefs.setGoogleInviteReferral(true);
        prefs.setGoogleInviteMessage("Join me on Synera");
        home = Robolectric.buildActivity(TabbedHomeActivity.class).setup().get();
        dialog = (InviteOnGoogleDialogFragment) home.getSupportFragmentManager().findFragmentByTag("invite");
        assertEquals("Join me on Synera", ((TextView) dialog.getView().findViewById(R.id.shareAppTextView)).getText().toString());
    }

    private void assertCleared() {
        assertFalse(dialog.isAdded());
        assertFalse(prefs.getGoogleReferralInvite());
        assertEquals("", prefs.getGoogleMessage());
    }

    @Test
    public void tapWhileSignedOutAsksForLoginAndDismissClears() {
        openHomeWithInvite();
        tapRipple(dialog.getView().findViewById(R.id.referralInviteRippleView));
        assertEquals(home.getString(R.string.login_to_invite), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertNull(shadowOf(home).getNextStartedActivity());
        assertCleared();
    }

    @Test
    public void tapWhileSignedInSharesTheInviteAndPlainDismissDoesNothing() {
        RuntimeEnvironment.getApplication().getSharedPreferences(SharedPreferencesManager.PREFS_NAME, Context.MODE_PRIVATE)
                .edit().putBoolean("logged_in", true).commit();
        openHomeWithInvite();
        tapRipple(dialog.getView().findViewById(R.id.referralInviteRippleView));
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Join me on Synera", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertCleared();

        openHomeWithInvite();
        dialog.dismiss();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(shadowOf(home).getNextStartedActivity());
        assertCleared();
    }
}
