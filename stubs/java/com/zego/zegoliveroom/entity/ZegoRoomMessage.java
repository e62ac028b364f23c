// Stand-in for the Zego live-room SDK: a room chat message of IZegoIMCallback.onRecvRoomMessage (no member is used).
package com.zego.zegoliveroom.entity;

public class ZegoRoomMessage {
}
