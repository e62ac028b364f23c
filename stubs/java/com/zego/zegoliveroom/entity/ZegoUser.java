// Stand-in for the Zego live-room SDK: a room user. CatchDollActivity sets and reads the two public fields, and parses
// lists of it from JSON (the claw machine's queue), so it keeps plain fields and a no-arg constructor.
package com.zego.zegoliveroom.entity;

public class ZegoUser {
    public String userID;
    public String userName;
}
