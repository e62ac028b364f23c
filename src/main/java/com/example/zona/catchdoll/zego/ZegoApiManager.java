package com.example.zona.catchdoll.zego;

import com.example.zona.catchdoll.application.WawaApplication;
import com.zego.zegoliveroom.ZegoLiveRoom;

/**
 * Holds the one ZegoLiveRoom of the app. The instance exists from the start and is kept for the
 * app's life: initSDK and releaseSDK start and stop that same instance, so a screen may keep the
 * reference it read before initSDK.
 */
public class ZegoApiManager {

    private static ZegoApiManager sInstance;

    private final ZegoLiveRoom mZegoLiveRoom = new ZegoLiveRoom();
    private String mUserID;

    private ZegoApiManager() {
    }

    public static synchronized ZegoApiManager getInstance() {
        if (sInstance == null) {
            sInstance = new ZegoApiManager();
        }
        return sInstance;
    }

    public ZegoLiveRoom getZegoLiveRoom() {
        return mZegoLiveRoom;
    }

    /**
     * The SDK user id (and name) used by the next initSDK.
     */
    public void setmUserID(String userID) {
        this.mUserID = userID;
    }

    /**
     * Sets the user, then starts the SDK. The app carries no Zego appID or sign key, so none is given.
     */
    public void initSDK() {
        ZegoLiveRoom.setUser(mUserID, mUserID);
        mZegoLiveRoom.initSDK(0, new byte[0], WawaApplication.sApplicationContext);
    }

    public void releaseSDK() {
        mZegoLiveRoom.unInitSDK();
    }
}
