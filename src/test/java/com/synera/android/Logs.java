/*
 * Reads back the messages Robolectric's ShadowLog captured for one tag, optionally keeping only
 * those that begin with a prefix, and builds HashMaps from alternating key and value arguments.
 */
package com.synera.android;

import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** What the stand-ins logged under a tag, and a short way to build event maps. */
public final class Logs {

    public static List<String> of(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
            messages.add(item.msg);
        return messages;
    }

    public static List<String> of(String tag, String start) {
        List<String> messages = of(tag);
        messages.removeIf(m -> !m.startsWith(start));
        return messages;
    }

    public static HashMap<String, String> map(String... keysAndValues) {
        HashMap<String, String> map = new HashMap<>();
        // Arguments are taken in pairs; a repeated key keeps its later value.
        for (int i = 0; i < keysAndValues.length; i += 2)
            map.put(keysAndValues[i], keysAndValues[i + 1]);
        return map;
    }
}
