// Stand-in for Play Core's ReviewInfo (com.google.android.play:core): the ticket for one review flow.
package com.google.android.play.core.review;

public class ReviewInfo {

    private final String mPackageName;

    ReviewInfo(String packageName) {
        mPackageName = packageName;
    }

    @Override
    public String toString() {
        return "ReviewInfo{" + mPackageName + "}";
    }
}
