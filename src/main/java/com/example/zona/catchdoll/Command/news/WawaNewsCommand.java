package com.example.zona.catchdoll.Command.news;

/**
 * One platform news item.
 */
public class WawaNewsCommand {

}
