package com.synera.android.models.juspay;

/**
 * One Juspay payment method: a bank or an app, by its gateway name.
 */
public class Payment_methods {

    private String gateway_name;
    private String logo;
    private String name;

    public String getGateway_name() {
        return gateway_name;
    }

    public void setGateway_name(String gateway_name) {
        this.gateway_name = gateway_name;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
