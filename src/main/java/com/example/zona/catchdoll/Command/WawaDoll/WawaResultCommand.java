package com.example.zona.catchdoll.Command.WawaDoll;

import com.example.zona.catchdoll.Command.Equipment.WawaEquipmentCommand;

/**
 * One catch record, also the body of the 205 game-over message. state: 0/1 not shipped,
 * 2 shipped, 3 received. equipmentCommand is linked on the client from equipmentId.
 */
public class WawaResultCommand {

    private long id;
    private String topic;
    private int success;
    private long equipmentId;
    private int state;
    private String createDate;
    private String orderNum;
    private WawaEquipmentCommand equipmentCommand;

    public long getId() {
        return id;
    }

    public String getTopic() {
        return topic;
    }

    public int getSuccess() {
        return success;
    }

    public long getEquipmentId() {
        return equipmentId;
    }

    public int getState() {
        return state;
    }

    public String getCreateDate() {
        return createDate;
    }

    public String getOrderNum() {
        return orderNum;
    }

    public WawaEquipmentCommand getEquipmentCommand() {
        return equipmentCommand;
    }

    public void setEquipmentCommand(WawaEquipmentCommand equipmentCommand) {
        this.equipmentCommand = equipmentCommand;
    }
}
