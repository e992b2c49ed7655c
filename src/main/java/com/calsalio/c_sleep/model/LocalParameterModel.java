/*
 * Stores a self-test answer in the local LitePal database and turns it back into the request
 * model. buildLocalModel copies a GetReportParameterModel field by field into a new row that the
 * caller must save, and buildGetModel rebuilds the request model from a loaded row. The two models
 * must keep the same sixteen fields, since each method copies every one by name.
 */
package com.calsalio.c_sleep.model;

import org.litepal.crud.DataSupport;

/**
 * LitePal-persisted copy of an answer given while logged out, kept until the answers are
 * synchronised with the cloud.
 */
public class LocalParameterModel extends DataSupport {

    /**
     * LitePal maps each non-static field of a DataSupport subclass to a column, so renaming or
     * adding a field here changes the table.
     */
    private String selfTestId;
    private String questionId;
    private String questionContent;
    private String typeId;
    private String typeName;
    private String subTypeId;
    private String subTypeName;
    private String answerId;
    private String answerContent;
    private String reply;
    private String score;
    private String sort;
    private String lastFlag;
    /**
     * createTime is copied as text, so ordering saved answers by it is text ordering, which
     * matches time order only if the stored format sorts the same way.
     */
    private String createTime;
    private String questionsTypeId;
    private String replyTypeId;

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

    public String getLastFlag() {
        return lastFlag;
    }

    public void setLastFlag(String lastFlag) {
        this.lastFlag = lastFlag;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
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

    /**
     * Copies the answer into a new row (not yet saved).
     */
    public static LocalParameterModel buildLocalModel(GetReportParameterModel model) {
        // A null argument throws NullPointerException at the first getter, before any field is
        // copied.
        LocalParameterModel local = new LocalParameterModel();
        // Fields are set directly rather than through the setters; strings are immutable, so
        // sharing them with the source model lets neither object change the other.
        local.selfTestId = model.getSelfTestId();
        local.questionId = model.getQuestionId();
        local.questionContent = model.getQuestionContent();
        local.typeId = model.getTypeId();
        local.typeName = model.getTypeName();
        local.subTypeId = model.getSubTypeId();
        local.subTypeName = model.getSubTypeName();
        local.answerId = model.getAnswerId();
        local.answerContent = model.getAnswerContent();
        local.reply = model.getReply();
        local.score = model.getScore();
        local.sort = model.getSort();
        // lastFlag is copied as is, so the last-question marker survives storage.
        local.lastFlag = model.getLastFlag();
        local.createTime = model.getCreateTime();
        local.questionsTypeId = model.getQuestionsTypeId();
        local.replyTypeId = model.getReplyTypeId();
        return local;
    }

    /**
     * Copies this row back into the model that the report request sends.
     */
    public GetReportParameterModel buildGetModel() {
        // A fresh model on each call, so the row and the returned model share no mutable state
        // afterwards.
        GetReportParameterModel model = new GetReportParameterModel();
        // Setters are used here because GetReportParameterModel's fields are private to that
        // class.
        model.setSelfTestId(selfTestId);
        model.setQuestionId(questionId);
        model.setQuestionContent(questionContent);
        model.setTypeId(typeId);
        model.setTypeName(typeName);
        model.setSubTypeId(subTypeId);
        model.setSubTypeName(subTypeName);
        model.setAnswerId(answerId);
        model.setAnswerContent(answerContent);
        model.setReply(reply);
        model.setScore(score);
        model.setSort(sort);
        model.setLastFlag(lastFlag);
        model.setCreateTime(createTime);
        model.setQuestionsTypeId(questionsTypeId);
        model.setReplyTypeId(replyTypeId);
        // Since every field is copied both ways, buildGetModel(buildLocalModel(m)) holds the same
        // sixteen values as m; e.g. sort "3" and lastFlag "1" come back as "3" and "1".
        return model;
    }
}
