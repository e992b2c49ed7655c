/*
 * Process-wide play state for the sound box, behind one lazily created instance. Every method
 * locks that instance, so updates from different threads do not interleave. The box's reported
 * music number takes priority over the locally chosen position when finding the current entry.
 */
package com.calsalio.roome.business;

import com.calsalio.library.playctl.model.PlayMediaInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The play list of the Roome sound box: the list sent to it, the position chosen and the music
 * number the box reports playing (0: none).
 */
public class RoomePlayQueue {
    private static RoomePlayQueue sQueue;
    private List<PlayMediaInfo> mList = new ArrayList<>();
    private int mPosition;
    private int mMusicNum;

    public static synchronized RoomePlayQueue instance() {
        if (sQueue == null) {
            sQueue = new RoomePlayQueue();
        }
        return sQueue;
    }

    public synchronized void setPlayList(List<PlayMediaInfo> list, int position) {
        // The entries are copied into a fresh list, so later edits to the caller's list do not
        // reach the queue. The position is stored without a range check.
        mList = new ArrayList<>();
        if (list != null) {
            mList.addAll(list);
        }
        mPosition = position;
    }

    public synchronized List<PlayMediaInfo> getCurrenList() {
        // Returns the live internal list, and clear() empties this same object.
        return mList;
    }

    public synchronized void setPosition(int position) {
        mPosition = position;
    }

    /**
     * The entry whose id is the music number the box plays; else the one at the chosen position.
     */
    public synchronized int getCurrentIndex() {
        for (int i = 0; i < mList.size(); i++) {
            // Matches by text. For example, music number 7 selects the entry whose id is "7", and
            // 0 matches only an entry whose id is literally "0".
            if (String.valueOf(mMusicNum).equals(mList.get(i).getId())) {
                return i;
            }
        }
        // Falls back to the chosen position, which may lie outside the list.
        return mPosition;
    }

    public synchronized PlayMediaInfo getCurrentPlayInfo() {
        int index = getCurrentIndex();
        // An out-of-range index, including one from an empty list, gives null instead of throwing.
        if (index < 0 || index >= mList.size()) {
            return null;
        }
        return mList.get(index);
    }

    public synchronized int getMusicNum() {
        return mMusicNum;
    }

    public synchronized void setMusicNum(int musicNum) {
        mMusicNum = musicNum;
    }

    public synchronized void clear() {
        mList.clear();
        mPosition = 0;
        mMusicNum = 0;
    }
}
