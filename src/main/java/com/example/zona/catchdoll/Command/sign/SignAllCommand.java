/*
 * Bundles three parsed parts of the sign reply, the user, the reward table and the user's sign-in
 * state, each read through its own getter with no setters.
 */
package com.example.zona.catchdoll.Command.sign;

import com.example.zona.catchdoll.Command.WawaUser.WawaUserCommand;

/**
 * Reply of sign (no envelope).
 */
public class SignAllCommand {

    private WawaUserCommand wawaUserCommand;
    private SignConfigCommand signConfigCommand;
    private SignCommand signCommand;

    public WawaUserCommand getWawaUserCommand() {
        return wawaUserCommand;
    }

    public SignConfigCommand getSignConfigCommand() {
        return signConfigCommand;
    }

    public SignCommand getSignCommand() {
        return signCommand;
    }
}
