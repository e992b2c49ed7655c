/*
 * Keeps a single process-wide cache of the current user's friends, held in memory and mirrored to
 * a LitePal FriendModel table, and wraps FriendApi calls around it. The add, agree, delete and
 * rename calls wait for the server's success callback. They pass the raw response to the caller
 * first, then change the cached list, and all but rename also change the table. Each then posts a
 * FriendChangeEvent on the default EventBus. Failures are forwarded unchanged and leave local
 * state alone. Overloads without a requestCode pass -1.
 */
package com.calsalio.friend.manager;

import android.content.Context;
import android.content.Intent;

import com.google.gson.reflect.TypeToken;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.utils.GsonUtil;
import com.calsalio.friend.api.FriendApi;
import com.calsalio.friend.model.FriendModel;
import com.calsalio.friend.ui.FriendListActivity;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.litepal.crud.DataSupport;

public class FriendManager
{

    private static    FriendManager mInstance;
    /**
     * Starts as a synchronized wrapper, but a server refresh replaces it with the list Gson
     * parses, so callers holding an earlier reference keep the old contents.
     */
    private List<FriendModel> mFriendList;

    /**
     * Value 2 asks the list endpoint for actual friends rather than invitations (1) or the
     * blacklist (3).
     */
    private static final String LIST_TYPE = "2";

    private FriendManager()
    {
        mFriendList = Collections.synchronizedList(new ArrayList<FriendModel>());
    }

    public static FriendManager getInstance()
    {
        if (mInstance == null)
        {
            synchronized (FriendManager.class)
            {
                if (mInstance == null)
                {
                    mInstance = new FriendManager();
                }
            }
        }
        return mInstance;
    }
    
    //获取好友列表
    
    public  List<FriendModel> getFriendList()
    {
        // The constructor already sets a list, so the database is read here only after a later
        // assignment leaves the field null.
        if (mFriendList == null)
        {
            //从数据库获取数据
            mFriendList = DataSupport.findAll(FriendModel.class);
        }
        return mFriendList;
    }


    public void initFriend(ICallback<List<FriendModel>> callback)
    {

        //根据当前用户获取数据
        getServerFriendList(callback);
    }

    /**
     * Empties the same list object rather than nulling it, so getFriendList afterwards returns an
     * empty list, not database rows. No change event is posted.
     */
    public void disinitFriend()
    {
        DataSupport.deleteAll(FriendModel.class);
        if (mFriendList != null)
        {
            mFriendList.clear();
        }
    }

    private void getServerFriendList(final ICallback<List<FriendModel>> callback)
    {
        getServerFriendList(callback, -1);
    }

    private void getServerFriendList(final ICallback<List<FriendModel>> callback, final int requestCode)
    {
        FriendApi.list(new ICallback<String>()
        {
            @Override
            public void onSuccess(String obj, int requestCode)
            {
                Type type = new TypeToken<List<FriendModel>>()
                {
                }.getType();
                mFriendList = GsonUtil.getGsonInstance().fromJson(obj, type);

                // Every row is cleared before each parsed model is saved, so the table ends up
                // holding exactly the server's response.
                DataSupport.deleteAll(FriendModel.class);
                for (FriendModel user : mFriendList)
                {
                    user.save();
                }

                // The caller gets the very list the manager caches, so changes it makes to that
                // list also change the cache.
                callback.onSuccess(mFriendList, requestCode);
                notifyFriendListChange();
            }

            @Override
            public void onFailure(int errorType, String error, int requestCode)
            {
                callback.onFailure(errorType, error, requestCode);
            }
        }, LIST_TYPE, requestCode);
    }


    public void getServerFriendInfo(final ICallback<FriendModel> callback, String friendId)
    {
        getServerFriendInfo(callback, friendId, -1);
    }
    public void getServerFriendInfo(final ICallback<FriendModel> callback, String friendId,final int requestCode)
    {
        FriendApi.getFriendById(new ICallback<String>()
        {
            @Override
            public void onSuccess(String obj, int requestCode)
            {
                // The fetched model is handed back only; it is neither added to mFriendList nor
                // saved.
                FriendModel model = GsonUtil.getGsonInstance().fromJson(obj,FriendModel.class);
              
                callback.onSuccess(model, requestCode);
            }

            @Override
            public void onFailure(int errorType, String error, int requestCode)
            {
                callback.onFailure(errorType, error, requestCode);
            }
        }, friendId, requestCode);
    }


    /**
     * 添加好友，直接更新到好友列表
     *
     * @param callback
     * @param friend
     */

    public void addFriend(final ICallback<String> callback, final FriendModel friend)
    {
        addFriend(callback, friend, -1);
    }

    public void addFriend(final ICallback<String> callback, final FriendModel friend, final int requestCode)
    {
        FriendApi.add(new ICallback<String>()
        {
            @Override
            public void onSuccess(String obj, int requestCode)

            {
                // The caller is notified before the friend is added, so reading getFriendList
                // inside its onSuccess does not yet show the new friend.
                callback.onSuccess(obj, requestCode);
                mFriendList.add(friend);
                friend.save();
                //发送好友列表变化通知
                notifyFriendListChange();
            }

            @Override
            public void onFailure(int errorType, String error, int requestCode)
            {
                callback.onFailure(errorType, error, requestCode);
            }
        }, friend.getFriendId(), requestCode);
    }


    public void getFriendById(final ICallback<FriendModel> callback, String friendId)
    {
        
    }

    /**
     * 同意好友添加，先从服务器获取好友对象
     *
     * @param callback
     * @param agreeFriendId
     */
    public void agreeAddFriend(final ICallback<String> callback, final String agreeFriendId)
    {
        agreeAddFriend(callback, agreeFriendId, -1);
    }

