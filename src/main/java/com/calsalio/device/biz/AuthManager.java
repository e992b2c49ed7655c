/*
 * Wraps the device-authorization network calls of DeviceAuthApi behind one lazily created shared
 * instance. Each public method passes its arguments to the matching DeviceAuthApi call, together
 * with an inner ICallback<String> that forwards the outcome to the caller's callback and skips the
 * forward when the caller passed null. The plain actions (invite, multiInvite, auth, del, agree)
 * hand the raw response string and request id through unchanged. The four list queries first turn
 * the JSON string into a List of DeviceUserModel or AuthDeviceModel with the shared Gson instance.
 * Failures pass through with the error code, message and id as received.
 */
package com.calsalio.device.biz;

import com.google.gson.reflect.TypeToken;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.utils.GsonUtil;
import com.calsalio.device.api.DeviceAuthApi;
import com.calsalio.device.model.AuthDeviceModel;
import com.calsalio.device.model.DeviceUserModel;

import java.lang.reflect.Type;
import java.util.List;

/**
 * Holds no state besides the shared instance, so each method's result depends only on its
 * arguments and on what DeviceAuthApi reports back.
 */
public class AuthManager {
    /**
     * Built on the first call to getINSTANCE and reused afterwards; nothing in this class ever
     * clears it.
     */
    private static AuthManager INSTANCE;

