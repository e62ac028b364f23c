// Stand-in for the Zego live-room SDK: the sendCustomCommand result callback, as CatchDollActivity implements it.
package com.zego.zegoliveroom.callback;

public interface IZegoCustomCommandCallback {
    /** errorCode 0 means the command was delivered. */
    void onSendCustomCommand(int errorCode, String roomID);
}
