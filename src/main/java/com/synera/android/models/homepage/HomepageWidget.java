package com.synera.android.models.homepage;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One board of the home page: a titled row of board items (a banner, stories, products ...).
 */
public class HomepageWidget {

    private String name;
    private String type;
    @SerializedName("board_items")
    private List<BoardItem> boardItems;

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public List<BoardItem> getBoardItems() {
        return boardItems;
    }
}
