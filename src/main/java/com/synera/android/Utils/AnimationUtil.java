/*
 * Builds 300 ms alpha fades, starts them on the view at once and returns the Animation so callers
 * can attach listeners or cancel it.
 */
package com.synera.android.Utils;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

/** Fades that start at once and leave the view in its final visibility. */
public class AnimationUtil {

    public static Animation createFadeInAnimation(View view) {
        return fade(view, 0f, 1f, View.VISIBLE);
    }

    public static Animation createFadeOutAnimation(View view) {
        return fade(view, 1f, 0f, View.GONE);
    }

    private static Animation fade(View view, float from, float to, int visibility) {
        Animation animation = new AlphaAnimation(from, to);
        animation.setDuration(300);
        // Visibility is set before the animation starts rather than when it ends, so the final
        // state holds even if the animation is cancelled or never finishes.
        view.setVisibility(visibility);
        view.startAnimation(animation);
        return animation;
    }
}
