// Stand-in for the Zego live-room SDK: a user-state entry of IZegoIMCallback.onUserUpdate (no member is used).
package com.zego.zegoliveroom.entity;

public class ZegoUserState {
}
