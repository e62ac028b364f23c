package com.example.zona.catchdoll.handler;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The writeAndReturn reply callbacks still waiting for their answer, keyed by the request's
 * information. Filled on UI threads, read and emptied on the Netty thread.
 */
public class NettyCloseRequest {

    public static final Map<String, ControlHandler.returnResult> hashMap = new ConcurrentHashMap<>();
}
