// Stand-in for the Facebook SDK's AppLinkData (com.facebook.android:facebook-applinks): no deferred
// app link exists unless a test stores one with setDeferredTargetUri.
package com.facebook.applinks;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

public class AppLinkData {

    private static Uri sDeferredTargetUri;
    private final Uri mTargetUri;

    public interface CompletionHandler {
        void onDeferredAppLinkDataFetched(AppLinkData appLinkData);
    }

    private AppLinkData(Uri targetUri) {
        mTargetUri = targetUri;
    }

    /** Test hook: the link the next fetch finds; null for none. */
    public static synchronized void setDeferredTargetUri(Uri targetUri) {
        sDeferredTargetUri = targetUri;
    }

    public static void fetchDeferredAppLinkData(Context context, CompletionHandler completionHandler) {
        Uri targetUri;
        synchronized (AppLinkData.class) {
            targetUri = sDeferredTargetUri;
            sDeferredTargetUri = null;
        }
        Log.i("AppLinkData", "fetchDeferredAppLinkData: " + targetUri);
        completionHandler.onDeferredAppLinkDataFetched(targetUri == null ? null : new AppLinkData(targetUri));
    }

    public Uri getTargetUri() {
        return mTargetUri;
    }
}
