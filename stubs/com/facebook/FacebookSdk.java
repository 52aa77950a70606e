// Stand-in for the Facebook SDK's FacebookSdk (com.facebook.android:facebook-core): holds the app context.
package com.facebook;

import android.content.Context;
import android.util.Log;

public class FacebookSdk {

    private static Context sApplicationContext;

    public static synchronized void sdkInitialize(Context context) {
        sApplicationContext = context.getApplicationContext();
        Log.i("FacebookSdk", "sdkInitialize: " + context.getPackageName());
    }

    public static synchronized Context getApplicationContext() {
        // The real SDK throws FacebookSdkNotInitializedException here, not IllegalStateException.
        if (sApplicationContext == null)
            throw new IllegalStateException("The SDK has not been initialized, call FacebookSdk.sdkInitialize() first.");
        return sApplicationContext;
    }
}
