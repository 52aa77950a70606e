/*
 * Static helpers shared across screens: build-type and connectivity checks, keyboard hiding, URL
 * and currency-symbol fixes, snackbars, and intents that open a browser, a share sheet, a mail app
 * or the tabbed home screen. isDebug and getAccountableId read through Synera's static context,
 * directly or through SharedPreferencesManager, so both depend on Synera.onCreate having run. The
 * intent helpers start activities at once and need a context that can start them.
 */
package com.synera.android.Utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.google.android.material.snackbar.Snackbar;
import com.synera.android.Synera;
import com.synera.android.ui.activities.TabbedHomeActivity;

public class Utils {

    public static boolean isDebug() {
        Context context = Synera.getAppContext();
        // Returns false before the application context exists; otherwise it returns the installed
        // build's debuggable flag, which comes from the APK and is not a runtime switch.
        return context != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager and no active network both count as offline.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void hideSoftKeyboard(Context context, View view) {
        InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null && view != null)
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void hideSoftKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        // hideSoftInputFromWindow only needs a window token, so when nothing has focus the decor
        // view supplies the token.
        hideSoftKeyboard(activity, view != null ? view : activity.getWindow().getDecorView());
    }

    /**
     * "//host/a.jpg" and "host/a.jpg" become "https://host/a.jpg"; a URL with a scheme is kept.
     */
    public static String addHttpSchemeIfMissing(String url) {
        if (url == null || url.matches("(?i)^[a-z][a-z0-9+.-]*://.*"))
            return url;
        return "https:" + (url.startsWith("//") ? url : "//" + url);
    }

    public static String getFirebaseRemoteConfigKey(String key) {
        // Returns the key unchanged, so every build reads the same remote-config keys.
        return key;
    }

    /**
     * The signed-in account's id, or null for a guest.
     */
    public static String getAccountableId() {
        String accountId = SharedPreferencesManager.getInstance().getAccountId();
        // A stored id that is empty or only whitespace counts the same as no id.
        return StringUtils.isBlank(accountId) ? null : accountId;
    }

    public static void showSnackbar(String message, Activity activity) {
        showSnackBar(message, activity, Snackbar.LENGTH_SHORT);
    }

    public static void showSnackBar(String message, Activity activity, int duration) {
        // A null activity skips the snackbar without error. android.R.id.content is the activity's
        // root content frame, so the bar shows over whatever layout the activity set.
        if (activity != null)
            Snackbar.make(activity.findViewById(android.R.id.content), message, duration).show();
    }

    /** Opens bundle's "webLink" in a browser, with the bundle and "title" as extras. */
    public static void openWebView(Context context, android.os.Bundle bundle, String title) {
        // The bundle must hold a "webLink" string, and startActivity throws
        // ActivityNotFoundException if no installed app can view that URI.
        android.content.Intent intent = new android.content.Intent(android.content.Intent.ACTION_VIEW, android.net.Uri.parse(bundle.getString("webLink")));
        intent.putExtras(bundle);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    /**
     * The symbol from its hex code point (e.g. "20B9"), else the string symbol, else the plain one.
     */
    public static String getCurrencySymbol(String hexSymbol, String strCurrencySymbol, String currencySymbol) {
        try {
            // Parses the text as a base-16 code point, so "20B9" becomes the single character
            // 0x20B9. Character.toChars returns a surrogate pair for code points above 0xFFFF.
            return String.valueOf(Character.toChars(Integer.parseInt(hexSymbol, 16)));
        } catch (RuntimeException e) {
            // A NumberFormatException for null or non-hex text and an IllegalArgumentException for
            // an invalid code point both land here. A null currencySymbol ends as "", so the
            // result is never null.
            return !StringUtils.isBlank(strCurrencySymbol) ? strCurrencySymbol : currencySymbol == null ? "" : currencySymbol;
        }
    }

    /**
     * Offers the video's name and link to the apps that share text.
     */
    public static void shareVideo1(Context context, String name, String firstName, String lastName, String youTubeId, String id, String url, String tag) {
        android.content.Intent intent = new android.content.Intent(android.content.Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(android.content.Intent.EXTRA_SUBJECT, name);
        // The subject is the name alone; the body is the name, a newline, then url.
        intent.putExtra(android.content.Intent.EXTRA_TEXT, name + "\n" + url);
        context.startActivity(android.content.Intent.createChooser(intent, "Share via"));
    }

    public static void startTabbedHomeActivityWithTarget(Activity activity, String target) {
        Intent intent = new Intent(activity, TabbedHomeActivity.class);
        intent.putExtra("target", target);
        // CLEAR_TOP removes any activities above an existing TabbedHomeActivity in the task, so
        // the back stack ends at home; the new intent carries the "target" extra.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }

    /**
     * Opens the user's mail app (through a chooser) on a message to customer support.
     */
    public static void contactSupport(Activity activity) {
        // ACTION_SENDTO with a mailto: URI limits the chooser to apps that handle email.
        android.content.Intent intent = new android.content.Intent(android.content.Intent.ACTION_SENDTO,
                android.net.Uri.parse("mailto:" + activity.getString(com.synera.android.R.string.support_email)));
        intent.putExtra(android.content.Intent.EXTRA_SUBJECT, activity.getString(com.synera.android.R.string.support_subject));
        activity.startActivity(android.content.Intent.createChooser(intent,
                activity.getString(com.synera.android.R.string.thankyou_contact_support)));
    }
}