    /**
     * Double-checked lazy creation: the outer null test skips the lock once the instance exists,
     * and the inner test keeps two threads that both passed the outer test from each building one.
     */
    public static AuthManager getINSTANCE() {
        if (INSTANCE == null) {
            synchronized (DeviceManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new AuthManager();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Passes deviceCode and account to DeviceAuthApi.invite and relays the raw reply string and
     * request id; with a null callback the request is still sent but its result is dropped.
     */
    public void invite(final ICallback<String> callback, String deviceCode, String account) {
        DeviceAuthApi.invite(new ICallback<String>() {
            @Override
            public void onSuccess(String object, int id) {
                if (callback != null) {
                    callback.onSuccess(object, id);
                }
            }

            @Override
            public void onFailure(int errorCode, String msg, int id) {
                if (callback != null) {
                    callback.onFailure(errorCode, msg, id);
                }
            }
        }, deviceCode, account);
    }

    /**
     * Like invite but for several devices; deviceIdList travels as one string, and how it is split
     * is left to DeviceAuthApi.
     */
    public void multiInvite(final ICallback<String> callback, String deviceIdList, String account) {
        DeviceAuthApi.multiInvite(new ICallback<String>() {
            @Override
            public void onSuccess(String object, int id) {
                if (callback != null) {
                    callback.onSuccess(object, id);
                }
            }

            @Override
            public void onFailure(int errorCode, String msg, int id) {
                if (callback != null) {
                    callback.onFailure(errorCode, msg, id);
                }
            }
        }, deviceIdList, account);
    }

    /**
     * Passes deviceId and account to DeviceAuthApi.auth and relays the raw reply unchanged.
     */
    public void auth(final ICallback<String> callback, String deviceId, String account) {
        DeviceAuthApi.auth(new ICallback<String>() {
            @Override
            public void onSuccess(String object, int id) {
                if (callback != null) {
                    callback.onSuccess(object, id);
                }
            }

            @Override
            public void onFailure(int errorCode, String msg, int id) {
                if (callback != null) {
                    callback.onFailure(errorCode, msg, id);
                }
            }
        }, deviceId, account);
    }

    /**
     * Passes deviceId and userId to DeviceAuthApi.del; the reply is forwarded as a plain string
     * with no parsing.
     */
    public void del(final ICallback<String> callback, String deviceId, String userId) {
        DeviceAuthApi.del(new ICallback<String>() {
            @Override
            public void onSuccess(String object, int id) {
                if (callback != null) {
                    callback.onSuccess(object, id);
                }
            }

            @Override
            public void onFailure(int errorCode, String msg, int id) {
                if (callback != null) {
                    callback.onFailure(errorCode, msg, id);
                }
            }
        }, deviceId, userId);
    }

    /**
     * Takes only deviceId, unlike the other actions, which also pass an account or user id.
     */
    public void agree(final ICallback<String> callback, String deviceId) {
        DeviceAuthApi.agree(new ICallback<String>() {
            @Override
            public void onSuccess(String object, int id) {
                if (callback != null) {
                    callback.onSuccess(object, id);
                }
            }

            @Override
            public void onFailure(int errorCode, String msg, int id) {
                if (callback != null) {
                    callback.onFailure(errorCode, msg, id);
                }
            }
        }, deviceId);
    }


    /**
     * Decodes the reply as a JSON array of DeviceUserModel; for example, a body holding two
     * objects yields a two-element list passed to callback.onSuccess with the same id.
     */
    public void getDeviceAuthUser(final ICallback<List<DeviceUserModel>> callback, String deviceId) {
        DeviceAuthApi.getDeviceAuthUser(new ICallback<String>() {
            @Override
            public void onSuccess(String object, int id) {
                // The anonymous TypeToken subclass keeps the full generic List<DeviceUserModel>
                // type, which List.class would lose, so Gson builds DeviceUserModel elements
                // instead of generic maps.
                Type listType = new TypeToken<List<DeviceUserModel>>() {
                }.getType();
                // Parsing happens before the null check on callback, so the body is decoded even
                // when nobody receives it; a malformed body makes Gson throw here, and the
                // caller's onSuccess is then not reached.
                List<DeviceUserModel> deviceModelList = GsonUtil.getGsonInstance().fromJson(object, listType);
                if (callback != null) {
                    callback.onSuccess(deviceModelList, id);
                }
            }

            @Override
            public void onFailure(int errorCode, String msg, int id) {
                if (callback != null) {
                    callback.onFailure(errorCode, msg, id);
                }
            }
        }, deviceId);
    }

    /**
     * Mirrors getDeviceAuthUser but calls DeviceAuthApi.getDeviceNotAuthUser, with the same
     * JSON-to-DeviceUserModel list conversion.
     */
    public void getDeviceNotAuthUser(final ICallback<List<DeviceUserModel>> callback, String deviceId) {
        DeviceAuthApi.getDeviceNotAuthUser(new ICallback<String>() {
            @Override
            public void onSuccess(String object, int id) {
                Type listType = new TypeToken<List<DeviceUserModel>>() {
                }.getType();
                List<DeviceUserModel> deviceModelList = GsonUtil.getGsonInstance().fromJson(object, listType);
                if (callback != null) {
                    callback.onSuccess(deviceModelList, id);
                }
            }

            @Override
            public void onFailure(int errorCode, String msg, int id) {
                if (callback != null) {
                    callback.onFailure(errorCode, msg, id);
                }
            }
        }, deviceId);
    }


    /**
     * Sends userId to DeviceAuthApi.getAuthFriendDevice and decodes the reply into AuthDeviceModel
     * items before forwarding.
     */
    public void getAuthFriendDevice(final ICallback<List<AuthDeviceModel>> callback, String userId) {
        DeviceAuthApi.getAuthFriendDevice(new ICallback<String>() {
            @Override
            public void onSuccess(String object, int id) {
                Type listType = new TypeToken<List<AuthDeviceModel>>() {
                }.getType();
                List<AuthDeviceModel> deviceModelList = GsonUtil.getGsonInstance().fromJson(object, listType);
                if (callback != null) {
                    callback.onSuccess(deviceModelList, id);
                }
            }

            @Override
            public void onFailure(int errorCode, String msg, int id) {
                if (callback != null) {
                    callback.onFailure(errorCode, msg, id);
                }
            }
        }, userId);
    }

    /**
     * Decodes the reply of DeviceAuthApi.getAuthDevice into AuthDeviceModel items, using the same
     * TypeToken approach as getAuthFriendDevice, and forwards failures unchanged.
     */
    public void getAuthDevice(final ICallback<List<AuthDeviceModel>> callback, String userId) {
        DeviceAuthApi.getAuthDevice(new ICallback<String>() {
            @Override
            public void onSuccess(String object, int id) {
                Type listType = new TypeToken<List<AuthDeviceModel>>() {
                }.getType();
                List<AuthDeviceModel> deviceModelList = GsonUtil.getGsonInstance().fromJson(object, listType);
                if (callback != null) {
                    callback.onSuccess(deviceModelList, id);
                }
            }

            @Override
            public void onFailure(int errorCode, String msg, int id) {
                if (callback != null) {
                    callback.onFailure(errorCode, msg, id);
                }
            }
        });
    }


}
