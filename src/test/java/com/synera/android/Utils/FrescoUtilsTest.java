/*
 * Checks FrescoUtils' circular, white-bordered rounding parameters, the controller it builds for a
 * URI, and its failure listeners, which write to the Crashlytics log with the last http(s) URL
 * found in the failure message.
 */
package com.synera.android.Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.net.Uri;

import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.synera.android.Synera;
import com.synera.android.Logs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class FrescoUtilsTest {

    @Test
    public void roundingParamsAndControllerUseFrescosApi() {
        RoundingParams params = FrescoUtils.getRoundingParams();
        assertTrue(params.getRoundAsCircle());
        assertEquals(Color.WHITE, params.getBorderColor());
        assertEquals(5f, params.getBorderWidth(), 0f);
        // The controller is checked through its toString text: it must contain the URI and show
        // progressive rendering turned on.
        String controller = FrescoUtils.getDraweeController(new SimpleDraweeView(Synera.getAppContext()), Uri.parse("https://cdn.example.com/a.jpg"), "T").toString();
        assertTrue(controller.contains("uri=https://cdn.example.com/a.jpg") && controller.contains("progressiveRenderingEnabled=true"));
        FrescoUtils.clearMemoryCaches();
    }

    @Test
    public void failureListenersReportTheLastHttpUrlOfTheFailure() {
        Exception failure = new Exception("failed http://img.example.com/1.jpg, static.example.com then https://cdn.example.com/img/2.png");
        FrescoUtils.getControllerListener("T").onFailure("id1", failure);
        // With no http link in the message, the URL part is empty, leaving "image uri : " followed
        // by a newline and the exception.
        FrescoUtils.getBaseControllerListener("P", null).onFailure("id2", new Exception("no link in cdn.example.com"));
        assertEquals(Arrays.asList("log: T : image uri : https://cdn.example.com/img/2.png\n" + failure,
                "log: P : image uri : \njava.lang.Exception: no link in cdn.example.com"), Logs.of("FirebaseCrashlytics"));
    }
}
