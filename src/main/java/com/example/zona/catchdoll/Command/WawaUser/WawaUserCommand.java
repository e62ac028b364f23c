/*
 * Holds the logged-in user's profile as parsed from the user replies; most fields are read-only,
 * while gold, freeTimes, state, headimgurl, invitationPeople, invitationUser and usedPass have
 * setters so the client can change them after a reply.
 */
package com.example.zona.catchdoll.Command.WawaUser;

/**
 * The logged-in user. state is kept on the client: 1 idle, 2 queued, 3 playing. usedPass is the
 * client's own (encrypted) password, never sent by the server.
 */
public class WawaUserCommand {

    /**
     * Numeric id kept as a long; it is 0 until something sets it.
     */
    private long id;
    private String topic;
    private int gold;
    private int freeTimes;
    /**
     * Starts at 0 by Java default, which is none of the three states listed above.
     */
    private int state;
    private String nickname;
    private String headimgurl;
    private String userName;
    private int integral;
    private String invitationNum;
    private String invitationPeople;
    /**
     * Nested inviter object, held as its own User and replaceable through setInvitationUser.
     */
    private User invitationUser;
    private String opneid;
    /**
     * sex and age are plain ints, 0 when nothing sets them.
     */
    private int sex;
    private String province;
    private String city;
    private String area;
    private int age;
    private String rtmpUrl;
    /**
     * Set only through setUsedPass; the class offers no getter for it.
     */
    private String usedPass;

    public long getId() {
        return id;
    }

    public String getTopic() {
        return topic;
    }

    public int getGold() {
        return gold;
    }

    /**
     * Replaces the balance outright; callers compute the new value, and no check keeps it
     * non-negative.
     */
    public void setGold(int gold) {
        this.gold = gold;
    }

    public int getFreeTimes() {
        return freeTimes;
    }

    public void setFreeTimes(int freeTimes) {
        this.freeTimes = freeTimes;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getNickname() {
        return nickname;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public void setHeadimgurl(String headimgurl) {
        this.headimgurl = headimgurl;
    }

    public String getUserName() {
        return userName;
    }

    public int getIntegral() {
        return integral;
    }

    public String getInvitationNum() {
        return invitationNum;
    }

    public String getInvitationPeople() {
        return invitationPeople;
    }

    public void setInvitationPeople(String invitationPeople) {
        this.invitationPeople = invitationPeople;
    }

    public User getInvitationUser() {
        return invitationUser;
    }

    public void setInvitationUser(User invitationUser) {
        this.invitationUser = invitationUser;
    }

    public String getOpneid() {
        return opneid;
    }

    public int getSex() {
        return sex;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getArea() {
        return area;
    }

    public int getAge() {
        return age;
    }

    public String getRtmpUrl() {
        return rtmpUrl;
    }

    public void setUsedPass(String usedPass) {
        this.usedPass = usedPass;
    }
}
