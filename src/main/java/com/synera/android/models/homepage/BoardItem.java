package com.synera.android.models.homepage;

/**
 * An item on a home-page board; key and value say where a tap leads (see HomePageRedirectionUtil).
 */
public class BoardItem {

    private String name;
    private String key;
    private String value;

    public String getName() {
        return name;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
