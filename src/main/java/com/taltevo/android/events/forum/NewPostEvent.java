package com.taltevo.android.events.forum;

/**
 * EventBus event posted when a new post is published; the bulletin board reloads on it.
 */
public class NewPostEvent {
}
