/*
 * Parameter names for room requests, grouped by family, house and room; RoomApi uses them as map
 * keys.
 */
package com.calsalio.room.api;

public class RoomKeys {

	public static class Family {

		public static final String FAMILY_ID = "familyId";

	}

	public static class House {

		public static final String HOUSE_ID = "houseId";
		public static final String HOUSE_NAME = "houseName";
		public static final String TIME_ZONE = "timeZone";

	}

	public static class Room {

		public static final String ROOM_ID = "roomId";
		public static final String ROOM_NAME = "roomName";

	}

}
