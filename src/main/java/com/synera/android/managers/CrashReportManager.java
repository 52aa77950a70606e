/*
 * Writes diagnostic text to the Firebase Crashlytics log through static methods. Each call fetches
 * the Crashlytics instance again and stores it in the shared public field before logging, so the
 * field holds whatever the last call obtained.
 */
package com.synera.android.managers;

import com.synera.android.Synera;
import com.synera.android.Utils.Utils;
import com.synera.android.sharedresources.Logger;

/**
 * Handles Crash reporting.
 */

public class CrashReportManager {
    public static com.google.firebase.crashlytics.FirebaseCrashlytics crashlytics;

    public static void logException(String message) {
        crashlytics = com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance();
        crashlytics.log(message);
    }

    /**
     * The logged text is the message, a newline and the exception's toString. A null exception
     * throws a NullPointerException.
     */
    public static void logException(Integer errorCode, String TAG, String message, Exception e) {
        crashlytics = com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance();
        crashlytics.log(message + "\n" + e.toString());
    }

    public static void notificationException(Integer type, String TAG, String message, Exception e) {
        crashlytics = com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance();
        crashlytics.log(message + "\n" + e.toString());
    }

    public static void logFrescoImageFail(String imageUrl, Throwable throwable) {
        // Image failures are recorded only while a network is available, so failures that happen
        // offline leave no Crashlytics entry.
        if (Utils.isNetworkAvailable(Synera.getAppContext())) {
            crashlytics = com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance();
            crashlytics.log(imageUrl + "\n" + throwable.toString());
            Logger.d(imageUrl, throwable.toString());
        }
    }

    public static void logImageFail(Integer type, String TAG, String url) {
        crashlytics = com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance();
        crashlytics.log(TAG + "\nImage failed for\n" + url);
    }
}
