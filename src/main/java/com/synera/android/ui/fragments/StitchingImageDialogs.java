package com.synera.android.ui.fragments;

import androidx.fragment.app.FragmentManager;

import com.synera.android.models.productDetail.AddonOptionType;

/** Opens ImageDialogFramgnet on one stitching height image; its constructor is visible in this package only. */
public class StitchingImageDialogs {
    public static final String TAG = "ImageDialogFramgnet";

    public static void show(FragmentManager manager, AddonOptionType addonOptionType, int imageIndex) {
        ImageDialogFramgnet dialog = new ImageDialogFramgnet(addonOptionType, imageIndex);
        dialog.show(manager, TAG);
    }
}
