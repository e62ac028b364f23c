package com.example.zona.catchdoll.Command.express;

import java.util.List;

/**
 * The result part of the express-tracking reply.
 */
public class ExpressResult {

    private List<ExpressResultCommand> list;

    public List<ExpressResultCommand> getList() {
        return list;
    }
}
