/*
 * Reply envelope read through getters only; code and the record list come straight from the parsed
 * JSON.
 */
package com.example.zona.catchdoll.Command.WawaDoll;

import java.util.List;

/**
 * Reply of getDollInfo: {code, data:[record]}.
 */
public class WawaResultCode {

    private int code;
    private List<WawaResultCommand> data;

    public int getCode() {
        return code;
    }

    public List<WawaResultCommand> getData() {
        return data;
    }
}
