package com.synera.android.sharedresources;

import com.synera.android.Utils.Utils;

public class AppConfig {

    /**
     * Debuggable builds may point requests at a staging server (see SharedPreferencesManager).
     */
    public static boolean testForStaging() {
        return Utils.isDebug();
    }
}
