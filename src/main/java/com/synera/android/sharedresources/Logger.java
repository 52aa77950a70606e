/*
 * Logs only in debug builds: each call is dropped unless Utils.isDebug is true, and a null message
 * prints as "null".
 */
package com.synera.android.sharedresources;

import android.util.Log;

import com.synera.android.Utils.Utils;

public class Logger {

    public static void d(String tag, String message) {
        if (Utils.isDebug())
            Log.d(tag, String.valueOf(message));
    }

    public static void v(String tag, String message) {
        if (Utils.isDebug())
            Log.v(tag, String.valueOf(message));
    }
}
