/*
 * Feedback reply envelope with getters only; code, message and the list of earlier entries stay as
 * parsed, and data is null if unset.
 */
package com.example.zona.catchdoll.Command.feedback;

import java.util.List;

/**
 * Reply of feedback: {code, message, data:[feedback]}.
 */
public class ResultCodeFeedback {

    private int code;
    private String message;
    private List<FeedBackCommand> data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public List<FeedBackCommand> getData() {
        return data;
    }
}
