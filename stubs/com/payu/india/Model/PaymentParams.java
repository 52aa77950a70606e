// Stand-in for PayU's PaymentParams: the fields of one payment, kept under PayU's post parameter names.
package com.payu.india.Model;

import java.util.LinkedHashMap;
import java.util.Map;

public class PaymentParams {

    private final Map<String, String> params = new LinkedHashMap<>();

    /** The set fields by post parameter name, in the order they were set. */
    public Map<String, String> getParams() {
        return params;
    }

    private void set(String name, String value) {
        params.put(name, value);
    }

    /**
     * Getters exist here only for these fields, so phone, surl, hash, bankcode and the address
     * fields can be read back only through getParams(), unlike PayU's class, which has a getter
     * for each field.
     */
    public String getKey() { return params.get("key"); }
    public String getAmount() { return params.get("amount"); }
    public String getTxnId() { return params.get("txnid"); }
    public String getProductInfo() { return params.get("productinfo"); }
    public String getFirstName() { return params.get("firstname"); }
    public String getEmail() { return params.get("email"); }
    public String getUdf1() { return params.get("udf1"); }
    public String getUdf2() { return params.get("udf2"); }
    public String getUdf3() { return params.get("udf3"); }
    public String getUdf4() { return params.get("udf4"); }
    public String getUdf5() { return params.get("udf5"); }
    public String getUserCredentials() { return params.get("user_credentials"); }

    public void setKey(String v) { set("key", v); }
    public void setAmount(String v) { set("amount", v); }
    public void setTxnId(String v) { set("txnid", v); }
    public void setProductInfo(String v) { set("productinfo", v); }
    public void setFirstName(String v) { set("firstname", v); }
    public void setEmail(String v) { set("email", v); }
    public void setPhone(String v) { set("phone", v); }
    public void setSurl(String v) { set("surl", v); }
    public void setFurl(String v) { set("furl", v); }
    public void setHash(String v) { set("hash", v); }
    public void setUdf1(String v) { set("udf1", v); }
    public void setUdf2(String v) { set("udf2", v); }
    public void setUdf3(String v) { set("udf3", v); }
    public void setUdf4(String v) { set("udf4", v); }
    public void setUdf5(String v) { set("udf5", v); }
    public void setUserCredentials(String v) { set("user_credentials", v); }
    public void setBankCode(String v) { set("bankcode", v); }
    public void setAddress1(String v) { set("address1", v); }
    public void setAddress2(String v) { set("address2", v); }
    public void setCity(String v) { set("city", v); }
    public void setState(String v) { set("state", v); }
    public void setCountry(String v) { set("country", v); }
    public void setZipCode(String v) { set("zipcode", v); }
    public void setShippingAddress1(String v) { set("shipping_address1", v); }
    public void setShippingAddress2(String v) { set("shipping_address2", v); }
    public void setShippingCity(String v) { set("shipping_city", v); }
    public void setShippingState(String v) { set("shipping_state", v); }
    public void setShippingCountry(String v) { set("shipping_country", v); }
    public void setShippingZipCode(String v) { set("shipping_zipcode", v); }
    public void setShippingPhone(String v) { set("shipping_phone", v); }
}
