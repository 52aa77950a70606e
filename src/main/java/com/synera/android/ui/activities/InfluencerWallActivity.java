/*
 * Reads the influencer's id and name from the launch intent and uses the name as the screen title;
 * if the name extra is missing, the title is null.
 */
package com.synera.android.ui.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * An influencer's wall; opened with accountable_id and influencer_name, which it keeps.
 */
public class InfluencerWallActivity extends AppCompatActivity {

    String mAccountableId;
    String mInfluencerName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAccountableId = getIntent().getStringExtra("accountable_id");
        mInfluencerName = getIntent().getStringExtra("influencer_name");
        setTitle(mInfluencerName);
    }
}
