package com.synera.android.network;

import android.content.Context;

import com.synera.android.R;
import com.synera.android.Synera;
import com.synera.android.Utils.SharedPreferencesManager;
import com.synera.android.managers.EventManager;
import com.synera.android.sharedresources.Logger;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * The headers the app sends with its API requests: app token, device and app, and the signed-in user's auth.
 */
public class Headers {

    public static HashMap<String, String> getRequestHeaders() {
        Context context = Synera.getAppContext();
        SharedPreferencesManager sharedPreferencesManager = new SharedPreferencesManager(context);
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Token", context.getString(R.string.token));
        headers.put("Device-ID", NetworkUtil.getDeviceId(context));
        headers.put("app_source", NetworkUtil.getSource());
        headers.put("app_version", NetworkUtil.getAppVersion());
        headers.put("Sub-App", EventManager.SUB_APP);
        if (sharedPreferencesManager.getLoggedIn()) {
            try {
                // The stored login response keeps each auth header as an array; the first value is sent.
                JSONObject authHeaders = new JSONObject(sharedPreferencesManager.getLoginResponse()).getJSONObject("mHeaders");
                for (String name : new String[]{"access-token", "client", "token-type", "uid"}) {
                    headers.put(name, authHeaders.getJSONArray(name).get(0).toString());
                }
            } catch (JSONException e) {
                Logger.d("Headers", e.toString());
            }
        }
        return headers;
    }
}
