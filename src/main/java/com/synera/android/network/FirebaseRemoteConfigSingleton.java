/*
 * Lazily creates one FirebaseRemoteConfig and keeps it, registering the XML defaults on first use
 * so that reads before a fetch fall back to them; getRemoteConfig is the same call under another
 * name.
 */
package com.synera.android.network;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.synera.android.R;

/**
 * The app's one Remote Config object, with the defaults shipped in res/xml/remote_config_defaults.xml.
 */
public class FirebaseRemoteConfigSingleton {

    private static FirebaseRemoteConfig sRemoteConfig;

    /**
     * Synchronized, so two first calls at once cannot both see null and register the defaults
     * twice.
     */
    public static synchronized FirebaseRemoteConfig getInstance() {
        if (sRemoteConfig == null) {
            sRemoteConfig = FirebaseRemoteConfig.getInstance();
            sRemoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);
        }
        return sRemoteConfig;
    }

    public static FirebaseRemoteConfig getRemoteConfig() {
        return getInstance();
    }
}
