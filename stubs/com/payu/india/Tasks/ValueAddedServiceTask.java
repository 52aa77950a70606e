// Stand-in for PayU's ValueAddedServiceTask: which net-banking banks are up (1) or down (0).
package com.payu.india.Tasks;

import com.payu.india.Interfaces.ValueAddedServiceApiListener;
import com.payu.india.Model.PayuResponse;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;

public class ValueAddedServiceTask extends WebServiceTask {

    private final ValueAddedServiceApiListener mListener;

    public ValueAddedServiceTask(ValueAddedServiceApiListener listener) {
        mListener = listener;
    }

    @Override
    boolean parse(JSONObject answer, PayuResponse response) throws Exception {
        JSONObject status = answer.optJSONObject("netBankingStatus");
        if (status == null)
            return false;
        HashMap<String, Integer> downStatus = new HashMap<>();
        for (Iterator<String> codes = status.keys(); codes.hasNext(); ) {
            String code = codes.next();
            downStatus.put(code, status.getJSONObject(code).getInt("up_status"));
        }
        response.setNetBankingDownStatus(downStatus);
        return true;
    }

    @Override
    protected void onPostExecute(PayuResponse payuResponse) {
        mListener.onValueAddedServiceApiResponse(payuResponse);
    }
}
