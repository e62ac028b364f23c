/*
 * Two-field holder of the inviter, read through getters and refreshed in place by copy.
 */
package com.example.zona.catchdoll.Command.WawaUser;

/**
 * The user who invited this one (WawaUserCommand.invitationUser).
 */
public class User {

    private String topic;
    private String invitationNum;

    public String getTopic() {
        return topic;
    }

    public String getInvitationNum() {
        return invitationNum;
    }

    /**
     * Overwrites both fields from source; a null source throws NullPointerException.
     */
    public void copy(User source) {
        this.topic = source.topic;
        this.invitationNum = source.invitationNum;
    }
}
