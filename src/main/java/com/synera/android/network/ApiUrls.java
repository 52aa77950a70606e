package com.synera.android.network;

import com.synera.android.Synera;
import com.synera.android.Utils.SharedPreferencesManager;
import com.synera.android.sharedresources.AppConfig;

import java.util.regex.Matcher;

/**
 * Base URLs, and the server setting that points every request at the stored server when staging is on.
 */
public class ApiUrls {

    public static final String BASE_URL_STAGING = "https://staging-mobile.shop.example/api/v1/";

    /**
     * With the staging switch on, the url keeps its path and query and goes to getServerIp().
     */
    public static String getRequestUrl(String url) {
        SharedPreferencesManager sharedPreferencesManager = new SharedPreferencesManager(Synera.getAppContext());
        if (url == null || !AppConfig.testForStaging() || !sharedPreferencesManager.getStagingApkTest()) {
            return url;
        }
        String server = sharedPreferencesManager.getServerIp();
        server = server.endsWith("/") ? server : server + "/";
        return url.replaceFirst("^[A-Za-z][A-Za-z0-9+.-]*://[^/?#]*/?", Matcher.quoteReplacement(server));
    }
}
