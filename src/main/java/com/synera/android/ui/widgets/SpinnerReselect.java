/*
 * Wraps both setSelection overloads so that choosing the current position still reaches the
 * OnItemSelectedListener.
 */
package com.synera.android.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSpinner;

/**
 * A spinner that also reports a selection of the item that is already selected.
 */
public class SpinnerReselect extends AppCompatSpinner {

    public SpinnerReselect(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setSelection(int position) {
        // The check must happen before super.setSelection, since afterwards the selected position
        // always equals the new one.
        boolean reselected = position == getSelectedItemPosition();
        super.setSelection(position);
        // Only a reselection is forwarded here; a changed position is left to the base class to
        // report.
        if (reselected && getOnItemSelectedListener() != null)
            getOnItemSelectedListener().onItemSelected(this, getSelectedView(), position, getSelectedItemId());
    }

    @Override
    public void setSelection(int position, boolean animate) {
        boolean reselected = position == getSelectedItemPosition();
        super.setSelection(position, animate);
        if (reselected && getOnItemSelectedListener() != null)
            getOnItemSelectedListener().onItemSelected(this, getSelectedView(), position, getSelectedItemId());
    }
}
