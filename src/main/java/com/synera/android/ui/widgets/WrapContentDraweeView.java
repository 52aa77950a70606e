/*
 * Loads images through Fresco and, once the final image arrives, resizes the view from the image's
 * pixel size. setConstantHeight chooses between two modes. In one, the view keeps its current
 * height and its layout width is set to match the image proportions. In the other, the drawee's
 * aspect ratio is set so the width drives the height. Load failures are forwarded to a FrescoUtils
 * listener tagged with the calling class name.
 */
package com.synera.android.ui.widgets;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.util.AttributeSet;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.synera.android.Utils.FrescoUtils;

/** A SimpleDraweeView sized to its image: its aspect ratio, or its width at a constant height. */
public class WrapContentDraweeView extends SimpleDraweeView {
    /**
     * The tag passed to the failure listener; it is this class's name until setCallingClass
     * changes it.
     */
    private String mCallingClass = "WrapContentDraweeView";
    private boolean mConstantHeight;

    public WrapContentDraweeView(Context context) {
        super(context);
    }

    public WrapContentDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCallingClass(String callingClass) {
        mCallingClass = callingClass;
    }

    public void setConstantHeight(boolean constantHeight) {
        mConstantHeight = constantHeight;
    }

    @Override
    public void setImageURI(Uri uri, Object callerContext) {
        // Passing the current controller as the old one lets Fresco reuse it where it can.
        setController(Fresco.newDraweeControllerBuilder().setUri(uri).setCallerContext(callerContext)
                .setOldController(getController()).setControllerListener(new BaseControllerListener<ImageInfo>() {
                    @Override
                    public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                        if (imageInfo != null) updateSize(imageInfo.getWidth(), imageInfo.getHeight());
                    }

                    @Override
                    public void onFailure(String id, Throwable throwable) {
                        FrescoUtils.getControllerListener(mCallingClass).onFailure(id, throwable);
                    }
                }).build());
    }

    private void updateSize(int width, int height) {
        // Zero or negative sizes are ignored, which also keeps the divisions below from dividing
        // by zero.
        if (width <= 0 || height <= 0) return;
        // Falls back to the aspect ratio while the view has no measured height or no layout
        // params.
        if (mConstantHeight && getHeight() > 0 && getLayoutParams() != null) {
            // Integer math: a height of 200 and a 400x300 image give 200*400/300 = 266 px of
            // width.
            getLayoutParams().width = getHeight() * width / height;
            requestLayout();
        } else {
            // For example, a 400x300 image gives a ratio of 1.333, so the view keeps a 4:3 shape
            // at whatever width it gets.
            setAspectRatio((float) width / height);
        }
    }
}
