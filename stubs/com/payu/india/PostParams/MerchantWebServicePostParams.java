// Stand-in for PayU's MerchantWebServicePostParams: the form post data of one web-service call.
package com.payu.india.PostParams;

import com.payu.india.Model.MerchantWebService;
import com.payu.india.Model.PostData;

public class MerchantWebServicePostParams {

    private final MerchantWebService mMerchantWebService;

    public MerchantWebServicePostParams(MerchantWebService merchantWebService) {
        mMerchantWebService = merchantWebService;
    }

    public PostData getMerchantWebServicePostParams() {
        MerchantWebService ws = mMerchantWebService;
        String[] names = {"key", "command", "hash"};
        String[] values = {ws.getKey(), ws.getCommand(), ws.getHash()};
        for (int i = 0; i < names.length; i++)
            if (values[i] == null || values[i].isEmpty())
                return new PostData(5, "ERROR", "Mandatory param " + names[i] + " is missing");
        return new PostData(0, "SUCCESS", PaymentPostParams.form(new String[]{"key", ws.getKey(), "command", ws.getCommand(),
                "var1", ws.getVar1(), "hash", ws.getHash()}));
    }
}
