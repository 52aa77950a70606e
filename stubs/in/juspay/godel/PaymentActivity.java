// Stand-in for Juspay's payment screen (in.juspay.godel.PaymentActivity), billing: it answers unpaid
// (RESULT_CANCELED, a "payload" with status USER_ABORTED) unless a test's own call to setNextStatus sets CHARGED.
package in.juspay.godel;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import org.json.JSONObject;

public class PaymentActivity extends Activity {

    private static String sNextStatus;

    /** Test hook: the status the next payment ends with. */
    public static void setNextStatus(String status) {
        sNextStatus = status;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // No payment flow is shown: the screen builds its payload and finishes at once. Juspay's
        // screen, by contrast, takes the user through the payment.
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();
        Log.i("Juspay", "payment: merchant " + extras.getString("merchant_id") + ", order " + extras.getString("order_id")
                + ", payload " + extras.getString("payload"));
        String status = sNextStatus == null ? "USER_ABORTED" : sNextStatus;
        sNextStatus = null;
        JSONObject payload = new JSONObject();
        try {
            JSONObject request = new JSONObject(extras.getString("payload", "{}"));
            if (extras.getString("merchant_id", "").isEmpty() || extras.getString("order_id", "").isEmpty() || !request.has("opName"))
                status = "INVALID_REQUEST";
            payload.put("order_id", extras.getString("order_id")).put("opName", request.optString("opName"));
        } catch (Exception e) {
            status = "INVALID_REQUEST";
        }
        try {
            payload.put("status", status);
        } catch (Exception e) {
            Log.e("Juspay", String.valueOf(e));
        }
        setResult("CHARGED".equals(status) ? RESULT_OK : RESULT_CANCELED, new Intent().putExtra("payload", payload.toString()));
        finish();
    }
}
