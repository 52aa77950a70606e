package com.synera.android.async;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.synera.android.Synera;
import com.synera.android.Utils.SharedPreferencesManager;
import com.synera.android.network.ApiUrls;
import com.synera.android.network.Request;
import com.synera.android.network.Response;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;
import java.util.HashMap;

import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class NetworkTest {

    private final StandInServer server = new StandInServer();
    private SharedPreferencesManager prefs;
    private String callback;
    private Response response;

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
        assertTrue(Looper.myLooper() == Looper.getMainLooper());
        callback = name;
        response = r;
    }

    @Before
    public void setUp() throws Exception {
        server.start();
        prefs = new SharedPreferencesManager(Synera.getAppContext());
        prefs.setStagingApkTest(true);
        prefs.setServerIp(server.getUrl());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private JSONObject send(String url, Request.RequestTypeEnum type, HashMap<String, String> form, JSONObject json)
            throws Exception {
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Token", "t1");
        callback = null;
        new CouponAsync(loader).executeTask(new Request.RequestBuilder(url, type).setHeaders(headers).setBody(form)
                .setBodyJson(json).build());
        for (long end = System.currentTimeMillis() + 10000; callback == null && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        assertEquals(url, response.getRequest().getUrl());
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
        assertTrue(echo.getJSONObject("headers").getString("content-type").startsWith("application/json"));
        assertEquals("o1", new JSONObject(echo.getString("body")).getString("order"));

        HashMap<String, String> form = new HashMap<>();
        form.put("code", "SAVE 10");
        echo = send("https://api.shop.example/api/v1/echo?status=422", Request.RequestTypeEnum.PUT, form, null);
        assertEquals("failed", callback);
        assertEquals(422, response.getResponseCode());
        assertEquals("PUT", echo.getString("method"));
        assertTrue(echo.getString("body").startsWith("code=SAVE+10"));

        assertEquals(null, send("https://api.shop.example/api/v1/echo?status=204", Request.RequestTypeEnum.GET, null, null));
        assertEquals("failed", callback);
        assertEquals(204, response.getResponseCode());
    }

    @Test
    public void refusedConnectionGivesCodeZeroToFailure() throws Exception {
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        prefs.setServerIp("http://127.0.0.1:" + port + "/");
        send("https://api.shop.example/api/v1/echo", Request.RequestTypeEnum.GET, null, null);
        assertEquals("failed", callback);
        assertEquals(0, response.getResponseCode());
    }

    @Test
    public void serverSettingRewritesAnyHostKeepingPathAndQuery() throws Exception {
        String url = "https://www.googleapis.com/youtube/v3/echo?id=a%20b&visited_sc[]=5";
        assertEquals(server.getUrl() + "youtube/v3/echo?id=a%20b&visited_sc[]=5", ApiUrls.getRequestUrl(url));
        JSONObject echo = send(url, Request.RequestTypeEnum.GET, null, null);
        assertEquals("/youtube/v3/echo", echo.getString("path"));
        assertEquals("id=a%20b&visited_sc[]=5", echo.getString("query"));
        assertEquals(server.getUrl() + "?x=1", ApiUrls.getRequestUrl("http://host:9/?x=1"));
        prefs.setStagingApkTest(false);
        assertEquals(url, ApiUrls.getRequestUrl(url));
    }
}
