/*
 * Drives the coupon screen opened from the cart against the test server: picking a listed coupon,
 * typing codes that fail for different reasons, applying after the screen is left, and having no
 * connection. Each case reads the snackbar, the analytics events written to the log, and the cart
 * summary, which the cart redraws after a coupon applies. setUp waits for the cart total and for
 * the coupon list to bind before any test touches them.
 */
package com.synera.android.ui.fragments;

import static com.synera.android.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.synera.android.Logs;
import com.synera.android.R;
import com.synera.android.Utils.SharedPreferencesManager;
import com.synera.android.ui.activities.CartActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ApplyCouponFragmentTest {
    @Rule
    public final Server server = new Server();
    private CartActivity activity;
    /**
     * The last snackbar text view read, so the next read waits for a new one.
     */
    private TextView lastSnackbar;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(CartActivity.class).setup().get();
        // The cart must load before the coupon screen opens, so its starting total of ₹2400 is the
        // baseline the tests discount.
        waitFor(() -> text(R.id.cartSummaryTextView).equals("3 items, total ₹2400"));
        activity.findViewById(R.id.applyCouponButton).performClick();
        // More than one bound child is needed because the first test reads rows 0 and 1.
        waitFor(() -> list() != null && list().getAdapter() != null && list().getAdapter().getItemCount() == 3 && list().getChildCount() > 1);
    }

    @Test
    public void listedCouponTappedAndAppliedClosesScreenAndUpdatesCart() throws Exception {
        assertEquals("SAVE10", ((TextView) list().getChildAt(0).findViewById(R.id.coupon_code_text)).getText());
        assertEquals("Min. order ₹5000", ((TextView) list().getChildAt(1).findViewById(R.id.coupon_minimum_text)).getText());
        // Tapping a row only checks its radio button; the apply button then submits the checked
        // coupon.
        list().getChildAt(0).performClick();
        waitFor(() -> ((RadioButton) list().getChildAt(0).findViewById(R.id.coupon_radio)).isChecked());
        activity.findViewById(R.id.checkApplyButton).performClick();
        assertEquals(activity.getString(R.string.coupon_code_msg_success), snackbar());
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(ApplyCouponFragment.TAG));
        assertTrue(events("apply_coupon_success").contains("coupon_code=SAVE10"));
        // SAVE10 takes 10% off: 2400 minus 240 gives ₹2160.
        waitFor(() -> text(R.id.cartSummaryTextView).equals("3 items, total ₹2160\nCoupon SAVE10 applied"));
    }

    @Test
    public void typedCodesAreCheckedAgainstTheCart() throws Exception {
        // An empty code and an unknown code get the same message.
        assertEquals(activity.getString(R.string.coupon_code_msg), check(""));
        assertEquals(activity.getString(R.string.coupon_code_msg), check("NOPE"));
        // BIG500 exists but the ₹2400 cart is below its minimum, while shoes20 exists but does not
        // apply to these items.
        assertEquals(activity.getString(R.string.coupon_code_minimum), check("BIG500"));
        assertEquals(activity.getString(R.string.coupon_code_notapplicable), check("shoes20"));
        // Four failing checks but only three failure events are expected, so one of them ends
        // without logging.
        assertEquals(3, Logs.of("FirebaseAnalytics", "logEvent: apply_coupon_failed").size());
        // Codes match regardless of case, and the event carries the code as typed.
        assertEquals(activity.getString(R.string.coupon_code_msg_success), check("save10"));
        assertTrue(events("apply_coupon_success").contains("coupon_code=save10"));
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag(ApplyCouponFragment.TAG) == null);
    }

    @Test
    public void appliedAfterLeavingTheScreenIsTaggedAndLeavesTheCartOpen() throws Exception {
        ((EditText) activity.findViewById(R.id.coupon_code_editText)).setText("SAVE10");
        // Back is pressed before the check's reply can arrive, so the reply is handled after the
        // screen has gone.
        activity.findViewById(R.id.checkButton).performClick();
        activity.onBackPressed();
        waitFor(() -> events("apply_coupon_success").contains("coupon_code=SAVE10"));
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(ApplyCouponFragment.TAG));
        // Leaving the coupon screen by back must not finish the cart too.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void noConnectionShowsNoInternet() throws Exception {
        // Pointing the server address at CLOSED makes the request fail for want of a connection.
        SharedPreferencesManager.getInstance().setServerIp(CLOSED);
        assertEquals(activity.getString(R.string.no_internet), check("SAVE10"));
        // No apply_coupon event is logged when the request never reaches the server.
        assertEquals("", events("apply_coupon"));
    }

    private String check(String code) throws InterruptedException {
        ((EditText) activity.findViewById(R.id.coupon_code_editText)).setText(code);
        activity.findViewById(R.id.checkButton).performClick();
        return snackbar();
    }

    /**
     * Waits for a shown snackbar that is not the one returned last time, so two checks in a row
     * don't read the same message.
     */
    private String snackbar() throws InterruptedException {
        waitFor(() -> {
            TextView view = activity.findViewById(com.google.android.material.R.id.snackbar_text);
            return view != null && view != lastSnackbar && view.isShown();
        });
        lastSnackbar = activity.findViewById(com.google.android.material.R.id.snackbar_text);
        return lastSnackbar.getText().toString();
    }

    /**
     * Joins the matching log lines so a test can search them all with contains, or compare against
     * an empty string when none were logged.
     */
    private static String events(String name) {
        return String.join("\n", Logs.of("FirebaseAnalytics", "logEvent: " + name));
    }

    private RecyclerView list() {
        return activity.findViewById(R.id.couponListRecycleView);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
