package com.example.zona.catchdoll.Command.feedback;

/**
 * One earlier feedback entry.
 */
public class FeedBackCommand {

}
