package com.example.zona.catchdoll.Command.Mqtt;

/**
 * A claw move, sent as the information of a 209 command. control: 0-3 directions, 4 grab, 5 camera;
 * down 1 = pressed, 0 = released.
 */
public class MqttControlCommand {

    private int control;
    private String id;
    private String topic;
    private int down;

    public void setControl(int control) {
        this.control = control;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public void setDown(int down) {
        this.down = down;
    }
}
