// Stand-in for PayU's PaymentPostParams: the form post data of a payment by a payment mode (e.g. "NB" with its bank code).
package com.payu.india.PostParams;

import com.payu.india.Model.PaymentParams;
import com.payu.india.Model.PostData;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PaymentPostParams {

    private final PaymentParams mPaymentParams;
    private final String mPaymentMode;

    public PaymentPostParams(PaymentParams paymentParams, String paymentMode) {
        mPaymentParams = paymentParams;
        mPaymentMode = paymentMode;
    }

    public PostData getPaymentPostParams() {
        Map<String, String> params = mPaymentParams.getParams();
        List<String> mandatory = new ArrayList<>(List.of("key", "txnid", "amount", "productinfo", "firstname", "surl", "furl", "hash"));
        // Apart from bankcode for NB, this stub asks for no field that depends on the mode and
        // checks only that the fields are present. PayU's class, by contrast, checks the card
        // number, expiry and CVV for card modes.
        if ("NB".equals(mPaymentMode))
            mandatory.add("bankcode");
        for (String name : mandatory)
            if (params.get(name) == null || params.get(name).isEmpty())
                return new PostData(5, "ERROR", "Mandatory param " + name + " is missing");
        List<String> pairs = new ArrayList<>();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            pairs.add(entry.getKey());
            pairs.add(entry.getValue());
        }
        pairs.add("pg");
        pairs.add(mPaymentMode);
        return new PostData(0, "SUCCESS", form(pairs.toArray(new String[0])));
    }

    static String form(String[] namesAndValues) {
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < namesAndValues.length; i += 2) {
            form.append(i == 0 ? "" : "&").append(namesAndValues[i]).append('=');
            form.append(URLEncoder.encode(namesAndValues[i + 1] == null ? "" : namesAndValues[i + 1], StandardCharsets.UTF_8));
        }
        return form.toString();
    }
}
