/*
 * Couples an ImageView with a CircularProgressDrawable so the animation runs only while the view
 * is actually shown. Colours are resolved once from resource ids and applied when a circular
 * drawable is set. Both a new drawable and any visibility change go through updateSpinning, which
 * starts or stops the drawable.
 */
package com.synera.android.ui.widgets;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.CircularProgressDrawable;

/** An ImageView that spins the progress drawable it is given, in its colour scheme, while shown. */
public class MaterialProgressBar extends ImageView {
    /**
     * Resolved colour ints. These stay null until setColorSchemeResources is called, and until
     * then drawables keep their own colours.
     */
    private int[] mColors;

    public MaterialProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Call this before setImageDrawable, because colours are only pushed to a drawable at the
     * moment it is set.
     */
    public void setColorSchemeResources(int... colorResIds) {
        mColors = new int[colorResIds.length];
        for (int i = 0; i < colorResIds.length; i++) {
            mColors[i] = ContextCompat.getColor(getContext(), colorResIds[i]);
        }
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        if (drawable instanceof CircularProgressDrawable && mColors != null) {
            ((CircularProgressDrawable) drawable).setColorSchemeColors(mColors);
        }
        updateSpinning();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        updateSpinning();
    }

    private void updateSpinning() {
        if (getDrawable() instanceof CircularProgressDrawable) {
            CircularProgressDrawable drawable = (CircularProgressDrawable) getDrawable();
            // isShown checks this view and every ancestor, so hiding a parent also stops the
            // animation.
            if (isShown()) drawable.start();
            else drawable.stop();
        }
    }
}
