/*
 * Music reply envelope read through getters only; each UploadCommand in data carries one file's
 * url.
 */
package com.example.zona.catchdoll.Command.music;

import java.util.List;

/**
 * Reply of backgroundusic: {code, data:[file]}.
 */
public class ResultMusicCode {

    private int code;
    private List<UploadCommand> data;

    public int getCode() {
        return code;
    }

    public List<UploadCommand> getData() {
        return data;
    }
}