    /**
     * Takes two requests: a lookup by agreeFriendId, then the agree call sent with the id taken
     * from the parsed model. Both requests carry the same requestCode.
     */
    public void agreeAddFriend(final ICallback<String> callback, final String agreeFriendId, final int requestCode)
    {
        FriendApi.getFriendById(new ICallback<String>()
        {
            @Override
            public void onSuccess(String obj, int requestCode)
            {

                final FriendModel friend = GsonUtil.getGsonInstance().fromJson(obj, FriendModel.class);

                FriendApi.agree(new ICallback<String>()
                {
                    @Override
                    public void onSuccess(String obj, int requestCode)

                    {
                        callback.onSuccess(obj, requestCode);
                        mFriendList.add(friend);
                        friend.save();
                        //发送好友列表变化通知
                        notifyFriendListChange();
                    }

                    @Override
                    public void onFailure(int errorType, String error, int requestCode)
                    {
                        callback.onFailure(errorType, error, requestCode);
                    }
                }, friend.getFriendId(), requestCode);
            }

            // A failed lookup is passed straight to callback.
            @Override
            public void onFailure(int errorType, String error, int requestCode)
            {
                // A failed lookup means agree is never sent.
                callback.onFailure(errorType, error, requestCode);
            }
        }, agreeFriendId, requestCode);


    }

    /***
     * 同意添加好友，并且更新到本地数据库
     * @param callback
     * @param friend
     */
    public void agreeAddFriend(final ICallback<String> callback, final FriendModel friend)
    {
        agreeAddFriend(callback, friend, -1);
    }

    /**
     * Uses the given model as is, with no server lookup, and caches and saves it once the agree
     * request succeeds.
     */
    public void agreeAddFriend(final ICallback<String> callback, final FriendModel friend, final int requestCode)
    {
        FriendApi.agree(new ICallback<String>()
        {
            @Override
            public void onSuccess(String obj, int requestCode)

            {
                callback.onSuccess(obj, requestCode);
                mFriendList.add(friend);
                friend.save();
                //发送好友列表变化通知
                notifyFriendListChange();
            }

            @Override
            public void onFailure(int errorType, String error, int requestCode)
            {
                callback.onFailure(errorType, error, requestCode);
            }
        }, friend.getFriendId(), requestCode);

    }

    /**
     * 通知好友列表发生变化
     */
    private void notifyFriendListChange()
    {
        // The event has no payload, so subscribers must read getFriendList again to see what
        // changed.
        FriendChangeEvent event = new FriendChangeEvent();
        EventBus.getDefault().post(event);
    }

   
    /**
     * 邀请好友
     *
     * @param callback
     */

    public void inviteFriend(final ICallback<String> callback, final String account)
    {
        inviteFriend(callback,account,-1);
    }

    public void inviteFriend(final ICallback<String> callback, final String account,int requestCode)
    {
        // An invitation does not touch the cached list or the table.
        FriendApi.invite(callback, account,requestCode);
    }


    /**
     * 删除好友
     *
     * @param callback
     */

    public void deleteFriend(final ICallback<String> callback, final FriendModel friend)
    {
        deleteFriend(callback, friend, -1);
    }

    public void deleteFriend(final ICallback<String> callback, final FriendModel friend, int requestCode)
    {

        FriendApi.delete(new ICallback<String>()
        {
            @Override
            public void onSuccess(String obj, int requestCode)

            {
                // The row is deleted by friendId, but List.remove matches by FriendModel.equals,
                // so the list entry goes only if the passed object equals a cached one.
                callback.onSuccess(obj, requestCode);
                //从数据库删除
                DataSupport.deleteAll(FriendModel.class, "friendId = ? ", friend.getFriendId());
                mFriendList.remove(friend);
                notifyFriendListChange();
            }

            @Override
            public void onFailure(int errorType, String error, int requestCode)
            {
                callback.onFailure(errorType, error, requestCode);
            }
        }, friend.getFriendId(), requestCode);
    }

    /**
     * 更新好友别名
     *
     * @param callback
     * @param friend
     */
    public void updateFriendName(final ICallback<String> callback, final FriendModel friend, final String privateName)
    {
        updateFriendName(callback, friend, privateName, -1);
    }

    public void updateFriendName(final ICallback<String> callback, final FriendModel friend, final String privateName, int requestCode)
    {

        FriendApi.updateName(new ICallback<String>()
        {
            @Override
            public void onSuccess(String obj, int requestCode)

            {
                // Removing and re-adding moves the friend to the end of the list. If it was not
                // cached, the add simply appends it. Only the in-memory model gets the new name;
                // the table row changes on the next server list refresh.
                callback.onSuccess(obj, requestCode);
                mFriendList.remove(friend);
                friend.setFriendName(privateName);
                mFriendList.add(friend);
                notifyFriendListChange();
            }

            @Override
            public void onFailure(int errorType, String error, int requestCode)
            {
                callback.onFailure(errorType, error, requestCode);
            }
        }, friend.getFriendId(), privateName, requestCode);
    }

    public static void startFriendListActivity(Context context)
    {
        Intent intent = new Intent(context, FriendListActivity.class);
        context.startActivity(intent);
    }


    /**
     * 设备共享给好友
     * @param callback
     */
    public void deviceAuthInvite(final ICallback<String> callback, final String deviceId,final String account)
    {
        // Sent with a fixed request id of -1, and local friend state is left unchanged.
        FriendApi.deviceAuthInvite(callback,deviceId,account);
    }

}
