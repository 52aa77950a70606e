/*
 * Sends requests through CouponAsync to the test server's echo endpoint, which reports the method,
 * headers, body, path and query it received, then checks which loader callback fired and on which
 * thread. The Server rule points the app at that server before each test. send clears the
 * callback, starts the task, then idles the main looper until a callback arrives.
 */
package com.synera.android.async;

import static com.synera.android.Logs.map;
import static com.synera.android.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.synera.android.Utils.SharedPreferencesManager;
import com.synera.android.network.ApiUrls;
import com.synera.android.network.Request;
import com.synera.android.network.Response;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class NetworkTest {

    private final SharedPreferencesManager prefs = SharedPreferencesManager.getInstance();
    @Rule
    public final Server server = new Server();
    private String callback;
    private Response response;

    /**
     * Only the two result callbacks record anything.
     */
    private final CouponAsync.CouponApplyLoader loader = new CouponAsync.CouponApplyLoader() {
        public void applyCoupon() {
        }

        public void couponAppliedFailed(Response r) {
            answer("failed", r);
        }

        public void couponAppliedSuccessfully(Response r) {
            answer("success", r);
        }
    };

    private void answer(String name, Response r) {
        // Each answer must arrive on the main looper, which waitFor idles while it polls.
        assertTrue(Looper.myLooper() == Looper.getMainLooper());
        callback = name;
        response = r;
    }

    private JSONObject send(String url, Request.RequestTypeEnum type, HashMap<String, String> form, JSONObject json)
            throws Exception {
        callback = null;
        new CouponAsync(loader).executeTask(new Request.RequestBuilder(url, type).setHeaders(map("Token", "t1")).setBody(form)
                .setBodyJson(json).build());
        waitFor(() -> callback != null);
        // The response keeps the URL as requested, not the rewritten server address.
        assertEquals(url, response.getRequest().getUrl());
        // An empty body becomes null instead of a JSON parse error, as in the 204 case.
        return response.getBody().isEmpty() ? null : new JSONObject(response.getBody());
    }

    @Test
    public void requestReachesServerAndAnswersOnMainThread() throws Exception {
        JSONObject echo = send("https://api.shop.example/api/v1/echo", Request.RequestTypeEnum.POST, new HashMap<>(),
                new JSONObject().put("order", "o1"));
        assertEquals("success", callback);
        assertEquals(200, response.getResponseCode());
        assertEquals("POST", echo.getString("method"));
        assertEquals("t1", echo.getJSONObject("headers").getString("token"));
        // The echo reports header names in lowercase; a JSON body must go out as application/json.
        assertTrue(echo.getJSONObject("headers").getString("content-type").startsWith("application/json"));
        assertEquals("o1", new JSONObject(echo.getString("body")).getString("order"));

        // The status parameter asks the echo for code 422, which is expected to reach
        // couponAppliedFailed.
        echo = send("https://api.shop.example/api/v1/echo?status=422", Request.RequestTypeEnum.PUT, map("code", "SAVE 10"), null);
        assertEquals("failed", callback);
        assertEquals(422, response.getResponseCode());
        assertEquals("PUT", echo.getString("method"));
        // The form map is URL-encoded, so "SAVE 10" arrives as SAVE+10.
        assertTrue(echo.getString("body").startsWith("code=SAVE+10"));

        // Even a 204 with no body is expected to go to the failure callback.
        assertEquals(null, send("https://api.shop.example/api/v1/echo?status=204", Request.RequestTypeEnum.GET, null, null));
        assertEquals("failed", callback);
        assertEquals(204, response.getResponseCode());
    }

    @Test
    public void refusedConnectionGivesCodeZeroToFailure() throws Exception {
        prefs.setServerIp(CLOSED);
        // The request is sent to the configured server whatever host the URL names, so here it
        // goes to the closed port.
        send("https://api.shop.example/api/v1/echo", Request.RequestTypeEnum.GET, null, null);
        assertEquals("failed", callback);
        assertEquals(0, response.getResponseCode());
    }

    @Test
    public void serverSettingRewritesAnyHostKeepingPathAndQuery() throws Exception {
        String url = "https://www.googleapis.com/youtube/v3/echo?id=a%20b&visited_sc[]=5";
        // With staging on, only scheme, host and port are replaced by the server URL. The path and
        // the already-encoded query, brackets included, stay as written.
        assertEquals(server.getUrl() + "youtube/v3/echo?id=a%20b&visited_sc[]=5", ApiUrls.getRequestUrl(url));
        JSONObject echo = send(url, Request.RequestTypeEnum.GET, null, null);
        assertEquals("/youtube/v3/echo", echo.getString("path"));
        assertEquals("id=a%20b&visited_sc[]=5", echo.getString("query"));
        // A URL with an empty path gives the server URL followed directly by the query.
        assertEquals(server.getUrl() + "?x=1", ApiUrls.getRequestUrl("http://host:9/?x=1"));
        prefs.setStagingApkTest(false);
        assertEquals(url, ApiUrls.getRequestUrl(url));
    }
}
