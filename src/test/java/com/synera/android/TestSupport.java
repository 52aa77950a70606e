package com.synera.android;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.andexert.library.RippleView;
import com.synera.android.Utils.SharedPreferencesManager;

import org.junit.rules.TestRule;
import org.junit.runner.Description;
import org.junit.runners.model.Statement;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.StandInServer;

/** The stand-in server as the app's server, waiting on the main looper, and what views show. */
public final class TestSupport {

    public static StandInServer startServer() throws Exception {
        return new Server().serve();
    }

    /** The stand-in server as the app's server; as a @Rule, from before each test until after it. */
    public static class Server extends StandInServer implements TestRule {

        Server serve() throws Exception {
            start();
            SharedPreferencesManager.getInstance().setStagingApkTest(true);
            SharedPreferencesManager.getInstance().setServerIp(getUrl());
            return this;
        }

        @Override
        public Statement apply(Statement test, Description description) {
            return new Statement() {
                @Override
                public void evaluate() throws Throwable {
                    serve();
                    try {
                        test.evaluate();
                    } finally {
                        stop();
                    }
                }
            };
        }
    }

    /** A server address that refuses connections (code 0). */
    public static final String CLOSED = "http://127.0.0.1:1/";

    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean(); Thread.sleep(5)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts of the TextViews on screen under view, in layout order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect()))
            return texts;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            texts.add(((TextView) view).getText().toString());
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
            texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        return texts;
    }

    /** What a finished ripple does: calls the listener the app set. */
    public static void tapRipple(View view) {
        ((RippleView.OnRippleCompleteListener) ReflectionHelpers.getField(view, "onCompletionListener")).onComplete((RippleView) view);
    }
}
