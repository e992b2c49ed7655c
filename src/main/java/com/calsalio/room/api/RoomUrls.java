/*
 * Relative paths of the room endpoints; RoomApi prepends ComUrls.SERVER_HOST to each one to get
 * the full URL.
 */
package com.calsalio.room.api;

import com.calsalio.common.constant.ComUrls;

public class RoomUrls {

	private static String ROOM = ComUrls.SERVER_HOST + "v1/user/";

	public static final class Room {
		public static final String LIST = "v1/user/room/list";
		public static final String ADD = "v1/user/room/add";
		public static final String DELETE = "v1/user/room/delete";
		public static final String UPDATE = "v1/user/room/update";
	}

}
