package com.example.zona.catchdoll.Command.sign;

/**
 * One day's sign-in reward.
 */
public class SignConfigContentCommand {

    private int gold;

    public int getGold() {
        return gold;
    }
}
