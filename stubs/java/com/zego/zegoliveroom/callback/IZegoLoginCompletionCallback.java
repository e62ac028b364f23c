// Stand-in for the Zego live-room SDK: the loginRoom completion callback, as CatchDollActivity implements it.
package com.zego.zegoliveroom.callback;

import com.zego.zegoliveroom.entity.ZegoStreamInfo;

public interface IZegoLoginCompletionCallback {
    /** errorCode 0 means the login worked; streamList holds the streams already published in the room. */
    void onLoginCompletion(int errorCode, ZegoStreamInfo[] streamList);
}
