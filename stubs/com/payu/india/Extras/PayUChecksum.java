// Stand-in for PayU's PayUChecksum: the payment hash, sha512 of key|txnid|amount|productinfo|firstname|email|udf1..udf5||||||salt.
package com.payu.india.Extras;

import com.payu.india.Model.PostData;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class PayUChecksum {

    private String key, txnid, amount, productinfo, firstname, email, salt;
    private final String[] udf = {"", "", "", "", ""};

    public void setKey(String key) { this.key = key; }
    public void setTxnid(String txnid) { this.txnid = txnid; }
    public void setAmount(String amount) { this.amount = amount; }
    public void setProductinfo(String productinfo) { this.productinfo = productinfo; }
    public void setFirstname(String firstname) { this.firstname = firstname; }
    public void setEmail(String email) { this.email = email; }
    public void setSalt(String salt) { this.salt = salt; }
    public void setUdf1(String v) { udf[0] = v == null ? "" : v; }
    public void setUdf2(String v) { udf[1] = v == null ? "" : v; }
    public void setUdf3(String v) { udf[2] = v == null ? "" : v; }
    public void setUdf4(String v) { udf[3] = v == null ? "" : v; }
    public void setUdf5(String v) { udf[4] = v == null ? "" : v; }

    /** Code 0 with the hash as result, or an error code naming the first missing field. */
    public PostData getHash() {
        String[] names = {"key", "txnid", "amount", "productinfo", "firstname", "email", "salt"};
        String[] values = {key, txnid, amount, productinfo, firstname, email, salt};
        for (int i = 0; i < names.length; i++)
            if (values[i] == null)
                return new PostData(5, "ERROR", "Mandatory param " + names[i] + " is missing");
        return new PostData(0, "SUCCESS", sha512(String.join("|", key, txnid, amount, productinfo, firstname, email)
                + "|" + String.join("|", udf) + "||||||" + salt));
    }

    public static String sha512(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-512").digest(text.getBytes(StandardCharsets.UTF_8)))
                hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
