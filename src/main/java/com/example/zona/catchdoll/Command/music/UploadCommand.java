/*
 * Holds one url string, read through its single getter.
 */
package com.example.zona.catchdoll.Command.music;

/**
 * One background-music file.
 */
public class UploadCommand {

    private String url;

    public String getUrl() {
        return url;
    }
}
