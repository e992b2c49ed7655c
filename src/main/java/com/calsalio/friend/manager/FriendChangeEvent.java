package com.calsalio.friend.manager;

/**
 * Posted when the friend list has changed.
 */
public class FriendChangeEvent {
}
