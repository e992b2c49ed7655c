/*
 * Process-wide singleton that keeps rooms in memory and in the LitePal tables in step with the
 * server. initRoom replaces all stored family, house and room rows with the server's, and makes
 * the first house's rooms the current list. Add, rename and delete call the server first and
 * change local state only in the success callback. Each successful change posts a
 * RoomListChangeEvent on the default EventBus.
 */
package com.calsalio.room.manager;

import android.content.Context;
import android.support.annotation.Nullable;

import com.google.gson.reflect.TypeToken;
import com.calsalio.account.manager.UserManager;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.utils.GsonUtil;
import com.calsalio.room.api.RoomApi;
import com.calsalio.room.model.FamilyModel;
import com.calsalio.room.model.HouseModel;
import com.calsalio.room.model.RoomModel;
import com.calsalio.room.ui.RoomListActivity;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * 房间管理器
 *
 */

public class RoomManager {

	private static RoomManager mInstance = null;
	/**
	 * Filled lazily by getHouse and reset to null whenever the tables are wiped.
	 */
	private HouseModel mHouseModel;
	/**
	 * Starts as a synchronized wrapper, but getRoomList and a server refresh put other list
	 * objects in its place.
	 */
	private List<RoomModel> mRoomModelList = Collections.synchronizedList(new ArrayList<>());

	private RoomManager() {

	}

	/**
	 * 通知房间列表改变
	 */
	private void notifyRoomListChange() {
		// The event carries no data, so listeners must fetch the list themselves.
		RoomListChangeEvent listChangeEvent = new RoomListChangeEvent();
		EventBus.getDefault().post(listChangeEvent);
	}

	public static RoomManager getInstance() {
		// The outer check skips locking once the instance exists; the inner one stops two threads
		// that both saw null from each creating an instance.
		if (mInstance == null) {
			synchronized (RoomManager.class) {
				if (mInstance == null) {
					mInstance = new RoomManager();
				}
			}
		}
		return mInstance;
	}

	public HouseModel getHouse() {
		// Keeps the first stored house; if the table is empty it returns null and queries again on
		// the next call.
		if (mHouseModel == null) {
			List<HouseModel> list = DataSupport.findAll(HouseModel.class);
			if (list != null && list.size() > 0) {
				mHouseModel = list.get(0);
			}
		}
		return mHouseModel;
	}

	@Nullable
	public RoomModel getRoomByRoomId(String roomId) {
		if (roomId == null || mRoomModelList == null) {
			return null;
		}

		// Searches only the in-memory list, so rows that are only in the database are not found.
		for (RoomModel roomModel : mRoomModelList) {
			if (roomId.equals(roomModel.getRoomId())) {
				return roomModel;
			}
		}
		return null;
	}

	public List<RoomModel> getRoomList() {
		// Re-reads every room row on each call and replaces the in-memory list with the result.
		mRoomModelList = DataSupport.findAll(RoomModel.class);
		return mRoomModelList;
	}

	public void initRoom(ICallback<List<RoomModel>> callBack) {
		// Uses -1 as the request id; the other short overloads do the same.
		getServerRoomList(callBack, -1);
	}

	public void disinitRoom() {
		// Clears the same tables and caches as a server refresh, but posts no change event.
		DataSupport.deleteAll(FamilyModel.class);
		DataSupport.deleteAll(HouseModel.class);
		DataSupport.deleteAll(RoomModel.class);
		if (mRoomModelList != null) {
			mRoomModelList.clear();
		}
		mHouseModel = null;
	}

	/**
	 * 初始化房间列表
	 *
	 * @param callBack
	 */
	private void getServerRoomList(ICallback<List<RoomModel>> callBack, int id) {
		// Null family and house ids make RoomApi.list send no filter parameters.
		RoomApi.list(new ICallback<String>() {
			@Override
			public void onSuccess(String data, int id) {
				// 解析数据
				Type type = new TypeToken<List<FamilyModel>>() {}.getType();
				List<FamilyModel> familyModels = GsonUtil.getGsonInstance().fromJson(data, type);

				// 清除原有数据
				DataSupport.deleteAll(FamilyModel.class);
				DataSupport.deleteAll(HouseModel.class);
				DataSupport.deleteAll(RoomModel.class);
				if (mRoomModelList != null) {
					mRoomModelList.clear();
				}
				mHouseModel = null;

				// 保存将获取到的数据
				if (familyModels != null && familyModels.size() > 0) {
					for (FamilyModel familyModel : familyModels) {
						familyModel.save();
						for (HouseModel houseModel : familyModel.getHouses()) {
							houseModel.save();
							for (RoomModel roomModel : houseModel.getRooms()) {
								roomModel.save();
							}
						}
					}
					// Only the rooms of the first house of the first family become the current
					// list; a first family without houses is reported as a failure.
					List<HouseModel> houses = familyModels.get(0).getHouses();
					if (houses != null && !houses.isEmpty() && houses.get(0).getRooms() != null) {
						mRoomModelList = houses.get(0).getRooms();
						callBack.onSuccess(mRoomModelList, id);
						notifyRoomListChange();
					} else {
						callBack.onFailure(-1, "获取失败", id);
					}
				} else {
					callBack.onFailure(-1, "获取失败", id);
				}
			}
			@Override
			public void onFailure(int errcode, String msg, int id) {
				callBack.onFailure(errcode, msg, id);
			}
		}, null, null, id);
	}

