// Stand-in for Branch Metrics' Android SDK (io.branch.sdk.android:library): resolves a link's $deeplink_path locally and logs what it receives.
package io.branch.referral;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONObject;

import io.branch.indexing.BranchUniversalObject;
import io.branch.referral.util.LinkProperties;

public class Branch {

    private static final String TAG = "Branch";
    private static Branch sInstance;

    public interface BranchUniversalReferralInitListener {
        void onInitFinished(BranchUniversalObject branchUniversalObject, LinkProperties linkProperties, BranchError error);
    }

    public static synchronized Branch getInstance() {
        if (sInstance == null)
            sInstance = new Branch();
        return sInstance;
    }

    public static Branch getInstance(Context context) {
        return getInstance();
    }

    public void setRetryCount(int retryCount) {
        Log.i(TAG, "setRetryCount: " + retryCount);
    }

    public void setRetryInterval(int retryInterval) {
        Log.i(TAG, "setRetryInterval: " + retryInterval);
    }

    /**
     * Answers after it returns, on the main thread, as the SDK does after its request: a link with a $deeplink_path
     * query parameter gives an object holding the link's query parameters.
     */
    public boolean initSession(BranchUniversalReferralInitListener callback, Uri data, Activity activity) {
        Log.i(TAG, "initSession: " + data);
        String query = data != null && data.isHierarchical() ? data.getEncodedQuery() : null;
        BranchUniversalObject object = new BranchUniversalObject();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            int equals = pair.indexOf('=');
            object.addContentMetadata(Uri.decode(equals < 0 ? pair : pair.substring(0, equals)), equals < 0 ? "" : Uri.decode(pair.substring(equals + 1)));
        }
        Handler main = new Handler(Looper.getMainLooper());
        if (!object.getMetadata().containsKey("$deeplink_path")) {
            main.post(() -> callback.onInitFinished(null, null, new BranchError("No deep link in " + data)));
            return false;
        }
        main.post(() -> callback.onInitFinished(object, new LinkProperties(), null));
        return true;
    }

    public void userCompletedAction(String action, JSONObject metadata) {
        Log.i(TAG, "userCompletedAction: " + action + " " + metadata);
    }
}
