/*
 * Event carrying the chosen RoomModel in a public field set through the constructor.
 */
package com.calsalio.room.manager;

import com.calsalio.common.event.BaseEvent;
import com.calsalio.room.model.RoomModel;

public class RoomChooseEvent extends BaseEvent {

	public RoomModel roomModel;

	public RoomChooseEvent(RoomModel roomModel) {
		this.roomModel = roomModel;
	}

}
