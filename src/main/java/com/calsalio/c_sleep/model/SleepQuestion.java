/*
 * One question of the sleep self-test, with its category data and the answers that can be picked.
 * It is a serializable bean of strings plus a nested Answer type; all ids and scores stay as text
 * and nothing here validates them.
 */
package com.calsalio.c_sleep.model;

import java.io.Serializable;
import java.util.List;

/**
 * A question of the sleep test with its answers.
 */
public class SleepQuestion implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Id of the self-test this question belongs to; several questions share it.
     */
    private String selfTestId;
    private String questionId;
    private String questionContent;
    /**
     * Category id and name come in pairs; typeId/typeName for the main group and
     * subTypeId/subTypeName below it.
     */
    private String typeId;
    private String typeName;
    private String subTypeId;
    private String subTypeName;
    /**
     * A separate id from typeId, kept as received; nothing here ties the two together.
     */
    private String questionsTypeId;
    /**
     * Kept as received; nothing in this class uses it to limit how many answers may be chosen.
     */
    private String replyTypeId;
    private String createTime;
    /**
     * Null until set, so check before iterating.
     */
    private List<Answer> answersList;

    public String getSelfTestId() {
        return selfTestId;
    }

    public void setSelfTestId(String selfTestId) {
        this.selfTestId = selfTestId;
    }

    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public String getQuestionContent() {
        return questionContent;
    }

    public void setQuestionContent(String questionContent) {
        this.questionContent = questionContent;
    }

    public String getTypeId() {
        return typeId;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getSubTypeId() {
        return subTypeId;
    }

    public void setSubTypeId(String subTypeId) {
        this.subTypeId = subTypeId;
    }

    public String getSubTypeName() {
        return subTypeName;
    }

    public void setSubTypeName(String subTypeName) {
        this.subTypeName = subTypeName;
    }

    public String getQuestionsTypeId() {
        return questionsTypeId;
    }

    public void setQuestionsTypeId(String questionsTypeId) {
        this.questionsTypeId = questionsTypeId;
    }

    public String getReplyTypeId() {
        return replyTypeId;
    }

    public void setReplyTypeId(String replyTypeId) {
        this.replyTypeId = replyTypeId;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public List<Answer> getAnswersList() {
        return answersList;
    }

    public void setAnswersList(List<Answer> answersList) {
        this.answersList = answersList;
    }

    /**
     * One answer that can be picked.
     */
    public static class Answer implements Serializable {
        /**
         * Serializable so the answers travel together with the question they belong to.
         */
        private static final long serialVersionUID = 1L;

        private String answerId;
        private String answerContent;
        /**
         * Separate text from answerContent, kept as received.
         */
        private String reply;
        /**
         * A string, so summing scores needs a parse; non-numeric text would fail there.
         */
        private String score;
        /**
         * A string too, so sorting it as text puts "10" before "2"; compare it as a number for
         * display order.
         */
        private String sort;

        public String getAnswerId() {
            return answerId;
        }

        public void setAnswerId(String answerId) {
            this.answerId = answerId;
        }

        public String getAnswerContent() {
            return answerContent;
        }

        public void setAnswerContent(String answerContent) {
            this.answerContent = answerContent;
        }

        public String getReply() {
            return reply;
        }

        public void setReply(String reply) {
            this.reply = reply;
        }

        public String getScore() {
            return score;
        }

        public void setScore(String score) {
            this.score = score;
        }

        public String getSort() {
            return sort;
        }

        public void setSort(String sort) {
            this.sort = sort;
        }

    }
}
