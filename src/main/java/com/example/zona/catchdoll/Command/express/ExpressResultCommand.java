/*
 * Read-only tracking step; time and status are kept as the text the API sent.
 */
package com.example.zona.catchdoll.Command.express;

/**
 * One tracking step.
 */
public class ExpressResultCommand {

    private String time;
    private String status;

    public String getTime() {
        return time;
    }

    public String getStatus() {
        return status;
    }
}
