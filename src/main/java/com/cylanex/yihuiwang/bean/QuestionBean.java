package com.cylanex.yihuiwang.bean;

/**
 * A question pushed by the socket: {"questionid":..,"roomid":..}.
 */
public class QuestionBean {
    private String questionid;
    private String roomid;

    public String getQuestionid() {
        return questionid;
    }

    public String getRoomid() {
        return roomid;
    }
}
