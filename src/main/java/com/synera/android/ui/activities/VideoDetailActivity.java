/*
 * Hands every extra of its start intent to a VideoDetailFragment in the content area, so the
 * fragment reads the same keys the activity was started with.
 */
package com.synera.android.ui.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.synera.android.ui.fragments.VideoDetailFragment;

/**
 * Hosts VideoDetailFragment with the extras it is started with as the fragment's arguments.
 */
public class VideoDetailActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the fragment manager restores the fragment with its arguments, and adding
        // it again would stack a second copy.
        if (savedInstanceState == null) {
            VideoDetailFragment fragment = new VideoDetailFragment();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
        }
    }
}
