package com.example.zona.catchdoll.Command.sign;

/**
 * The sign-in rewards, a JSON array of SignConfigContentCommand held as text.
 */
public class SignConfigCommand {

    private String signContent;

    public String getSignContent() {
        return signContent;
    }
}
