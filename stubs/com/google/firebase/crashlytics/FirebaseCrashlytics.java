// Stand-in for Firebase Crashlytics (com.google.firebase:firebase-crashlytics): logs what it receives.
package com.google.firebase.crashlytics;

import android.util.Log;

public class FirebaseCrashlytics {

    private static final String TAG = "FirebaseCrashlytics";
    private static final FirebaseCrashlytics sInstance = new FirebaseCrashlytics();

    public static FirebaseCrashlytics getInstance() {
        return sInstance;
    }

    /**
     * Only logs; the library keeps messages for crash reports.
     */
    public void log(String message) {
        Log.i(TAG, "log: " + message);
    }

    public void setUserId(String userId) {
        Log.i(TAG, "setUserId: " + userId);
    }
}
