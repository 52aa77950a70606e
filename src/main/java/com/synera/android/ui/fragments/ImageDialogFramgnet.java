/*
 * Dialog that shows one of two layouts. If the arguments carry a "StoryIntro" key, it shows a
 * story intro overlay that closes on tap; otherwise it shows an image popup that loads one
 * stitching image URL from an AddonOptionType. The package constructor stores the model as JSON
 * and the index in the arguments, and onCreate reads them back when the fields are empty.
 * onViewCreated sets up the click or the image, and onStart stretches the intro window to the
 * screen.
 */
package com.synera.android.ui.fragments;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.FitWindowsFrameLayout;
import androidx.fragment.app.DialogFragment;

import com.google.gson.Gson;
import com.synera.android.R;
import com.synera.android.models.productDetail.AddonOptionType;
import com.synera.android.sharedresources.Logger;
import com.synera.android.ui.widgets.WrapContentDraweeView;

public class ImageDialogFramgnet extends DialogFragment {
    Display display;
    private String TAG = ImageDialogFramgnet.class.getSimpleName();
    private View mView;
    private AddonOptionType addonOptionType;
    private int standardImageIndex;
    private FitWindowsFrameLayout mFitWindowsFrameLayout;
    public ImageDialogFramgnet() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The frameless style and animated theme are set in onCreate, before the dialog is built.
        setStyle(STYLE_NO_FRAME, R.style.BorderlessDialogAnimated);
        // The fields are read from the bundle only when the constructor did not set them, as after
        // the system recreates the fragment with the empty constructor.
        if (addonOptionType == null && getArguments() != null) {
            addonOptionType = new Gson().fromJson(getArguments().getString("addonOptionType"), AddonOptionType.class);
            standardImageIndex = getArguments().getInt("standardImageIndex");
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view;
        // Only whether the "StoryIntro" key is present chooses the layout; its value is not used.
        if (getArguments() != null && getArguments().getString("StoryIntro")!=null) {
            view = inflater.inflate(R.layout.story_feature_intro, container, false);
            // A transparent window background lets the intro overlay show what lies behind it.
            this.getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            mFitWindowsFrameLayout = view.findViewById(R.id.storyFeatureIntroHome);
        } else {
            view = inflater.inflate(R.layout.image_popup, container, false);
        }
        // A touch outside the dialog closes either layout.
        getDialog().setCanceledOnTouchOutside(true);
        return view;
    }

    private void initViews() {
        if (getArguments() != null) {
            if (getArguments().getString("StoryIntro")!=null ) {
                // In the intro layout, a tap anywhere on the root frame closes the dialog.
                mFitWindowsFrameLayout.setOnClickListener(v -> getDialog().dismiss());
            } else {
                WrapContentDraweeView imageView = mView.findViewById(R.id.wrapimageView);
                // "https:" is put in front of each stored entry. This needs the package
                // constructor's addonOptionType, and standardImageIndex must be within its image
                // list.
                Logger.d("standard stitching URL", "https:" + addonOptionType.getStitchingHeightImages().get(standardImageIndex));
                imageView.setImageURI("https:" + addonOptionType.getStitchingHeightImages().get(standardImageIndex));
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        // Only the intro layout is resized; the image popup keeps its default window size.
        if (getArguments()!=null && getArguments().getString("StoryIntro")!=null) {
            if (dialog != null) {
                int width = ViewGroup.LayoutParams.WRAP_CONTENT;
                int height = ViewGroup.LayoutParams.MATCH_PARENT;

                dialog.getWindow().setLayout(width, height);
                // This call overrides the previous one, so the final size is the screen width
                // minus 10 pixels by the full height. For example, a 1080×2340 screen gives
                // 1070×2340.
                dialog.getWindow().setLayout(size.x - 10, size.y);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
        }


    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mView = view;
        // initViews needs mView to be assigned first, because the image branch looks up its view
        // through it.
        initViews();
    }

    /**
     * These values are kept in the arguments bundle too, so onCreate gets them back when the
     * system recreates the fragment with the empty constructor.
     */
    ImageDialogFramgnet(AddonOptionType addonOptionType, int standardImageIndex) {
        this.addonOptionType = addonOptionType;
        this.standardImageIndex = standardImageIndex;
        Bundle arguments = new Bundle();
        // The model is stored as a Gson JSON string, and onCreate parses it back with Gson.
        arguments.putString("addonOptionType", new Gson().toJson(addonOptionType));
        arguments.putInt("standardImageIndex", standardImageIndex);
        setArguments(arguments);

    }
}
