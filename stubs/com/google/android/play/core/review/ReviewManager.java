// Stand-in for Play Core's in-app review (com.google.android.play:core): no Play Store here, so each request
// gets a review ticket and each launch is logged and completes, as the library's test manager does.
package com.google.android.play.core.review;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.android.play.core.tasks.Task;

public class ReviewManager {

    private static final String TAG = "ReviewManager";
    private final Context mContext;

    ReviewManager(Context context) {
        mContext = context;
    }

    public Task<ReviewInfo> requestReviewFlow() {
        Log.i(TAG, "requestReviewFlow: " + mContext.getPackageName());
        return new Task<>(new ReviewInfo(mContext.getPackageName()), null);
    }

    public Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo) {
        Log.i(TAG, "launchReviewFlow: " + activity.getClass().getSimpleName() + " " + reviewInfo);
        return new Task<>(null, reviewInfo == null ? new IllegalArgumentException("no ReviewInfo") : null);
    }
}
