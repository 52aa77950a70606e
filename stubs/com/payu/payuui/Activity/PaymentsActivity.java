// Stand-in for PayU's payment screen (com.payu.payuui.Activity.PaymentsActivity), billing: it answers unpaid
// (RESULT_CANCELED, "payu_response" with status failure) unless a test's own call to answerNextPaid() asks for paid.
package com.payu.payuui.Activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.payu.india.Model.PayuConfig;

import org.json.JSONObject;

public class PaymentsActivity extends Activity {

    private static boolean sAnswerNextPaid;

    /** Test hook: the next payment is answered as paid. */
    public static void answerNextPaid() {
        sAnswerNextPaid = true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // No payment page is shown and nothing is charged: the screen builds its answer and
        // finishes at once. PayU's screen, by contrast, lets the user choose a payment option and
        // pay.
        super.onCreate(savedInstanceState);
        PayuConfig config = (PayuConfig) getIntent().getSerializableExtra("payuConfig");
        Uri post = Uri.parse("?" + (config == null || config.getData() == null ? "" : config.getData()));
        Log.i("PayU", "payment: " + (config == null ? null : config.getData()));
        boolean paid = sAnswerNextPaid && post.getQueryParameter("hash") != null;
        sAnswerNextPaid = false;
        JSONObject answer = new JSONObject();
        try {
            for (String name : new String[]{"txnid", "amount", "productinfo", "firstname", "email", "bankcode"})
                answer.put(name, post.getQueryParameter(name));
            answer.put("mode", post.getQueryParameter("pg"));
            answer.put("status", paid ? "success" : "failure");
            answer.put("unmappedstatus", paid ? "captured" : "userCancelled");
        } catch (Exception e) {
            Log.e("PayU", String.valueOf(e));
        }
        setResult(paid ? RESULT_OK : RESULT_CANCELED, new Intent().putExtra("payu_response", answer.toString())
                .putExtra("result", answer.optString("status")));
        finish();
    }
}