	public void addRoom(ICallback<String> callBack, String roomName) {
		addRoom(callBack, roomName, null, -1);
	}

	public void addRoom(ICallback<String> callBack, String roomName, int id) {
		addRoom(callBack, roomName, null, id);
	}

	public void addRoom(final ICallback<String> callBack, final String roomName, String houseId, int id) {
		RoomApi.add(new ICallback<String>() {
			@Override
			public void onSuccess(String data, int id) {
				// 保存并添加
				getHouse();
				// The raw response string is the first constructor argument, alongside the name,
				// the current user's id and the cached house, which is null if none is stored.
				RoomModel roomModel = new RoomModel(
						data,
						roomName,
						UserManager.getInstance().getUserModel().getUserId(),
						mHouseModel);
				// The memory list changes before the row is saved, and the caller is told only
				// after both.
				mRoomModelList.add(roomModel);
				roomModel.save();
				callBack.onSuccess(data, id);
				notifyRoomListChange();
			}

			@Override
			public void onFailure(int errcode, String msg, int id) {
				callBack.onFailure(errcode, msg, id);
			}
		}, roomName, houseId, id);
	}


	public void modifyRoom(ICallback<String> callBack, String roomId, String roomName) {
		modifyRoom(callBack, roomId, roomName, -1);
	}
	/**
	 * 修改房间
	 *
	 * @param callBack
	 * @param roomId
	 * @param roomName
	 */
	public void modifyRoom(final ICallback<String> callBack, final String roomId, final String roomName, int id) {
		RoomApi.update(new ICallback<String>() {
			@Override
			public void onSuccess(String data, int id) {
				// Unlike add and delete, the caller is told before the local copy changes.
				callBack.onSuccess(data, id);
				// The row is loaded fresh, so remove drops the list entry only if RoomModel.equals
				// matches it; the renamed room is then appended at the end.
				List<RoomModel> list = DataSupport.where("roomId = ?", roomId).find(RoomModel.class);
				if (list != null && !list.isEmpty()) {
					RoomModel roomModel = list.get(0);
					mRoomModelList.remove(roomModel);
					roomModel.setRoomName(roomName);
					mRoomModelList.add(roomModel);
					// updateAll writes the changed name to every row with this room id.
					roomModel.updateAll("roomId = ?", roomId);
				}
				notifyRoomListChange();
			}

			@Override
			public void onFailure(int errcode, String msg, int id) {
				callBack.onFailure(errcode, msg, id);
			}
		}, roomId, roomName, id);
	}

	public void deleteRoom(ICallback<String> callBack, String roomId) {
		deleteRoom(callBack, roomId, -1);
	}

	/**
	 * 删除房间
	 *
	 * @param callBack
	 * @param roomId
	 */
	public void deleteRoom(final ICallback<String> callBack, final String roomId, int id) {
		RoomApi.delete(new ICallback<String>() {
			@Override
			public void onSuccess(String data, int id) {
				// The database row and the in-memory entry are removed, then list listeners are
				// notified.
				DataSupport.deleteAll(RoomModel.class, "roomId = ?", roomId);
				// The table delete does not touch the memory list, so the entry is looked up and
				// removed separately.
				RoomModel roomModel = getRoomByRoomId(roomId);
				if (roomModel != null) {
					mRoomModelList.remove(roomModel);
				}
				callBack.onSuccess(data, id);
				notifyRoomListChange();
			}

			@Override
			public void onFailure(int errcode, String msg, int id) {
				callBack.onFailure(errcode, msg, id);
			}
		}, roomId, id);
	}

	public static void startRoomListActivity(Context context) {
		RoomListActivity.startRoomListActivity(context);
	}

	public static void startRoomListActivity(Context context, String chooseRoomId) {
		RoomListActivity.startRoomListActivity(context, chooseRoomId);
	}

}
