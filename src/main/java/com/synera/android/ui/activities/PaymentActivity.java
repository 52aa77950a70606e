/*
 * Runs the payment screen. onCreate parses the options from AVAILABLE_PAY_OPTIONS, shows the
 * amount and the address, and chooses which options are visible from whether Juspay options exist.
 * Every option's click goes through open, which records the choice in the static PAYMENT_OPTION
 * and PAY_TYPE and stacks that option's fragment; the option list stays hidden while any fragment
 * is on the back stack. onActivityResult handles only request 100: it passes the stored
 * create-order response, or PayU's failure data, to ThankYouActivity and then closes this screen.
 */
package com.synera.android.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.synera.android.R;
import com.synera.android.Utils.AddressUtil;
import com.synera.android.Utils.SharedPreferencesManager;
import com.synera.android.models.OrderPlacedResponse.Address;
import com.synera.android.models.PaymentOptionsDetail.AvailablePaymentOptions;
import com.synera.android.models.PaymentRelatedInfo.PaymentRelatedInfo;
import com.synera.android.ui.fragments.GooglePayFragment;
import com.synera.android.ui.fragments.JusPay_StoredCardsFragment;
import com.synera.android.ui.fragments.NBFragment;
import com.synera.android.ui.fragments.UpiPayFragment;

/**
 * The payment screen, started with AVAILABLE_PAY_OPTIONS (JSON) and "You Pay": offers net banking (PayU, or Juspay
 * when Juspay options are given), Google Pay, UPI and saved cards, and opens the chosen one with those extras.
 * Holds the pay type and payment option of the current payment; PayU's answer (request 100) opens the thank-you screen.
 */
public class PaymentActivity extends AppCompatActivity {

    /**
     * Both are public static, so they outlive this screen, and any class can read the values set
     * by the latest open call.
     */
    public static String PAY_TYPE = "";
    public static String PAYMENT_OPTION = "";

    private static final int PAYU_REQUEST_CODE = 100;
    private AvailablePaymentOptions mAvailablePaymentOptions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment);
        // AVAILABLE_PAY_OPTIONS must carry the options JSON with its details, because the next
        // line reads details without a null check.
        mAvailablePaymentOptions = new Gson().fromJson(getIntent().getStringExtra("AVAILABLE_PAY_OPTIONS"), AvailablePaymentOptions.class);
        AvailablePaymentOptions.Details details = mAvailablePaymentOptions.getDetails();
        // The presence of Juspay options alone decides whether Google Pay and UPI show and whether
        // saved cards can show, and every fragment receives it as juspay_enable.
        boolean juspay = details.getJuspayPaymentOptions() != null;
        ((TextView) findViewById(R.id.order_total)).setText(getIntent().getStringExtra("You Pay"));
        // The shipping address is used first and the billing address second; with neither, the
        // address text keeps its layout value.
        Address address = AddressUtil.getShippingAddress() != null ? AddressUtil.getShippingAddress() : AddressUtil.getBillingAddress();
        if (address != null)
            ((TextView) findViewById(R.id.address_text)).setText(address.getCity() + ", " + address.getState() + " " + address.getPincode());
        findViewById(R.id.pay_google_pay).setVisibility(juspay ? View.VISIBLE : View.GONE);
        findViewById(R.id.pay_upi).setVisibility(juspay ? View.VISIBLE : View.GONE);
        // Saved cards need Juspay and at least one stored card; a null or empty card list hides
        // the row.
        findViewById(R.id.pay_saved_cards).setVisibility(juspay && details.getJuspaySavedCards() != null
                && !details.getJuspaySavedCards().isEmpty() ? View.VISIBLE : View.GONE);
        // This code does not change the net-banking row's visibility; its pay type is the
        // net-banking value from the server's options, while Google Pay and UPI both pass "UPI".
        findViewById(R.id.pay_net_banking).setOnClickListener(v -> open(new NBFragment(), "Net Banking",
                details.getPaymentOptions().getNetBanking().getValue()));
        findViewById(R.id.pay_google_pay).setOnClickListener(v -> open(new GooglePayFragment(), "Google Pay", "UPI"));
        findViewById(R.id.pay_upi).setOnClickListener(v -> open(new UpiPayFragment(), "UPI", "UPI"));
        findViewById(R.id.pay_saved_cards).setOnClickListener(v -> open(new JusPay_StoredCardsFragment(), "Saved Cards",
                getString(R.string.saved_card)));
        // Hides the option list while any payment fragment is stacked and shows it again once the
        // last one is popped.
        getSupportFragmentManager().addOnBackStackChangedListener(() -> findViewById(R.id.payment_options)
                .setVisibility(getSupportFragmentManager().getBackStackEntryCount() == 0 ? View.VISIBLE : View.GONE));
    }

    private void open(Fragment fragment, String paymentOption, String payType) {
        PAYMENT_OPTION = paymentOption;
        PAY_TYPE = payType;
        // The fragment receives a copy of all the launch extras, including "You Pay" and the
        // options JSON, plus the juspay_enable flag.
        Bundle arguments = new Bundle(getIntent().getExtras());
        arguments.putBoolean("juspay_enable", mAvailablePaymentOptions.getDetails().getJuspayPaymentOptions() != null);
        fragment.setArguments(arguments);
        // Fragments are added over payment_container rather than replacing it, and each back-stack
        // entry is named by its option label.
        getSupportFragmentManager().beginTransaction().add(R.id.payment_container, fragment).addToBackStack(paymentOption).commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The superclass handles every result first; this screen acts only on PayU's request code.
        if (requestCode != PAYU_REQUEST_CODE)
            return;
        SharedPreferencesManager sharedPreferencesManager = new SharedPreferencesManager(this);
        Intent intent = new Intent(this, ThankYouActivity.class);
        // On RESULT_OK the thank-you screen gets the create-order response saved in preferences,
        // under both "Response Body" and "response". Any other result sends PayU's payu_response
        // extra instead, or the text "null" when no data came back.
        if (resultCode == RESULT_OK) {
            intent.putExtra("PAYMENT_OPTION", "Payu Success");
            intent.putExtra("Response Body", sharedPreferencesManager.getCreateOrderResponse());
            intent.putExtra("Response Code", String.valueOf(sharedPreferencesManager.getCreateOrderResponseCode()));
            intent.putExtra("response", sharedPreferencesManager.getCreateOrderResponse());
        } else {
            intent.putExtra("ORDER_FAILED_RESPONSE", data == null ? "null" : String.valueOf(data.getStringExtra("payu_response")));
            intent.putExtra("PAYMENT_OPTION", "Payu Failed");
        }
        // The amount is the static PaymentRelatedInfo.ORDER_TOTAL, which is "0" unless it was set
        // elsewhere.
        intent.putExtra("AMOUNT", PaymentRelatedInfo.ORDER_TOTAL);
        intent.putExtra("HEX_SYMBOL", mAvailablePaymentOptions.getDetails().getHexSymbol());
        // CLEAR_TOP removes any activities above an existing ThankYouActivity in the task, and
        // finish then closes this screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }
}
