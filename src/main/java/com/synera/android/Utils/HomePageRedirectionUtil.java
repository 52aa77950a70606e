/*
 * Turns homepage board entries into navigation: a key/value pair picks the activity to open, the
 * extras it receives and, for videos, the matching entry from a cached listing. redirect is the
 * central dispatcher, and the BoardItem overload delegates to it, while redirectCart and
 * redirectProduct open fixed screens. Every bundle or intent built here carries SOURCE under
 * "Source". getYouTubeId serves the video branch by pulling the id from the stored URL. Errors
 * inside redirect are logged to Crashlytics instead of being thrown, so a bad entry simply opens
 * nothing.
 */
package com.synera.android.Utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.synera.android.models.homepage.BoardItem;
import com.synera.android.ui.activities.CartActivity;
import com.synera.android.ui.activities.NestedLandingActivity;
import com.synera.android.ui.activities.OffersActivity;
import com.synera.android.ui.activities.ProductDetailActivity;
import com.synera.android.ui.activities.ProductListingActivity;
import com.synera.android.ui.activities.SubCategoryActivity;
import com.synera.android.ui.activities.VideoDetailActivity;

import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomePageRedirectionUtil {

    private static String TAG = "HomePageRedirectionUtil";
    /**
     * Value stored under "Source" in every extras bundle built here.
     */
    public static String SOURCE = "DYNAMIC_HOMEPAGE";

    public static String getYouTubeId(String youTubeUrl) {
        String pattern = "(?<=youtu.be/|watch\\?v=|/videos/|embed\\/)[^#\\&\\?]*";
        Pattern compiledPattern = Pattern.compile(pattern);
        Matcher matcher = compiledPattern.matcher(youTubeUrl);
        if (matcher.find()) {
            return matcher.group();
        } else {
            // When the pattern does not match, the text after the last "=" is used. With no "=",
            // lastIndexOf returns -1, so the whole URL is returned, and "" is returned only when
            // the URL ends with "=".
            String identifier = youTubeUrl.substring(youTubeUrl.lastIndexOf("=") + 1);
            if (identifier != null && !identifier.isEmpty())
                return identifier;
            return "";
        }
    }


    /**
     * Keys are compared case-insensitively, so "Landing_Page" and "landing_page" lead to the same
     * screen, and a blank key or value does nothing.
     */
    public static void redirect(Context context, String name, String key, String value) {
        if(StringUtils.isBlank(key) || StringUtils.isBlank(value)) {
            return;
        }
        try {
            Bundle redirectionBundle = new Bundle();
            Intent redirectionIntent = null;
            if (key.equalsIgnoreCase("landing_page")) {
                redirectionBundle = new Bundle();
                redirectionBundle.putString("title", name);
                redirectionBundle.putString("key", key);
                redirectionBundle.putString("value", value);
                redirectionIntent = new Intent(context, SubCategoryActivity.class);
            } else if (key.equalsIgnoreCase("App")) {
                // Only the value "offers" is handled, and any other App value leaves
                // redirectionIntent null, so nothing opens.
                if (value.equalsIgnoreCase("offers")) {
                    redirectionBundle = new Bundle();
                    redirectionBundle.putString("title", name);
                    redirectionIntent = new Intent(context, OffersActivity.class);
                }
            } else if (key.equalsIgnoreCase("webview")) {
                // Web links go through Utils.openWebView with their own bundle and return early,
                // which skips the shared intent start below.
                Bundle webBundle = new Bundle();

                webBundle.putString("type", "Web");
                webBundle.putString("webLink", value);
                webBundle.putString("Source", SOURCE);

                Utils.openWebView(context, webBundle, name);
                return;
            } else if (key.equalsIgnoreCase("tab")) {
                redirectionBundle = new Bundle();
                redirectionBundle.putString("type", "tab");
                redirectionBundle.putString("key", key);
                redirectionBundle.putString("value", value);
                redirectionIntent = new Intent(context, NestedLandingActivity.class);
            } else if (key.equalsIgnoreCase("synera_tv") || key.equalsIgnoreCase("synera-tv")) {
                redirectionBundle = new Bundle();

                redirectionBundle.putString("type", "synera_tv");
                String videoListingResponse;
                SharedPreferences videoListingResponsePref = context.getSharedPreferences("Video_Listing_Response",
                        Context.MODE_PRIVATE);
                videoListingResponse = videoListingResponsePref.getString("video_listing_response", null);
                JSONArray jsonArray = null;

                // A non-numeric value throws NumberFormatException here, which the outer catch
                // logs.
                int videoId = Integer.parseInt(value);

                // Without a cached listing the intent stays null and nothing opens.
                if (videoListingResponse != null) {
                    Log.v("video_listing_response", videoListingResponse);
                    try {
                        jsonArray = new JSONArray(videoListingResponse);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // If parsing failed, jsonArray is still null and requireNonNull throws, which
                    // ends in the outer catch.
                    for (int i = 0; i < Objects.requireNonNull(jsonArray).length(); i++) {
                        try {
                            JSONObject videoObject = jsonArray.getJSONObject(i);
                            // Entries are matched by numeric id, and if several share it, the last
                            // one's fields overwrite the bundle. A JSONException on one entry is
                            // printed and the scan continues.
                            if (videoObject.getInt("id") == videoId) {
                                String id = videoObject.getString("id");
                                String tag = videoObject.getString("tag");
                                String video_name = videoObject.getString("name");
                                String youTubeUrl = videoObject.getString("url");

                                String youTubeId = getYouTubeId(youTubeUrl);

                                redirectionBundle.putString("id", id);
                                redirectionBundle.putString("video_id", youTubeId);
                                redirectionBundle.putString("tag", tag);
                                redirectionBundle.putString("name", video_name);
                                redirectionBundle.putString("url", youTubeUrl);

                                redirectionIntent = new Intent(context, VideoDetailActivity.class);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                }
            } else {
                // Any key not handled above, such as "brand", goes to product listing with the raw
                // key and value.
                redirectionBundle = new Bundle();
                redirectionBundle.putString("title", name);
                redirectionBundle.putString("key", key);
                redirectionBundle.putString("value", value);
                redirectionIntent = new Intent(context, ProductListingActivity.class);
            }
            // SOURCE is added only when an intent was built, so unmatched videos and non-offers
            // App values start nothing.
            if(redirectionIntent != null) {
                redirectionBundle.putString("Source", SOURCE);
                redirectionIntent.putExtras(redirectionBundle);
                context.startActivity(redirectionIntent);
            }
        } catch(Exception e) {
            // Every exception raised during redirection ends here and is logged with the key and
            // value, not rethrown.
            FirebaseCrashlytics.getInstance().log(
                    TAG + " Redirection is null\n" +
                    "Key: " + key +
                    " Value: " + value +
                    "\n" + e.toString()
            );
        }
    }

    /**
     * FLAG_ACTIVITY_SINGLE_TOP reuses the cart activity when it is already on top instead of
     * stacking a second one.
     */
    public static void redirectCart(Context context) {
        Intent cartIntent = new Intent(context, CartActivity.class);
        cartIntent.putExtra("Source", SOURCE);
        cartIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(cartIntent);
    }

    /**
     * A null productId is ignored, but a null productTitle is still passed on.
     */
    public static void redirectProduct(Context context, String productId, String productTitle){
        if(productId == null){
            return;
        }
        // PDP redirection
        Intent intent = new Intent(context, ProductDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("productId", productId);
        bundle.putString("productTitle", productTitle);
        bundle.putString("Source", SOURCE);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * A null item is ignored, and otherwise its name, key and value go through the same dispatch
     * and blank checks.
     */
    public static void redirect(Context context, BoardItem item) {
        if(item == null) {
            return;
        }
        redirect(context, item.getName(), item.getKey(), item.getValue());
    }


}
