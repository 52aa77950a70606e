// Stand-in for PayU's PaymentDetails: one net-banking bank.
package com.payu.india.Model;

public class PaymentDetails {

    private String bankCode;
    private String bankId;
    private String bankName;
    private String pgId;

    public String getBankCode() {
        return bankCode;
    }

    public void setBankCode(String bankCode) {
        this.bankCode = bankCode;
    }

    /**
     * These two fields are set-only in this stub; PayU's class also has getBankId and getPgId.
     */
    public void setBankId(String bankId) {
        this.bankId = bankId;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public void setPgId(String pgId) {
        this.pgId = pgId;
    }
}
