// Stand-in for the Zego live-room SDK: a stream published in a room (the app only keeps the array; nothing reads it).
package com.zego.zegoliveroom.entity;

public class ZegoStreamInfo {
    public String streamID;
}
