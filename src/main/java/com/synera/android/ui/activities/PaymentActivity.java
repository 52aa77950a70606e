package com.synera.android.ui.activities;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The payment screen; holds the pay type and payment option of the current payment.
 */
public class PaymentActivity extends AppCompatActivity {

    public static String PAY_TYPE = "";
    public static String PAYMENT_OPTION = "";
}
