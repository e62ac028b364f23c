package com.example.zona.catchdoll.Command.WawaUser;

/**
 * A friend of the user.
 */
public class WawaUserFriendsCommand {

}
