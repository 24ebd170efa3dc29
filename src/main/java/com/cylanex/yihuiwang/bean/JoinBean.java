/*
 * Serializable parameters for joining a meeting: password, room and meeting ids, a display name, a
 * target owner id, join id, token and zak strings, plus int presenter and status. Fields sit below
 * their accessors, which does not change how they behave; nothing validates or links them, so a
 * missing value stays null or 0.
 */
package com.cylanex.yihuiwang.bean;

import java.io.Serializable;

public class JoinBean implements Serializable {
    private String password;

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * presenter and status are raw ints; no constants in this code limit their values.
     */
    public int getPresenter() {
        return presenter;
    }

    public void setPresenter(int presenter) {
        this.presenter = presenter;
    }

    private int presenter;

    public String getRoomId() {
        return RoomId;
    }

    public void setRoomId(String roomId) {
        RoomId = roomId;
    }

    private String RoomId;
    public String getMeetingId() {
        return MeetingId;
    }

    public void setMeetingId(String meetingId) {
        MeetingId = meetingId;
    }

    private String MeetingId;
    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    private String Name;
    public String getTargetOwnId() {
        return targetOwnId;
    }

    public void setTargetOwnId(String targetOwnId) {
        this.targetOwnId = targetOwnId;
    }

    private String targetOwnId;
    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    private int status;
    public String getJoinid() {
        return joinid;
    }

    public void setJoinid(String joinid) {
        this.joinid = joinid;
    }
    private String joinid;
    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
    private String token;
    public String getZak() {
        return zak;
    }

    public void setZak(String zak) {
        this.zak = zak;
    }
    /**
     * Like token, zak is plain text and is written out whenever the bean is serialized.
     */
    private String zak;

}
