// Stand-in for Firebase's FirebaseApp (com.google.firebase:firebase-common): holds the application context.
package com.google.firebase;

import android.content.Context;
import android.util.Log;

public class FirebaseApp {

    private static FirebaseApp sInstance;
    private final Context mContext;

    private FirebaseApp(Context context) {
        mContext = context.getApplicationContext();
    }

    public static synchronized FirebaseApp initializeApp(Context context) {
        // Each call replaces the instance; the library throws IllegalStateException once a default
        // app exists.
        sInstance = new FirebaseApp(context);
        Log.d("FirebaseApp", "initializeApp: " + context.getPackageName());
        return sInstance;
    }

    public static synchronized FirebaseApp getInstance() {
        if (sInstance == null)
            throw new IllegalStateException("Default FirebaseApp is not initialized");
        return sInstance;
    }

    public Context getApplicationContext() {
        return mContext;
    }
}
