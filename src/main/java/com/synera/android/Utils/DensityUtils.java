/*
 * Converts dp to whole pixels and reports screen density from the application context's display
 * metrics.
 */
package com.synera.android.Utils;

import android.util.TypedValue;

import com.synera.android.Synera;

public class DensityUtils {

    public static int getPxFromDp(float dp) {
        // The cast truncates, so 10.5 px becomes 10.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Synera.getAppContext().getResources().getDisplayMetrics());
    }


    public int getDensity() {
        return Synera.getAppContext().getResources().getDisplayMetrics().densityDpi;
    }
}
