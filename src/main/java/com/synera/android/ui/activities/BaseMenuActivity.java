/*
 * Gives the menu screens a shared base. onCreate creates a preferences helper for subclasses to
 * use. A subclass calls initToolbar after setContentView, since it looks up R.id.toolbar, and then
 * calls setupActionBarBackButton, which needs that action bar to exist.
 */
package com.synera.android.ui.activities;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.synera.android.R;
import com.synera.android.Utils.SharedPreferencesManager;

/**
 * Base of the menu screens: the layout's toolbar as action bar, with a back button.
 */
public class BaseMenuActivity extends AppCompatActivity {

    protected SharedPreferencesManager mSharedPreferencesManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSharedPreferencesManager = new SharedPreferencesManager(this);
    }

    protected void initToolbar() {
        setSupportActionBar(findViewById(R.id.toolbar));
    }

    protected void setupActionBarBackButton() {
        ActionBar actionBar = getSupportActionBar();
        // The action bar is null when no toolbar was set, and in that case the up arrow is simply
        // not enabled.
        if (actionBar != null)
            actionBar.setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the up item is handled here and sent through the normal back path; every other item
        // goes to the superclass.
        if (item.getItemId() != android.R.id.home)
            return super.onOptionsItemSelected(item);
        onBackPressed();
        return true;
    }
}
