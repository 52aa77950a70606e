/*
 * Reads the campaign parameters held in the "utm_data" preferences as JSON, and clears them.
 * getInstance builds a new wrapper on each call, so instances share only the underlying
 * preferences file.
 */
package com.synera.android.managers;

import android.content.Context;
import android.content.SharedPreferences;

import com.synera.android.Synera;
import com.synera.android.sharedresources.Logger;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * The campaign (utm_*) parameters the app was opened with, sent along with an order.
 */
public class UTMManager {

    private final SharedPreferences mPreferences;

    private UTMManager(Context context) {
        mPreferences = context.getSharedPreferences("utm_data", Context.MODE_PRIVATE);
    }

    public static UTMManager getInstance() {
        return new UTMManager(Synera.getAppContext());
    }

    public JSONObject getJson() {
        JSONObject json = new JSONObject();
        try {
            // Every stored value becomes a string, so a stored int 5 is put as "5".
            for (Map.Entry<String, ?> entry : mPreferences.getAll().entrySet())
                json.put(entry.getKey(), String.valueOf(entry.getValue()));
        } catch (JSONException e) {
            // On failure, the entries put so far are kept and the partial object is returned.
            Logger.d("UTMManager", e.toString());
        }
        return json;
    }

    public void clearUTMData() {
        // apply() writes in the background, but readers of the same preferences see the cleared
        // state at once.
        mPreferences.edit().clear().apply();
    }
}
