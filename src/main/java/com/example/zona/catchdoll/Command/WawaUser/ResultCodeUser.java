package com.example.zona.catchdoll.Command.WawaUser;

import java.util.List;

/**
 * Reply of the login, register and user endpoints: {code, message, data:[user]}.
 */
public class ResultCodeUser {

    private int code;
    private String message;
    private List<WawaUserCommand> data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public List<WawaUserCommand> getData() {
        return data;
    }
}
