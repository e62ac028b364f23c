/*
 * Carries the data for one machine: ids, name, type, status numbers, stream and topic identifiers,
 * doll counts, an attached WawaDollCommand, two lists of ZegoUser, and a region address. It
 * extends DataValue and adds only fields with plain getters and setters. publishStreamID is also
 * public, so it can be read or written directly. No setter validates or derives anything, and
 * related values such as dollId and dollCommand, or rtmp and rtmpUrl, are stored separately with
 * nothing here keeping them consistent.
 */
package com.example.zona.catchdoll.Command.Equipment;

import com.example.zona.catchdoll.Command.WawaDoll.WawaDollCommand;

import java.util.List;

import mainplugin.sample.dynamicload.ryg.mylibrary.Sql.DataValue;

public class WawaEquipmentCommand extends DataValue {


    /**
     * Number fields default to 0 and object fields to null until a setter runs, so a fresh
     * instance has id 0, no name and no user lists.
     */
    private long id;
    private String equipmentName;
    private String type;
    private int offline;
    private long occupy;
    private long dollId;
    /**
     * dollNum and dollNumed are independent ints; nothing here enforces any relation between them,
     * such as one never exceeding the other.
     */
    private int dollNum;
    private int dollNumed;
    private int rtmp;
    private String rtmpUrl;
    private List<ZegoUser> userList;//游戏中游戏者的用户信息
    /**
     * Held alongside dollId; setting one never updates the other, so a caller that changes the
     * doll must set both.
     */
    private WawaDollCommand dollCommand;
    private List<ZegoUser> userRank;//竞舞房间用户信息
    private long merchantId;
    private int goldEquipment;
    private String topicId;
    private String streamId;
    /**
     * A second stream identifier kept apart from streamId and publishStreamID; the three are set
     * independently.
     */
    private String streamId2;
    private String roomName;
    private int automaticTime;//免费娃娃自动抓娃娃时间
    private int mcuId;//娃娃机的第几个mcu
    /**
     * Public, unlike every other field here, so code may assign it without going through
     * setPublishStreamID; both paths write the same field.
     */
    public String publishStreamID;//竞舞房间流名称

    /**
     * Region data is a numeric id plus four address strings, each set on its own with no check
     * that they match the id.
     */
    private long regionId;
    private String province;
    private String city;
    private String area;
    private String street;


    public int getMcuId() {
        return mcuId;
    }

    public void setMcuId(int mcuId) {
        this.mcuId = mcuId;
    }

    public int getAutomaticTime() {
        return automaticTime;
    }

    public void setAutomaticTime(int automaticTime) {
        this.automaticTime = automaticTime;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public String getStreamId2() {
        return streamId2;
    }

    public void setStreamId2(String streamId2) {
        this.streamId2 = streamId2;
    }

    public String getStreamId() {
        return streamId;
    }

    public void setStreamId(String streamId) {
        this.streamId = streamId;
    }

    public String getPublishStreamID() {
        return publishStreamID;
    }

    public void setPublishStreamID(String publishStreamID) {
        this.publishStreamID = publishStreamID;
    }

    /**
     * Returns the stored list itself, so changes made through the result alter this object's
     * ranking list; null until setUserRank runs.
     */
    public List<ZegoUser> getUserRank() {
        return userRank;
    }

    public void setUserRank(List<ZegoUser> userRank) {
        this.userRank = userRank;
    }

    public long getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(long merchantId) {
        this.merchantId = merchantId;
    }

    public int getGoldEquipment() {
        return goldEquipment;
    }

    public void setGoldEquipment(int goldEquipment) {
        this.goldEquipment = goldEquipment;
    }

    public String getTopicId() {
        return topicId;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public WawaDollCommand getDollCommand() {
        return dollCommand;
    }

    public void setDollCommand(WawaDollCommand dollCommand) {
        this.dollCommand = dollCommand;
    }

    public String getEquipmentName() {
        return equipmentName;
    }

    public void setEquipmentName(String equipmentName) {
        this.equipmentName = equipmentName;
    }

    /**
     * Returns the stored list itself, not a copy, so adding or removing users through the result
     * changes this object's list; null until setUserList runs.
     */
    public List<ZegoUser> getUserList() {
        return userList;
    }

    /**
     * Stores the caller's list reference, so later changes the caller makes to that list show up
     * here too.
     */
    public void setUserList(List<ZegoUser> userList) {
        this.userList = userList;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getRtmp() {
        return rtmp;
    }

    public void setRtmp(int rtmp) {
        this.rtmp = rtmp;
    }

    public String getRtmpUrl() {
        return rtmpUrl;
    }

    public void setRtmpUrl(String rtmpUrl) {
        this.rtmpUrl = rtmpUrl;
    }

    public int getOffline() {
        return offline;
    }

    public void setOffline(int offline) {
        this.offline = offline;
    }

    public long getOccupy() {
        return occupy;
    }

    public void setOccupy(long occupy) {
        this.occupy = occupy;
    }

    public long getDollId() {
        return dollId;
    }

    public void setDollId(long dollId) {
        this.dollId = dollId;
    }

    public int getDollNum() {
        return dollNum;
    }

    public void setDollNum(int dollNum) {
        this.dollNum = dollNum;
    }

    public int getDollNumed() {
        return dollNumed;
    }

    public void setDollNumed(int dollNumed) {
        this.dollNumed = dollNumed;
    }

    public long getRegionId() {
        return regionId;
    }

    public void setRegionId(long regionId) {
        this.regionId = regionId;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }
}
