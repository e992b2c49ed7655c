/*
 * Static wrappers for the four room endpoints: list, add, delete and update. Each builds a
 * key-sorted parameter map, skipping optional ids that are null. It then sets up a fresh
 * HetNetworkBuilder with the callback, a URL made of ComUrls.SERVER_HOST plus a RoomUrls path, and
 * the caller's id before commit. Only list sets GET explicitly; the other three call setSign
 * instead.
 */
package com.calsalio.room.api;

import com.android.volley.Request;
import com.calsalio.common.business.network.HetBaseNetwork;
import com.calsalio.common.business.network.HetNetworkBuilder;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.constant.ComUrls;

import java.util.TreeMap;

public class RoomApi {

	public static void list(ICallback<String> callBack, String familyId, String houseId, int id) {
		// TreeMap keeps parameters in key order; a null family or house id leaves that key out, so
		// list with both null sends no parameters.
		TreeMap<String, String> params = new TreeMap<>();
		if (familyId != null) {
			params.put(RoomKeys.Family.FAMILY_ID, familyId);
		}
		if (houseId != null) {
			params.put(RoomKeys.House.HOUSE_ID, houseId);
		}
		HetNetworkBuilder builder = new HetNetworkBuilder(new HetBaseNetwork());
		builder.setCallBack(callBack)
				.setParams(params)
				.setUrl(ComUrls.SERVER_HOST + RoomUrls.Room.LIST)
				.setId(id)
				.setMethod(Request.Method.GET)
				.commit();
	}

	public static void add(ICallback<String> callBack, String roomName, String houseId, int id) {
		TreeMap<String, String> params = new TreeMap<>();
		// The room name is added even when null, while the house id is optional.
		params.put(RoomKeys.Room.ROOM_NAME, roomName);
		if (houseId != null) {
			params.put(RoomKeys.House.HOUSE_ID, houseId);
		}
		HetNetworkBuilder builder = new HetNetworkBuilder(new HetBaseNetwork());
		builder.setCallBack(callBack)
				.setParams(params)
				.setUrl(ComUrls.SERVER_HOST + RoomUrls.Room.ADD)
				.setId(id)
				.setSign()
				.commit();
	}

	public static void delete(ICallback<String> callBack, String roomId, int id) {
		TreeMap<String, String> params = new TreeMap<>();
		params.put(RoomKeys.Room.ROOM_ID, roomId);
		HetNetworkBuilder builder = new HetNetworkBuilder(new HetBaseNetwork());
		builder.setCallBack(callBack)
				.setParams(params)
				.setUrl(ComUrls.SERVER_HOST + RoomUrls.Room.DELETE)
				.setId(id)
				.setSign()
				.commit();
	}

	public static void update(ICallback<String> callBack, String roomId, String roomName, int id) {
		TreeMap<String, String> params = new TreeMap<>();
		params.put(RoomKeys.Room.ROOM_ID, roomId);
		params.put(RoomKeys.Room.ROOM_NAME, roomName);
		HetNetworkBuilder builder = new HetNetworkBuilder(new HetBaseNetwork());
		builder.setCallBack(callBack)
				.setParams(params)
				.setUrl(ComUrls.SERVER_HOST + RoomUrls.Room.UPDATE)
				.setId(id)
				.setSign()
				.commit();
	}

}
