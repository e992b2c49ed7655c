/*
 * List-item model for the alarm screen: a TrackModel that also carries a boolean choose flag,
 * which stays false until setChooseFlag is called.
 */
package com.calsalio.alarm.model;

import com.calsalio.c_sleep.music.model.TrackModel;

public class AlarmMusicModel extends TrackModel {
    /**
     *
     * 闹钟界面使用的列表项数据模型
     *
     */


        private boolean chooseFlag;

        public boolean isChooseFlag() {
            return chooseFlag;
        }

        public void setChooseFlag(boolean chooseFlag) {
            this.chooseFlag = chooseFlag;
        }

}
