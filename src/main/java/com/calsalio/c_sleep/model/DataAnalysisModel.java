/*
 * Carries a sleep analysis result: an overall quality label and score, plus two lists. One list
 * holds named sleep measurements, the other holds bedroom environment readings with reference
 * ranges and tips, following the sample payload in the field comment.
 */
package com.calsalio.c_sleep.model;

import java.util.List;

public class DataAnalysisModel {

    /**
     * sleepQuality : 良好
     * score : 1.0
     * analysisDataList : [{"analysisName":"入睡时间","analysisValue":"1分钟前","normal":0,"rangeFlag":0},{"analysisName":"入睡时长","analysisValue":"2.41小时","normal":1,"rangeFlag":1},{"analysisName":"深睡时长","analysisValue":"1.6小时","normal":1,"rangeFlag":1},{"analysisName":"深睡占比","analysisValue":"62%","normal":1,"rangeFlag":1},{"analysisName":"清醒次数","analysisValue":"1次","normal":1,"rangeFlag":0},{"analysisName":"打鼾次数","analysisValue":"2次","normal":1,"rangeFlag":1}]
     * sleepMilieuList : [{"sleepMilieuId":3,"sleepMilieuName":"湿度","sleepMilieuValue":"41.0%","referRange":"40%~60%","tips":"环境湿度对舒适度也是有影响的。最佳湿度为50%。"},{"sleepMilieuId":5,"sleepMilieuName":"光线","sleepMilieuValue":"38.0lx","referRange":"0Lux~30Lux","tips":"光线对人的睡眠有一定的影响。睡眠的最佳环境是黑暗。"},{"sleepMilieuId":6,"sleepMilieuName":"噪音","sleepMilieuValue":"35.0dB","referRange":"0dB~60dB","tips":"长期在80dB以上的噪音环境中生活、工作，将导致人的头痛脑胀。耳鸣、多梦、失眠。"}]
     */
    public String sleepQuality;
    public String score;
    public List<AnalysisData> analysisDataList;
    public List<SleepMilieu> sleepMilieuList;

    /**
     * A non-static inner class, so code outside DataAnalysisModel can create one only through an
     * enclosing instance, as outer.new AnalysisData(); the same holds for SleepMilieu.
     */
    public class AnalysisData{
        /**
         * analysisName : 入睡时间
         * analysisValue : 1分钟前
         * normal : 0
         * rangeFlag : 0
         */
        public String analysisName;
        public String analysisValue;
        /**
         * normal and rangeFlag are Strings even though the sample carries 0 and 1, so they hold
         * text rather than ints.
         */
        public String normal;
        public String rangeFlag;
    }

    public class SleepMilieu{
        /**
         * sleepMilieuId : 3
         * sleepMilieuName : 湿度
         * sleepMilieuValue : 41.0%
         * referRange : 40%~60%
         * tips : 环境湿度对舒适度也是有影响的。最佳湿度为50%。
         */
        public int sleepMilieuId;
        public String sleepMilieuName;
        public String sleepMilieuValue;
        public String referRange;
        public String tips;

    }
}
