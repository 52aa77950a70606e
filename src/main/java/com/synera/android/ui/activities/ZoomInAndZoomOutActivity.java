/*
 * Reads the starting image position and the image list from the intent in onCreate and keeps both
 * in fields.
 */
package com.synera.android.ui.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.synera.android.models.productDetail.Image;

import java.util.ArrayList;

/** Full-screen zoom over a product's images, opened on the tapped one. */
public class ZoomInAndZoomOutActivity extends AppCompatActivity {
    int mPosition;
    ArrayList<Image> mImages;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Defaults to 0, the first image, when the extra is absent.
        mPosition = getIntent().getIntExtra("position", 0);
        // Unchecked cast; getSerializableExtra gives null when "getimg" is absent.
        mImages = (ArrayList<Image>) getIntent().getSerializableExtra("getimg");
    }
}
