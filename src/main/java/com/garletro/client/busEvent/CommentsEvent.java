package com.garletro.client.busEvent;

/**
 * Posted when the comments may have changed; the home screen reloads its comments card.
 */
public class CommentsEvent {
}
