/*
 * Static holder that carries the chosen billing and shipping addresses from the address step to
 * later checkout code. setAddresses writes all four values together, and the getters read them
 * back until the next call. The state is process-wide and has no locking; before the first
 * setAddresses the ids read 0 and the addresses null.
 */
package com.synera.android.Utils;

import com.synera.android.models.OrderPlacedResponse.Address;

/**
 * The billing and shipping addresses chosen for the order being placed.
 */
public class AddressUtil {

    private static int sBillingId, sShippingId;
    private static Address sBillingAddress, sShippingAddress;

    /**
     * Replaces both id and address pairs in one call, so neither id is left out of step with its
     * address.
     */
    public static void setAddresses(int billingId, Address billingAddress, int shippingId, Address shippingAddress) {
        sBillingId = billingId;
        sBillingAddress = billingAddress;
        sShippingId = shippingId;
        sShippingAddress = shippingAddress;
    }

    public static int getBilling_id() {
        return sBillingId;
    }

    public static int getShipping_id() {
        return sShippingId;
    }

    public static Address getBillingAddress() {
        return sBillingAddress;
    }

    public static Address getShippingAddress() {
        return sShippingAddress;
    }
}
