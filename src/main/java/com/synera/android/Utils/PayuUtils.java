/*
 * Computes PayU web-service request hashes. Both public methods join the merchant key, command,
 * var1 and salt with "|" and pass the text to sha512, which returns the digest as lowercase hex.
 * The production and staging methods differ only in which key leads the string; they share one
 * salt.
 */
package com.synera.android.Utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Hashes of PayU web-service calls: sha512 of key|command|var1|salt, with the live or the test merchant key.
 */
public class PayuUtils {

    private static final String PRODUCTION_KEY = "YOUR_PAYU_LIVE_MERCHANT_KEY";
    private static final String STAGING_KEY = "YOUR_PAYU_TEST_MERCHANT_KEY";
    private static final String SALT = "YOUR_PAYU_MERCHANT_SALT";

    public static String generateWebServiceProductionHashFromSDK(String command, String var1) {
        return sha512(PRODUCTION_KEY + "|" + command + "|" + var1 + "|" + SALT);
    }

    public static String generateWebServiceStagingHashFromSDK(String command, String var1) {
        return sha512(STAGING_KEY + "|" + command + "|" + var1 + "|" + SALT);
    }

    private static String sha512(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            // Each digest byte becomes two hex digits, and %02x keeps leading zeros (byte 0x0a
            // gives "0a", not "a"), so the 64-byte SHA-512 digest always yields 128 characters.
            for (byte b : MessageDigest.getInstance("SHA-512").digest(text.getBytes(StandardCharsets.UTF_8)))
                hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (Exception e) {
            // Any failure from the digest is wrapped in an unchecked exception, so callers need no
            // try/catch.
            throw new IllegalStateException(e);
        }
    }
}
