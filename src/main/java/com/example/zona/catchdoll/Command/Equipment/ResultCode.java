package com.example.zona.catchdoll.Command.Equipment;

import java.util.List;

/**
 * Reply envelope {code, message, data:[machine]} of the equipment list and other endpoints.
 */
public class ResultCode {

    private int code;
    private String message;
    private List<WawaEquipmentCommand> data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public List<WawaEquipmentCommand> getData() {
        return data;
    }
}
