/*
 * Pairs a user ID with a user name in two public, mutable string fields.
 */
package com.example.zona.catchdoll.Command.Equipment;

import mainplugin.sample.dynamicload.ryg.mylibrary.Sql.DataValue;

public class ZegoUser extends DataValue {
    public String userID;
    public String userName;
}
