package com.calsalio.room.manager;

/**
 * 房间列表变化
 */
public class RoomListChangeEvent {
}
