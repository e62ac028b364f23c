// Stand-in for the Zego live-room SDK: a conversation message of IZegoIMCallback.onRecvConversationMessage (no member is used).
package com.zego.zegoliveroom.entity;

public class ZegoConversationMessage {
}
