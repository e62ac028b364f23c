package com.example.zona.catchdoll.Command.news;

/**
 * One platform news item.
 */
public class WawaNewsCommand {

    private String title;

    public String getTitle() {
        return title;
    }
}
