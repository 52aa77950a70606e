// Stand-in for the common part of PayU's web-service tasks: posts the config's data to PayU's postservice endpoint
// of its environment, through the app's network setting (ApiUrls), and parses the JSON answer in the background.
package com.payu.india.Tasks;

import android.os.AsyncTask;

import com.payu.india.Model.PayuConfig;
import com.payu.india.Model.PayuResponse;
import com.payu.india.Model.PostData;
import com.synera.android.network.ApiUrls;

import org.json.JSONObject;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

abstract class WebServiceTask extends AsyncTask<PayuConfig, String, PayuResponse> {

    static final String PRODUCTION_URL = "https://info.payu.in/merchant/postservice.php?form=2";
    static final String TEST_URL = "https://test.payu.in/merchant/postservice.php?form=2";

    /** Fills the response from the answer; false when the answer does not hold what was asked. */
    abstract boolean parse(JSONObject answer, PayuResponse response) throws Exception;

    @Override
    protected PayuResponse doInBackground(PayuConfig... configs) {
        PayuResponse response = new PayuResponse();
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(ApiUrls.getRequestUrl(
                    configs[0].getEnvironment() == 0 ? PRODUCTION_URL : TEST_URL)).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(configs[0].getData().getBytes(StandardCharsets.UTF_8));
            }
            JSONObject answer;
            try (InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream()) {
                answer = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
            response.setResponseStatus(parse(answer, response) ? new PostData(0, "SUCCESS", answer.optString("msg"))
                    : new PostData(5, "ERROR", answer.optString("msg", "Unexpected answer")));
        } catch (Exception e) {
            response.setResponseStatus(new PostData(5, "ERROR", String.valueOf(e)));
        }
        return response;
    }
}
