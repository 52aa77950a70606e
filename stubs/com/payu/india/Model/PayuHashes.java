// Stand-in for PayU's PayuHashes: the hashes the merchant server made for one payment.
package com.payu.india.Model;

/**
 * Only paymentHash has a getter in this stub, while PayU's PayuHashes has a getter for each hash,
 * such as getVasForMobileSdkHash().
 */
public class PayuHashes {

    private String deleteCardHash;
    private String paymentHash;
    private String paymentRelatedDetailsForMobileSdkHash;
    private String saveCardHash;
    private String storedCardsHash;
    private String vasForMobileSdkHash;

    public void setDeleteCardHash(String deleteCardHash) {
        this.deleteCardHash = deleteCardHash;
    }

    public String getPaymentHash() {
        return paymentHash;
    }

    public void setPaymentHash(String paymentHash) {
        this.paymentHash = paymentHash;
    }

    public void setPaymentRelatedDetailsForMobileSdkHash(String hash) {
        this.paymentRelatedDetailsForMobileSdkHash = hash;
    }

    public void setSaveCardHash(String saveCardHash) {
        this.saveCardHash = saveCardHash;
    }

    public void setStoredCardsHash(String storedCardsHash) {
        this.storedCardsHash = storedCardsHash;
    }

    public void setVasForMobileSdkHash(String vasForMobileSdkHash) {
        this.vasForMobileSdkHash = vasForMobileSdkHash;
    }
}
