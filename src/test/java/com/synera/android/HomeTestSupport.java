package com.synera.android;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.andexert.library.RippleView;
import com.synera.android.Utils.SharedPreferencesManager;

import org.robolectric.util.ReflectionHelpers;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.StandInServer;

/** Starts the stand-in server as the app's server, waits on the main looper, reads what views show. */
public final class HomeTestSupport {

    public static StandInServer startServer() throws Exception {
        StandInServer server = new StandInServer();
        server.start();
        SharedPreferencesManager prefs = SharedPreferencesManager.getInstance();
        prefs.setStagingApkTest(true);
        prefs.setServerIp(server.getUrl());
        return server;
    }

    public static String closedServerUrl() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            return "http://127.0.0.1:" + socket.getLocalPort() + "/";
        }
    }

    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 15000; !done.getAsBoolean(); Thread.sleep(5)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    /** The texts of the shown TextViews under view, in layout order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.isShown() && view instanceof TextView && ((TextView) view).getText().length() > 0)
            texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        return texts;
    }

    /** What a finished ripple does: calls the listener the app set. */
    public static void tapRipple(View view) {
        RippleView ripple = (RippleView) view;
        ((RippleView.OnRippleCompleteListener) ReflectionHelpers.getField(ripple, "onCompletionListener")).onComplete(ripple);
    }
}
