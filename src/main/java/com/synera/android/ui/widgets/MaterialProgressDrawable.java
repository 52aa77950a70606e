/*
 * Creates a CircularProgressDrawable preset to its default size style, ready to be set on
 * MaterialProgressBar.
 */
package com.synera.android.ui.widgets;

import android.content.Context;
import android.view.View;

import androidx.swiperefreshlayout.widget.CircularProgressDrawable;

/** The spinning material arc shown by MaterialProgressBar. */
public class MaterialProgressDrawable extends CircularProgressDrawable {

    public MaterialProgressDrawable(Context context, View parent) {
        super(context);
        setStyle(CircularProgressDrawable.DEFAULT);
    }
}
