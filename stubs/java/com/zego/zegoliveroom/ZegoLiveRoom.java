// Stand-in for the Zego live-room SDK: ZegoLiveRoom, with only the members the app calls. Login, playing streams and
// views always succeed, and every callback runs on the main looper. A custom command sent to a user goes to the
// claw-machine stand-in for that user ID (ClawMachine), which answers through this room's IZegoRoomCallback.
package com.zego.zegoliveroom;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.zego.zegoliveroom.callback.IZegoCustomCommandCallback;
import com.zego.zegoliveroom.callback.IZegoLoginCompletionCallback;
import com.zego.zegoliveroom.callback.IZegoRoomCallback;
import com.zego.zegoliveroom.callback.im.IZegoIMCallback;
import com.zego.zegoliveroom.entity.ZegoStreamInfo;
import com.zego.zegoliveroom.entity.ZegoUser;

import java.util.HashMap;
import java.util.Map;

public class ZegoLiveRoom {

    private static volatile String sUserID;
    private static volatile String sUserName;

    private volatile String roomID;
    private volatile IZegoRoomCallback roomCallback;
    private volatile IZegoIMCallback imCallback;
    private final Map<String, View> playing = new HashMap<>();
    private Handler mainHandler;

    public ZegoLiveRoom() {
    }

    /** The user this process logs in as; it is the sender of every custom command. */
    public static boolean setUser(String userID, String userName) {
        sUserID = userID;
        sUserName = userName;
        return true;
    }

    public boolean initSDK(long appID, byte[] appSignature, Context context) {
        return true;
    }

    public boolean unInitSDK() {
        logoutRoom();
        roomCallback = null;
        imCallback = null;
        return true;
    }

    public boolean enableSpeaker(boolean enable) {
        return true;
    }

    /** Joins the room; the completion reports success with the room's two camera streams, roomID and roomID + "_2". */
    public boolean loginRoom(final String roomID, String roomName, int role, final IZegoLoginCompletionCallback callback) {
        this.roomID = roomID;
        final ZegoStreamInfo[] streams = new ZegoStreamInfo[2];
        streams[0] = new ZegoStreamInfo();
        streams[0].streamID = roomID;
        streams[1] = new ZegoStreamInfo();
        streams[1].streamID = roomID + "_2";
        post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onLoginCompletion(0, streams);
                }
            }
        });
        return true;
    }

    /** Leaves the room: playing streams stop, and every claw machine forgets the players that came from this room. */
    public boolean logoutRoom() {
        synchronized (playing) {
            playing.clear();
        }
        ClawMachine.forgetRoom(this);
        roomID = null;
        return true;
    }

    public boolean startPlayingStream(String streamID, View view) {
        synchronized (playing) {
            playing.put(streamID, view);
        }
        return true;
    }

    public boolean stopPlayingStream(String streamID) {
        synchronized (playing) {
            playing.remove(streamID);
        }
        return true;
    }

    public boolean setViewMode(int viewMode, String streamID) {
        return true;
    }

    public void setZegoRoomCallback(IZegoRoomCallback callback) {
        this.roomCallback = callback;
    }

    public void setZegoIMCallback(IZegoIMCallback callback) {
        this.imCallback = callback;
    }

    /**
     * Sends content to the given users of the current room. The result callback reports 0; each target user ID is a
     * claw machine, which gets the content and answers through this room's onRecvCustomCommand. Without a room
     * (no loginRoom, or after logoutRoom) nothing is sent and false is returned.
     */
    public boolean sendCustomCommand(ZegoUser[] users, String content, final IZegoCustomCommandCallback callback) {
        final String room = roomID;
        if (room == null || users == null) {
            return false;
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onSendCustomCommand(0, room);
                }
            }
        });
        for (ZegoUser user : users) {
            if (user != null && user.userID != null) {
                ClawMachine.get(user.userID).receive(this, sUserID, content);
            }
        }
        return true;
    }

    /** Delivers a custom command from fromUserID to this room's callback, on the main looper. */
    void deliverCustomCommand(final String fromUserID, final String fromUserName, final String content) {
        final String room = roomID;
        post(new Runnable() {
            @Override
            public void run() {
                IZegoRoomCallback cb = roomCallback;
                if (cb != null) {
                    cb.onRecvCustomCommand(fromUserID, fromUserName, content, room);
                }
            }
        });
    }

    private synchronized void post(Runnable r) {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        mainHandler.post(r);
    }
}
