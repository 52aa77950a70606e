/*
 * Builds Fresco drawee controllers that load a URI with progressive rendering and attach a
 * listener. It also provides circular rounding params with a white border and a way to clear the
 * memory caches. Both controller builders hand over the view's current controller and differ only
 * in their listener: the plain one reacts only to failures, while the photo one also passes the
 * final image size to the PhotoDraweeView. On failure, both listeners scan the throwable's text
 * for a URL, log it under the caller's TAG and pass it to CrashReportManager.
 */
package com.synera.android.Utils;

import android.graphics.drawable.Animatable;
import android.net.Uri;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.synera.android.Synera;
import com.synera.android.managers.CrashReportManager;
import com.synera.android.sharedresources.Logger;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.relex.photodraweeview.PhotoDraweeView;

public class FrescoUtils {

    /**
     * Each call builds a fresh RoundingParams with a 5 px white border, so a caller that changes
     * the returned object affects only its own view.
     */
    public static RoundingParams getRoundingParams() {
        RoundingParams roundingParams = RoundingParams.asCircle();
        roundingParams.setRoundAsCircle(true);
        roundingParams.setBorder(Synera.getAppContext().getResources().getColor(android.R.color.white), 5f);
        return roundingParams;
    }

    public static DraweeController getDraweeController(SimpleDraweeView simpleDraweeView, Uri uri, final String TAG) {
        ImageRequestBuilder requestBuilder = ImageRequestBuilder.newBuilderWithSource(uri);
        // Progressive rendering lets progressive JPEGs show partial scans before the full image
        // has arrived.
        requestBuilder.setProgressiveRenderingEnabled(true);
        com.facebook.imagepipeline.request.ImageRequest imageRequest = requestBuilder.build();
        PipelineDraweeControllerBuilder builder = Fresco.newDraweeControllerBuilder();
        builder.setImageRequest(imageRequest);
        // Handing over the view's existing controller lets Fresco reuse it when the same view is
        // bound again, for example in a recycled list row.
        builder.setOldController(simpleDraweeView.getController());
        // A new listener is created on every call, bound to this TAG.
        builder.setControllerListener(getControllerListener(TAG));
        return builder.build();
    }

    /**
     * Every callback except onFailure is empty, and TAG serves only to label the log line and the
     * crash report.
     */
    public static ControllerListener getControllerListener(final String TAG) {
        return new ControllerListener() {

            @Override
            public void onSubmit(String id, Object callerContext) {
            }

            @Override
            public void onIntermediateImageSet(String id, Object imageInfo) {
            }

            @Override
            public void onFinalImageSet(String id, Object imageInfo, Animatable animatable) {
            }

            @Override
            public void onIntermediateImageFailed(String id, Throwable throwable) {
            }

            @Override
            public void onFailure(String id, Throwable throwable) {

                String failureText = throwable.toString();

                // Pick the last http(s) URL out of the failure message
                Pattern pattern = Pattern.compile("((http:\\/\\/|https:\\/\\/)?(www.)?(([a-zA-Z0-9-]){2,}\\.){1,4}([a-zA-Z]){2,6}(\\/([a-zA-Z-_\\/\\.0-9#:?=&;,]*)?)?)");
                Matcher matcher = pattern.matcher(failureText);
                String image_uri = "";
                // Each match that contains "http" overwrites image_uri, so the last such match
                // wins. Bare domains such as example.com are skipped, and when nothing qualifies
                // image_uri stays empty.
                while (matcher.find()) {
                    String match = failureText.substring(matcher.start(), matcher.end());
                    if (match.contains("https") || match.contains("http")) {
                        com.synera.android.sharedresources.Logger.d(TAG, match);
                        image_uri = match;
                    }
                }

                Logger.d(TAG, "Image load failed " + id + " " + "throwable " + throwable.toString() + " " + "Image URI " + image_uri);
                // Reported on every failure, even when image_uri is still empty.
                CrashReportManager.logFrescoImageFail(TAG + " : image uri : " + image_uri, throwable);
            }

            @Override
            public void onRelease(String id) {
            }
        };
    }


    /**
     * Uses the same request setup as getDraweeController, but its listener also hands the decoded
     * image size to the PhotoDraweeView.
     */
    public static DraweeController getPhotoViewDraweeController(PhotoDraweeView photoDraweeView, Uri uri, final String TAG) {
        ImageRequestBuilder requestBuilder = ImageRequestBuilder.newBuilderWithSource(uri);
        requestBuilder.setProgressiveRenderingEnabled(true);
        com.facebook.imagepipeline.request.ImageRequest imageRequest = requestBuilder.build();
        PipelineDraweeControllerBuilder builder = Fresco.newDraweeControllerBuilder();
        builder.setImageRequest(imageRequest);
        builder.setOldController(photoDraweeView.getController());
        builder.setControllerListener(getBaseControllerListener(TAG, photoDraweeView));
        return builder.build();
    }

    /**
     * Extending BaseControllerListener means only the two callbacks needed here are overridden,
     * and the others keep the base class's empty behaviour.
     */
    public static BaseControllerListener getBaseControllerListener(final String TAG, final PhotoDraweeView photoDraweeView) {
        return new BaseControllerListener<com.facebook.imagepipeline.image.ImageInfo>() {

            @Override
            public void onFinalImageSet(String id, com.facebook.imagepipeline.image.ImageInfo imageInfo, Animatable animatable) {
                super.onFinalImageSet(id, imageInfo, animatable);
                // update() receives the decoded width and height, and it is skipped when either
                // the image info or the view is null.
                if (imageInfo != null) {
                    if (photoDraweeView != null) {
                        photoDraweeView.update(imageInfo.getWidth(), imageInfo.getHeight());
                    }
                }
            }

            @Override
            public void onFailure(String id, Throwable throwable) {
                // After the base call, failure handling matches onFailure in
                // getControllerListener.
                super.onFailure(id, throwable);
                String failureText = throwable.toString();

                // Pick the last http(s) URL out of the failure message
                Pattern pattern = Pattern.compile("((http:\\/\\/|https:\\/\\/)?(www.)?(([a-zA-Z0-9-]){2,}\\.){1,4}([a-zA-Z]){2,6}(\\/([a-zA-Z-_\\/\\.0-9#:?=&;,]*)?)?)");
                Matcher matcher = pattern.matcher(failureText);
                String image_uri = "";
                while (matcher.find()) {
                    String match = failureText.substring(matcher.start(), matcher.end());
                    if (match.contains("https") || match.contains("http")) {
                        Logger.d(TAG, match);
                        image_uri = match;
                    }
                }

                Logger.d(TAG, "Image load failed " + id + " " + "throwable " + throwable.toString() + " " + "Image URI " + image_uri);
                CrashReportManager.logFrescoImageFail(TAG + " : image uri : " + image_uri, throwable);
            }

        };
    }

    /**
     * Clears only Fresco's in-memory caches and leaves the disk caches as they are.
     */
    public static void clearMemoryCaches() {
        Fresco.getImagePipeline().clearMemoryCaches();
    }

}
