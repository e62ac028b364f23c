package com.example.zona.catchdoll.Command.Mqtt;

/**
 * One line of the Netty protocol (and of the Zego custom commands): one JSON object per
 * "\n"-terminated line. code 0/1 come from the server, 3 goes to it; information pairs a request
 * with its reply.
 */
public class MqttCommand {

    private int code;
    private int messagCode;
    private String message;
    private String sendTopic;
    private String information;
    private String additionalCode;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public int getMessagCode() {
        return messagCode;
    }

    public void setMessagCode(int messagCode) {
        this.messagCode = messagCode;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setSendTopic(String sendTopic) {
        this.sendTopic = sendTopic;
    }

    public String getInformation() {
        return information;
    }

    public void setInformation(String information) {
        this.information = information;
    }

    public void setAdditionalCode(String additionalCode) {
        this.additionalCode = additionalCode;
    }

    /**
     * Copies every field of source into this command.
     */
    public void copy(MqttCommand source) {
        this.code = source.code;
        this.messagCode = source.messagCode;
        this.message = source.message;
        this.sendTopic = source.sendTopic;
        this.information = source.information;
        this.additionalCode = source.additionalCode;
    }
}
