/*
 * Typed getters and setters over one private SharedPreferences file, grouped into account, staging
 * server, remote config and cached pages, Google invite, and checkout. Each accessor maps to one
 * fixed key and supplies its own default when that key is absent. Setters write with apply(), so
 * the change is visible in memory at once while the disk write happens in the background.
 * getInstance builds a new wrapper over the application context on each call, so Synera.onCreate
 * must have run first.
 */
package com.synera.android.Utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.synera.android.Synera;

/**
 * The app's stored settings and cached responses, in one SharedPreferences file.
 */
public class SharedPreferencesManager {

    /**
     * Every accessor reads and writes this file, so changing the name leaves values saved under
     * the old name unread.
     */
    public static final String PREFS_NAME = "synera_preferences";

    private final SharedPreferences mPreferences;

    public SharedPreferencesManager(Context context) {
        mPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Not a singleton: each call wraps the SharedPreferences that Android keeps per file name in
     * the process, so repeated calls share one backing store. It throws a NullPointerException if
     * called before Synera.onCreate has set the context.
     */
    public static SharedPreferencesManager getInstance() {
        return new SharedPreferencesManager(Synera.getAppContext());
    }

    private String getString(String key, String defaultValue) {
        return mPreferences.getString(key, defaultValue);
    }

    private void put(String key, String value) {
        // apply() updates memory at once and writes to disk asynchronously, so a read right after
        // sees the new value, but a process crash straight after may lose it.
        mPreferences.edit().putString(key, value).apply();
    }

    private void put(String key, boolean value) {
        mPreferences.edit().putBoolean(key, value).apply();
    }

    // Account
    public String getAccountId() { return getString("account_id", null); }
    public String getUserName() { return getString("user_name", null); }
    public String getUserEmail() { return getString("user_email", null); }
    public String getCountryCode() { return getString("country_code", null); }
    /**
     * Returns an empty string, not null, when no login response has been saved, unlike the account
     * fields above.
     */
    public String getLoginResponse() { return getString("login_response", ""); }
    public boolean getLoggedIn() { return mPreferences.getBoolean("logged_in", false); }
    public boolean getFbLoggedIn() { return mPreferences.getBoolean("fb_logged_in", false); }
    public boolean getGoogleLoggedIn() { return mPreferences.getBoolean("google_logged_in", false); }
    public boolean getEmailLoggedIn() { return mPreferences.getBoolean("email_logged_in", false); }

    // Staging server: debuggable builds send requests to getServerIp() when the switch is on
    public String getServerIp() { return getString("server_ip", "http://127.0.0.1:8080/api/v1/"); }
    public void setServerIp(String serverIp) { put("server_ip", serverIp); }
    public boolean getStagingApkTest() { return mPreferences.getBoolean("staging_apk_test", false); }
    public void setStagingApkTest(boolean stagingApkTest) { put("staging_apk_test", stagingApkTest); }

    // Remote config and cached pages
    public long getFirebaseRemoteConfigCacheExpiry() { return mPreferences.getLong("remote_config_cache_expiry", 3600L); }
    public void setReturnImageSize(int size) { mPreferences.edit().putInt("return_image_size", size).apply(); }
    /**
     * Defaults to 24 when unset; this class has no setter for the key.
     */
    public int getStoryValidationPeriod() { return mPreferences.getInt("story_validation_period", 24); }
    public String getTimeStamp() { return getString("story_time_stamp", null); }
    public void setTimeStamp(String timeStamp) { put("story_time_stamp", timeStamp); }
    /**
     * Defaults to "[]", an empty JSON array, so parsing the menu before one is saved yields an
     * empty list rather than failing on empty text.
     */
    public String getMenu() { return getString("menu", "[]"); }
    public void setMenu(String menu) { put("menu", menu); }
    public String getHomeTabs() { return getString("home_tabs", ""); }
    public void setHomeTabs(String homeTabs) { put("home_tabs", homeTabs); }
    public String getHomePageCached() { return getString("home_page_cached", ""); }
    public void setHomePageCached(String homePage) { put("home_page_cached", homePage); }
    public void setStitchingWorksResponse(String response) { put("stitching_works_response", response); }
    public String getMostLikelyProduct() { return getString("most_likely_product", null); }
    public void setMostLikelyProduct(String productId) { put("most_likely_product", productId); }

    // Google invite
    public boolean getGoogleReferralInvite() { return mPreferences.getBoolean("google_invite_referral", false); }
    public void setGoogleInviteReferral(boolean invite) { put("google_invite_referral", invite); }
    public String getGoogleMessage() { return getString("google_invite_message", ""); }
    public void setGoogleInviteMessage(String message) { put("google_invite_message", message); }

    // Checkout
    public String getCreateOrderResponse() { return getString("create_order_response", ""); }
    public void setCreateOrderResponse(String response) { put("create_order_response", response); }
    /**
     * Reads 0 when nothing has been stored, the same code BaseAsync gives a request that got no
     * answer.
     */
    public int getCreateOrderResponseCode() { return mPreferences.getInt("create_order_response_code", 0); }
    public void setCreateOrderResponseCode(int code) { mPreferences.edit().putInt("create_order_response_code", code).apply(); }
    public String getCashBackMsg() { return getString("cashback_msg", null); }
    public void setCashbackMsg(String message) { put("cashback_msg", message); }
    public void setIbibiHash(String hash) { put("ibibo_hash", hash); }
    /**
     * Boolean flags go through the put(String, boolean) overload; this class has no getter for
     * these keys.
     */
    public void setJusPay(boolean jusPay) { put("juspay", jusPay); }
    public void setStripe(boolean stripe) { put("stripe", stripe); }
    public String getPayuNetbankingPaymentRelatedDetailsResponse() { return getString("payu_nb_payment_related_details", ""); }
    public void setPayuNetbankingPaymentRelatedDetailsResponse(String response) { put("payu_nb_payment_related_details", response); }
    public String getPayuNetbankingVasResponse() { return getString("payu_nb_vas", ""); }
    public void setPayuNetbankingVasResponse(String response) { put("payu_nb_vas", response); }
}
