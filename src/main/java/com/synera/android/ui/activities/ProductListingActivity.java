/*
 * An activity with nothing beyond what AppCompatActivity provides.
 */
package com.synera.android.ui.activities;

import androidx.appcompat.app.AppCompatActivity;

public class ProductListingActivity extends AppCompatActivity {
}
