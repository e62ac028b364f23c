/*
 * Update reply envelope with getters only; the version entries come in data, and message carries
 * the server's text alongside code.
 */
package com.example.zona.catchdoll.Command.update;

import java.util.List;

/**
 * Reply of appUpdate: {code, message, data:[version]}.
 */
public class ResultCodeUpdate {

    private int code;
    private String message;
    private List<WawaAppUpdateCommand> data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public List<WawaAppUpdateCommand> getData() {
        return data;
    }
}
