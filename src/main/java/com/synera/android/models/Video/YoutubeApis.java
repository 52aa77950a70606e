package com.synera.android.models.Video;

import java.util.List;

/**
 * A YouTube Data API videos answer: its items with their snippet's description.
 */
public class YoutubeApis {

    private List<Item> items;

    public List<Item> getItems() {
        return items;
    }

    public static class Item {
        private Snippet snippet;

        public Snippet getSnippet() {
            return snippet;
        }
    }

    public static class Snippet {
        private String description;

        public String getDescription() {
            return description;
        }
    }
}
