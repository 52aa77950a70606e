/*
 * Steps through the app one screen at a time. It starts from the launch intent Robolectric
 * resolves for the package, builds each activity, polls its visible texts while advancing the main
 * looper, and follows the next activity that screen starts. The loop ends after printing a screen
 * that starts nothing within four seconds.
 */
package com.synera.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;

/** The README's start command: runs the app from the manifest's launcher activity against the stand-in server
 * and prints what each screen that opens shows. */
@RunWith(RobolectricTestRunner.class)
public class AppRunner {

    @Test
    public void run() throws Exception {
        System.out.println("Stand-in server at " + TestSupport.startServer().getUrl());
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.synera.android");
        while (intent != null) {
            // The class named by the intent's component is loaded and built with that same intent,
            // so its extras reach the new screen; setup runs create, start and resume.
            Activity screen = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class), intent).setup().get();
            List<String> shown = null;
            intent = null;
            // Polls every 20 ms for up to 4000 ms. Texts are read before each idle, so the printed
            // list is the screen as it was just before it started the next one.
            for (long end = System.currentTimeMillis() + 4000; intent == null && System.currentTimeMillis() < end; Thread.sleep(20)) {
                shown = TestSupport.texts(screen.getWindow().getDecorView());
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                intent = shadowOf(screen).getNextStartedActivity();
            }
            System.out.println("== " + screen.getClass().getSimpleName() + " shows:\n   " + String.join("\n   ", shown));
        }
    }
}
