// Stand-in for the Zego live-room SDK: the instant-message callback, with the three methods CatchDollActivity implements.
package com.zego.zegoliveroom.callback.im;

import com.zego.zegoliveroom.entity.ZegoConversationMessage;
import com.zego.zegoliveroom.entity.ZegoRoomMessage;
import com.zego.zegoliveroom.entity.ZegoUserState;

public interface IZegoIMCallback {
    void onUserUpdate(ZegoUserState[] userList, int updateType);

    void onRecvRoomMessage(String roomID, ZegoRoomMessage[] messageList);

    void onRecvConversationMessage(String roomID, String senderUserID, ZegoConversationMessage message);
}
