/*
 * Defines nine int constants, 200 through 208 in steps of one, so each code is distinct; the class
 * holds no state and no methods.
 */
package com.example.zona.catchdoll.Command.Equipment;

public class EquipmentCode {

    public static final int EQUIPMENT_LINE = 200;

    public static final int EQUIPMENT_LINER = 201;

    public static final int SUCCESS_START = 202;

    public static final int CONTROL = 203;

    public static final int GAME_OVER = 204;

    public static final int OVER_LINE = 205;

    public static final int OVER_LINER = 206;

    public static final int START = 207;

    public static final int RESTART = 208;
}
