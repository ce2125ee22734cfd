package com.garletro.client.busEvent;

/**
 * Posted when the visit reminders may have changed; the home screen reloads its service card.
 */
public class TasksEvent {
}
