/*
 * Keeps the user id and runs one background thread that calls Api.getInstance().get() every
 * interval and, when the result code is ComErrorCode.OTHER_PHONE_LOGINED, posts the message to
 * RxManage under "othersLogin". The loop runs while running is true, pausing with
 * lock.wait(interval); onTerminate clears running and notifies the lock so the loop ends.
 */
package com.calsalio.basic.data.api.token;

import android.text.TextUtils;

import com.calsalio.basic.base.RxManage;
import com.calsalio.basic.data.api.utils.Api;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.common.constant.ComErrorCode;

public class UserLoginStatusManager {
	private static UserLoginStatusManager	instance		= null;
	private String							userId			= null;
	private byte[]							lock			= new byte[0];
	private Thread							deamonThread	= null;
	private boolean							running			= true;
	/**
	 * Milliseconds; the default is 10 minutes, 600000 ms.
	 */
	private int								interval		= 10 * 60 * 1000;

	public static UserLoginStatusManager getInstance() {
		if (instance == null) {
			synchronized (UserLoginStatusManager.class) {
				if (null == instance) {
					instance = new UserLoginStatusManager();
				}
			}
		}
		return instance;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserId() {
		return userId;
	}

	public boolean isLogin() {
		return TokenManager.getInstance().isLogin();
	}

	public void startUserStatusDaemon(int time) {
		interval = time;
		// Only the first call creates the thread; later calls just change interval, which the loop
		// uses at its next wait.
		if (deamonThread == null) {
			deamonThread = new Thread(() -> {
				synchronized (lock) {
					while (running) {
						// With no auth model or an empty token it waits one extra interval first,
						// but still polls afterwards.
						if (TokenManager.getInstance().getAuthModel() == null
								|| TextUtils.isEmpty(TokenManager.getInstance().getAuthModel().getAccessToken())) {
							try {
								lock.wait(interval);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
						Api.getInstance().get().subscribe(s -> {
							if (s!=null && ComErrorCode.OTHER_PHONE_LOGINED == s.getCode()) {
								RxManage.getInstance().post("othersLogin", s.getMsg());
							}
						}, throwable -> {
							throwable.printStackTrace();
						});
						try {
							lock.wait(interval);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}

				}
			});

			deamonThread.setName("deamonThread");
			deamonThread.start();

			Api.getInstance().get().subscribe(s -> {
			}, throwable -> {

			}, () -> {

			});
		}

	}

	public void onTerminate() {
		running = false;
		if (deamonThread != null) {
			// notifyAll needs the lock, which the daemon releases while in wait, so this helper
			// thread can take it and wake the loop to see running false.
			Thread thread = new Thread(() -> {
				synchronized (lock) {
					lock.notifyAll();
				}
			}, "onTerminate");
			thread.start();
		}

	}

}
