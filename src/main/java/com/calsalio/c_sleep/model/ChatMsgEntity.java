/*
 * Holds one message in a chat-style question flow. It keeps the text, sender name and date, flags
 * for a tip, a divider and whether the user has already acted on it, the answer options offered
 * and the indexes of the options picked. The answer and selection lists start empty and are handed
 * out directly, so callers change the same lists.
 */
package com.calsalio.c_sleep.model;

import java.util.ArrayList;
import java.util.List;

public class ChatMsgEntity {
    private String name;
    private String date;
    private String message;
    private boolean isTip = false;
    /**
     * Defaults to true, so an entity from the no-arg constructor reports getMsgType() as true
     * until it is set otherwise.
     */
    private boolean isComMeg = true;
    private boolean isDivide = false;
    private String replyTypeId;
    private String questionsTypeId;

    private List<SleepQuestion.Answer> answersList = new ArrayList<>();
    /**
     * Holds positions into answersList, and duplicates are not filtered, so adding index 2 twice
     * stores it twice.
     */
    private List<Integer> selectedList = new ArrayList<>();
    private boolean isOperated = false;

    public ChatMsgEntity() {
    }

    public ChatMsgEntity(String name, String date, String text, boolean isComMsg) {
        super();
        this.name = name;
        this.date = date;
        this.message = text;
        this.isComMeg = isComMsg;
    }

    public boolean isTip() {
        return isTip;
    }

    public void setIsTip(boolean isTip) {
        this.isTip = isTip;
    }

    public boolean isOperated() {
        return isOperated;
    }

    public void setIsOperated(boolean isOperated) {
        this.isOperated = isOperated;
    }

    public List<Integer> getSelectedList() {
        return selectedList;
    }

    public void addSelectedIndex(int index) {
        selectedList.add(index);
    }

    public void clearSelected() {
        selectedList.clear();
    }

    /**
     * A null list makes addAll throw NullPointerException.
     */
    public void addSelectedIndexs(List<Integer> indexs) {
        selectedList.addAll(indexs);
    }

    public List<SleepQuestion.Answer> getAnswersList() {
        return answersList;
    }

    /**
     * A null or empty list is ignored; otherwise the answers are appended after any existing ones
     * rather than replacing them.
     */
    public void addAnsers(List<SleepQuestion.Answer> answers) {
        if (answers != null && !answers.isEmpty()) {
            this.answersList.addAll(answers);
        }
    }

    public boolean isDivide() {
        return isDivide;
    }

    public void setIsDivide(boolean isDivide) {
        this.isDivide = isDivide;
    }

    public String getReplyTypeId() {
        return replyTypeId;
    }

    public void setReplyTypeId(String replyTypeId) {
        this.replyTypeId = replyTypeId;
    }

    public String getQuestionsTypeId() {
        return questionsTypeId;
    }

    public void setQuestionsTypeId(String questionsTypeId) {
        this.questionsTypeId = questionsTypeId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public boolean getMsgType() {
        return isComMeg;
    }

    public void setMsgType(boolean isComMsg) {
        isComMeg = isComMsg;
    }
}
