package com.synera.android.async;

import com.synera.android.network.Response;

/**
 * Submitting a credit to the server; only its listener is used so far.
 */
public class SubmitCreditToServerAsync {

    public interface CreditSubmitListener {
        void onCreditSubmitted(Response response);

        void onCreditSubmitFailed(Response response);
    }
}
