/*
 * Tracks IBaseNetwork requests in a thread-safe queue so they can be cancelled in Volley by tag,
 * committed again, or failed together. HetBaseNetwork adds itself through addRequest2Queue and
 * removes itself on success or error, and TokenManager calls removeAll when a token refresh fails.
 * The request timeout is stored apart from the queue, in shared preferences under the key
 * time_out.
 */
package com.calsalio.common.business.manager;

import com.android.volley.toolbox.manager.RequestManager;
import com.calsalio.common.AppContext;
import com.calsalio.common.business.network.IBaseNetwork;
import com.calsalio.common.utils.SharePreferencesUtil;

import java.util.Iterator;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 网络请求队列，取消重复提交以及取消所有网络请求
 */
public class NetworkQueueManager
{
    /**
     * Holds IBaseNetwork objects without duplicates, because add checks contains, which compares
     * with equals, before it appends.
     */
    private ConcurrentLinkedQueue mQueue = new ConcurrentLinkedQueue();

    private NetworkQueueManager()
    {}

    private static NetworkQueueManager instance;

    public static NetworkQueueManager getInstance()
    {
        if (instance == null)
        {
            synchronized (NetworkQueueManager.class)
            {
                if (instance == null)
                {
                    instance = new NetworkQueueManager();
                }
            }
        }
        return instance;
    }

    public void add(IBaseNetwork network)
    {
        if (!mQueue.contains(network))
            mQueue.add(network);
    }

    /**
     * Pending requests are cancelled first, then the queue is cleared.
     */
    public void removeAll()
    {
        cancelAllNetwork();
        mQueue.clear();
    }

    public void remove(IBaseNetwork network)
    {
        mQueue.remove(network);
    }

    /**
     * cancelAll works on the tag, so it cancels every Volley request that shares this request's
     * tag, not only this one.
     */
    public void cancelAndRemoveByNetwork(IBaseNetwork network)
    {
        mQueue.remove(network);
        RequestManager.getRequestQueue().cancelAll(network.getTag());
    }

    /**
     * The queue's iterator does not throw when an element is removed during the loop, so removing
     * while iterating is allowed here. cancelAll still runs when no queued request matched the
     * tag.
     */
    public void cancelAndRemoveByTag(Object tag)
    {
        Iterator iterator = mQueue.iterator();
        while (iterator.hasNext())
        {
            IBaseNetwork network = (IBaseNetwork) iterator.next();
            if (network.getTag().equals(tag))
                mQueue.remove(network);
        }
        RequestManager.getRequestQueue().cancelAll(tag);
    }

    public void executeAllNetwork()
    {
        // The bound is read once, so every request queued at the start is committed.
        int size = mQueue.size();
        for (int i = 0; i < size; i++)
        {
            // Each request is dequeued before commit, so a request that queues itself again during
            // commit goes behind the snapshot and is not committed twice in this loop.
            IBaseNetwork network = (IBaseNetwork) mQueue.remove();
            network.commit();
        }
    }

    /**
     * Cancels in Volley but leaves the entries queued. cancelAndrRemoveAllNetwork does the same
     * and then clears the queue.
     */
    public void cancelAllNetwork()
    {
        Iterator iterator = mQueue.iterator();
        while (iterator.hasNext())
        {
            IBaseNetwork network = (IBaseNetwork) iterator.next();
            RequestManager.getRequestQueue().cancelAll(network.getTag());
        }
    }

    public void cancelAndrRemoveAllNetwork()
    {
        Iterator iterator = mQueue.iterator();
        while (iterator.hasNext())
        {
            IBaseNetwork network = (IBaseNetwork) iterator.next();
            RequestManager.getRequestQueue().cancelAll(network.getTag());
        }
        mQueue.clear();
    }

    public static void setTimeOut(int timeOutMis)
    {
        SharePreferencesUtil.putInt(AppContext.getInstance().getAppContext(), "time_out", timeOutMis);
    }

    public static int getTimeOut()
    {
        return SharePreferencesUtil.getInt(AppContext.getInstance().getAppContext(), "time_out");
    }

    /**
     * Entries are not removed, and each callback gets the same code, error and id, not its own
     * request's id.
     */
    public void allCallbackFailure(int code, String error, int id)
    {
        Iterator iterator = mQueue.iterator();
        while (iterator.hasNext())
        {
            IBaseNetwork network = (IBaseNetwork) iterator.next();
            network.getCallBack().onFailure(code, error, id);
        }
    }
}
