/*
 * Gson model of the reply to creating an order paid online. Next to the order number and
 * OrderDetails, it carries PayuMobileCreateParams, the PayU request fields the server built,
 * including the hash. The app reads these values as given rather than computing them.
 */
package com.synera.android.models.Payu;

import com.google.gson.annotations.SerializedName;
import com.synera.android.models.OrderPlacedResponse.OrderDetails;

/**
 * The server's answer to creating an order to be paid online, with the PayU parameters and hashes it made.
 */
public class CreateOrderPayu {

    @SerializedName("number")
    private String number;
    @SerializedName("order_details")
    private OrderDetails orderDetails;
    @SerializedName("payu_mobile_create_params")
    private PayuMobileCreateParams payuMobileCreateParams;

    public String getNumber() {
        return number;
    }

    public OrderDetails getOrderDetails() {
        return orderDetails;
    }

    public PayuMobileCreateParams getPayuMobileCreateParams() {
        return payuMobileCreateParams;
    }

    public static class PayuMobileCreateParams {
        /**
         * These fields have no SerializedName, so Gson binds each by its Java name. The snake_case
         * names must match the JSON keys exactly, and renaming a field breaks its binding without
         * an error.
         */
        private String productinfo, txnid, email, firstname, phone, hash;
        private String address1, address2, city, state, country, zipcode;
        /**
         * The shipping fields mirror the billing address fields and add shipping_phone.
         */
        private String shipping_address1, shipping_address2, shipping_city, shipping_state, shipping_country,
                shipping_zipcode, shipping_phone;
        /**
         * These are plain strings from the server; this class neither parses nor checks them.
         */
        private String payment_related_details_for_mobile_sdk, vas_for_mobile_sdk, merchant_ibibo_codes,
                delete_user_card, get_user_cards, save_user_card;

        public String getProductinfo() { return productinfo; }
        public String getTxnid() { return txnid; }
        public String getEmail() { return email; }
        public String getFirstname() { return firstname; }
        public String getPhone() { return phone; }
        public String getHash() { return hash; }
        public String getAddress1() { return address1; }
        public String getAddress2() { return address2; }
        public String getCity() { return city; }
        public String getState() { return state; }
        public String getCountry() { return country; }
        public String getZipcode() { return zipcode; }
        /**
         * The getters use camelCase over the snake_case fields, so only the field names must match
         * the JSON.
         */
        public String getShippingAddress1() { return shipping_address1; }
        public String getShippingAddress2() { return shipping_address2; }
        public String getShippingCity() { return shipping_city; }
        public String getShippingState() { return shipping_state; }
        public String getShippingCountry() { return shipping_country; }
        public String getShippingZipcode() { return shipping_zipcode; }
        public String getShippingPhone() { return shipping_phone; }
        public String getPaymentRelatedDetailsForMobileSdk() { return payment_related_details_for_mobile_sdk; }
        public String getVasForMobileSdk() { return vas_for_mobile_sdk; }
        public String getMerchantIbiboCodes() { return merchant_ibibo_codes; }
        public String getDeleteUserCard() { return delete_user_card; }
        /**
         * The doubled "Get" comes from the field name get_user_cards.
         */
        public String getGetUserCards() { return get_user_cards; }
        public String getSaveUserCard() { return save_user_card; }
    }
}
