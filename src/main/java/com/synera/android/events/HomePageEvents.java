/*
 * Builds analytics payloads for home-screen loads and hands them to EventManager.tagEvent. Both
 * public methods start from loadMap, which sets the outcome, response code and load time, and then
 * add their own fields.
 */
package com.synera.android.events;

import com.synera.android.managers.EventManager;
import com.synera.android.network.Response;

import java.util.HashMap;

/**
 * Events of the home screen: the tabs and each page of a tab's boards, with their outcome and load time.
 */
public class HomePageEvents {

    public static void tagHomeTabsLoaded(Response response, long loadTime, int tabCount) {
        HashMap<String, String> map = loadMap(response, loadTime);
        map.put("Tab Count", String.valueOf(tabCount));
        EventManager.tagEvent("Home Tabs Loaded", map);
    }

    public static void tagHomPageLoaded(Response response, long loadTime, Integer page, String tabName) {
        HashMap<String, String> map = loadMap(response, loadTime);
        // A null page is stored as the text "null", because String.valueOf(Object) is chosen for
        // an Integer.
        map.put("Page Number", String.valueOf(page));
        map.put("Tab Name", tabName);
        EventManager.tagEvent("Dynamic Home Page Loaded", map);
    }

    private static HashMap<String, String> loadMap(Response response, long loadTime) {
        int code = response.getResponseCode();
        HashMap<String, String> map = new HashMap<>();
        // Only 2xx other than 204 counts as a success: 200 gives Success, while 204 or 302 gives
        // Failure.
        map.put("Event State", code >= 200 && code < 300 && code != 204 ? "Success" : "Failure");
        map.put("Response Code", String.valueOf(code));
        // The time is stored as text with its unit, so 850 becomes "850 ms".
        map.put("Load Time", loadTime + " ms");
        return map;
    }
}
