/*
 * Checks that each CrashReportManager helper writes to the Crashlytics log, and that Fresco image
 * failures are logged only while an active network is reported.
 */
package com.synera.android.managers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;

import com.synera.android.Logs;
import com.synera.android.Synera;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class CrashReportManagerTest {

    @Test
    public void eachLogCallReachesCrashlytics() {
        CrashReportManager.logException("m1");
        CrashReportManager.logException(1, "T", "m2", new Exception("e2"));
        CrashReportManager.notificationException(2, "T", "m3", new IllegalStateException("e3"));
        CrashReportManager.logImageFail(3, "T", "http://img.example.com/a.jpg");
        // Message and exception are joined by a newline. The image failure puts the tag, a fixed
        // line and the URL on separate lines, and the leading numbers in each call do not appear
        // in the text.
        assertEquals(Arrays.asList("log: m1", "log: m2\njava.lang.Exception: e2", "log: m3\njava.lang.IllegalStateException: e3",
                "log: T\nImage failed for\nhttp://img.example.com/a.jpg"), Logs.of("FirebaseCrashlytics"));
    }

    @Test
    public void frescoFailuresAreLoggedOnlyWithANetwork() {
        CrashReportManager.logFrescoImageFail("u1", new Exception("t1"));
        // With no active network, the second Fresco failure leaves no log line.
        shadowOf(Synera.getAppContext().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        CrashReportManager.logFrescoImageFail("u2", new Exception("t2"));
        assertEquals(Arrays.asList("log: u1\njava.lang.Exception: t1"), Logs.of("FirebaseCrashlytics"));
    }
}
