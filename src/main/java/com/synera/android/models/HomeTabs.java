package com.synera.android.models;

import java.util.List;

/**
 * The home screen's tabs, as the tabs API answers them.
 */
public class HomeTabs {

    public static class HomeTab {
        private List<Tab> tabs;

        public List<Tab> getTabs() {
            return tabs;
        }
    }

    public static class Tab {
        private int id;
        private String name;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
