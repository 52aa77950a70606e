// Stand-in for Firebase Remote Config (com.google.firebase:firebase-config): no server, so only the
// defaults the app sets are served; fetch fails.
package com.google.firebase.remoteconfig;

import android.content.res.XmlResourceParser;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import org.xmlpull.v1.XmlPullParser;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig {

    private static final String TAG = "FirebaseRemoteConfig";
    private static FirebaseRemoteConfig sInstance;
    private final Map<String, String> mValues = new HashMap<>();

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (sInstance == null)
            sInstance = new FirebaseRemoteConfig();
        return sInstance;
    }

    /**
     * Reads a defaults file of the form &lt;defaultsMap&gt;&lt;entry&gt;&lt;key/&gt;&lt;value/&gt;&lt;/entry&gt;...
     */
    public Task<Void> setDefaultsAsync(int resourceId) {
        Map<String, String> defaults = new HashMap<>();
        // Parsing runs on the calling thread and the returned task is already complete, whereas
        // the library loads defaults in the background. FirebaseApp.initializeApp must have run
        // first, or getInstance throws and the task fails.
        try (XmlResourceParser parser = FirebaseApp.getInstance().getApplicationContext().getResources().getXml(resourceId)) {
            String element = null, key = null, value = null;
            for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
                if (type == XmlPullParser.START_TAG) {
                    element = parser.getName();
                } else if (type == XmlPullParser.TEXT && element != null) {
                    if (element.equals("key")) key = parser.getText();
                    else if (element.equals("value")) value = parser.getText();
                } else if (type == XmlPullParser.END_TAG) {
                    if (parser.getName().equals("entry") && key != null)
                        defaults.put(key, value == null ? "" : value);
                    if (parser.getName().equals("entry")) key = value = null;
                    element = null;
                }
            }
        } catch (Exception e) {
            Log.w(TAG, "setDefaultsAsync: " + e);
            return Tasks.forException(e);
        }
        synchronized (mValues) {
            mValues.putAll(defaults);
        }
        Log.i(TAG, "setDefaultsAsync: " + defaults);
        return Tasks.forResult(null);
    }

    public Task<Void> fetch(long minimumFetchIntervalInSeconds) {
        Log.i(TAG, "fetch: " + minimumFetchIntervalInSeconds);
        return Tasks.forException(new IOException("Remote Config is not served"));
    }

    public Task<Boolean> activate() {
        Log.i(TAG, "activate: nothing fetched");
        return Tasks.forResult(false);
    }

    public String getString(String key) {
        synchronized (mValues) {
            String value = mValues.get(key);
            return value == null ? "" : value;
        }
    }

    public boolean getBoolean(String key) {
        return getString(key).trim().toLowerCase().matches("1|true|t|yes|y|on");
    }

    public long getLong(String key) {
        try {
            return Long.parseLong(getString(key).trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }
}
