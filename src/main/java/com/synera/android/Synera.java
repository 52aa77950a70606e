/*
 * Starts process-wide services once per process. It keeps the application context in a static
 * field for code that has no Context, such as SharedPreferencesManager.getInstance and
 * Utils.isDebug. It sets Fresco to fetch images through a fetcher whose URI passes through
 * ApiUrls.getRequestUrl, then initializes Firebase and the Facebook SDK. Last, it registers a
 * receiver that turns system connectivity changes into an in-app local broadcast. getAppContext
 * returns null until onCreate has run.
 */
package com.synera.android;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Uri;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.facebook.FacebookSdk;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.image.EncodedImage;
import com.facebook.imagepipeline.producers.Consumer;
import com.facebook.imagepipeline.producers.HttpUrlConnectionNetworkFetcher;
import com.facebook.imagepipeline.producers.ProducerContext;
import com.google.firebase.FirebaseApp;
import com.synera.android.Utils.Utils;
import com.synera.android.network.ApiUrls;

public class Synera extends Application {

    /**
     * Set in onCreate and null before it; it holds the application context, not an activity's.
     */
    private static Context sAppContext;

    public static Context getAppContext() {
        return sAppContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before any other setup, so everything later in this method, and anything it
        // reaches, finds the static context already set.
        sAppContext = getApplicationContext();
        // Images follow the app's server setting too (ApiUrls.getRequestUrl), like every other request.
        Fresco.initialize(this, ImagePipelineConfig.newBuilder(this).setNetworkFetcher(new HttpUrlConnectionNetworkFetcher() {
            @Override
            public HttpUrlConnectionNetworkFetchState createFetchState(Consumer<EncodedImage> consumer, ProducerContext context) {
                return new HttpUrlConnectionNetworkFetchState(consumer, context) {
                    @Override
                    public Uri getUri() {
                        // super.getUri() is the URL Fresco was asked to load; rewriting it here,
                        // at fetch time, means each image request is mapped by ApiUrls when it is
                        // fetched rather than once at startup.
                        return Uri.parse(ApiUrls.getRequestUrl(super.getUri().toString()));
                    }
                };
            }
        }).build());
        FirebaseApp.initializeApp(this);
        FacebookSdk.sdkInitialize(this);
        // Home reloads its cached tabs and boards on "connection_established" once the device is connected again.
        registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // CONNECTIVITY_ACTION fires when a network is lost as well as when one is gained,
                // so the local broadcast goes out only when a network is actually connected.
                if (Utils.isNetworkAvailable(context))
                    LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("connection_established"));
            }
        }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }
}
