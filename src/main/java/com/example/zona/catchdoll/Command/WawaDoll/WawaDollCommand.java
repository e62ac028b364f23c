/*
 * Read-only holder of one doll's details, filled from the machine JSON; the class offers getters
 * only, so nothing in it changes a value after parsing.
 */
package com.example.zona.catchdoll.Command.WawaDoll;

/**
 * The doll inside a machine (WawaEquipmentCommand.dollCommand); gold is the price of one play.
 */
public class WawaDollCommand {

    private int gold;
    private String imgurl;
    private String name;
    /**
     * Size fields are kept as text, as sent, not as numbers; any that are never set stay null.
     */
    private String height;
    private String width;
    private String lon;
    private String brand;
    private String stuff;

    public int getGold() {
        return gold;
    }

    public String getImgurl() {
        return imgurl;
    }

    public String getName() {
        return name;
    }

    public String getHeight() {
        return height;
    }

    public String getWidth() {
        return width;
    }

    public String getLon() {
        return lon;
    }

    public String getBrand() {
        return brand;
    }

    public String getStuff() {
        return stuff;
    }
}
