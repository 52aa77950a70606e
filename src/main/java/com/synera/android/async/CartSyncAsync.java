package com.synera.android.async;

/**
 * Sends the cart to the server; the answer is not read.
 */
public class CartSyncAsync extends BaseAsync {
}
