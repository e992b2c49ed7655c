/*
 * Caps each added list at 20 tracks and builds the list handed to the players, rotated so the
 * current track comes first and capped at 20 again.
 */
package com.calsalio.library.playctl.inner.d27s3;

import com.calsalio.library.playctl.inner.PlayQueue;
import com.calsalio.library.playctl.model.PlayMediaInfo;

import java.util.ArrayList;
import java.util.List;

public class D27S3PlayQueue extends PlayQueue {
    /**
     * The limit applies to each added list and to the rotated list, not to the whole queue, which
     * can grow past 20 over several adds.
     */
    static final int MAX_QUEUE_COUNT = 20;

    @Override
    public void add(List<PlayMediaInfo> songs, int index) {
        if (songs != null && songs.size() > 0) {
            while (songs.size() > MAX_QUEUE_COUNT) {
                songs.remove(songs.size() - 1);
            }
            mPlayQueue.addAll(index, songs);
        }
        // The first non-empty add makes index 0 current when no track was selected.
        if (mPlayQueue.size() > 0 && mCurIndex == -1) {
            mCurIndex = 0;
        }
    }

    public List<PlayMediaInfo> getPlayList1() {
        List<PlayMediaInfo> list = null;
        if (!isEmpty()) {
            // An empty queue or an out-of-range index returns null, which play(int) treats as
            // nothing to play.
            if (mCurIndex < 0 || mCurIndex > mPlayQueue.size() - 1) {

            } else {
                list = new ArrayList<>();

                // Example: 5 tracks with current 3 gives 3,4,0,1,2; 25 tracks with current 0 gives
                // 0 to 19 after the cap.
                for (int i = mCurIndex; i < mPlayQueue.size(); i++) {
                    list.add(mPlayQueue.get(i));
                }

                for (int i = 0; i < mCurIndex; i++) {
                    list.add(mPlayQueue.get(i));
                }

                if (list != null && list.size() > 0) {
                    while (list.size() > MAX_QUEUE_COUNT) {
                        list.remove(list.size() - 1);
                    }
                }
            }
        }
        return list;
    }
}
