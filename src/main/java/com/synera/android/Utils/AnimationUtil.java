package com.synera.android.Utils;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

/**
 * Fades a view in or out: starts the animation and sets the view's final visibility.
 */
public class AnimationUtil {

    private static final long DURATION = 300L;

    public static Animation createFadeInAnimation(View view) {
        return fade(view, 0f, 1f, View.VISIBLE);
    }

    public static Animation createFadeOutAnimation(View view) {
        return fade(view, 1f, 0f, View.GONE);
    }

    private static Animation fade(View view, float from, float to, int visibility) {
        Animation animation = new AlphaAnimation(from, to);
        animation.setDuration(DURATION);
        view.startAnimation(animation);
        view.setVisibility(visibility);
        return animation;
    }
}
