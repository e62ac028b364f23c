package com.example.zona.catchdoll.Command.sign;

/**
 * The user's sign-in state: how many days have been rewarded.
 */
public class SignCommand {

    private int rewardSignDay;

    public int getRewardSignDay() {
        return rewardSignDay;
    }
}
