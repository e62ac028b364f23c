package com.example.zona.catchdoll.Command.express;

/**
 * Reply of the express-tracking API: {result:{list:[step]}}.
 */
public class ExpressCommand {

    private ExpressResult result;

    public ExpressResult getResult() {
        return result;
    }
}
