/*
 * Serializable record of a created meeting: meeting number and id, a name, a user id, two token
 * strings and an int time. All members are plain accessors, and because the class is Serializable
 * every field, tokens included, is written out when the bean is serialized.
 */
package com.cylanex.yihuiwang.bean;

import java.io.Serializable;

public class CreateBean implements Serializable {
    private String Meetingno;
    private String Meetingid;
    private String Name;
    private String USER_ID;
    private String ZOOM_TOKEN;
    private String ZOOM_ACCESS_TOKEN;

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    /**
     * time is an int here while MeetingData stores time as a String, so moving the value between
     * them needs a conversion.
     */
    private int time;
    public String getMeetingno() {
        return Meetingno;
    }

    public void setMeetingno(String meetingno) {
        Meetingno = meetingno;
    }

    public String getMeetingid() {
        return Meetingid;
    }

    public void setMeetingid(String meetingid) {
        Meetingid = meetingid;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getUSER_ID() {
        return USER_ID;
    }

    public void setUSER_ID(String USER_ID) {
        this.USER_ID = USER_ID;
    }

    public String getZOOM_TOKEN() {
        return ZOOM_TOKEN;
    }

    public void setZOOM_TOKEN(String ZOOM_TOKEN) {
        this.ZOOM_TOKEN = ZOOM_TOKEN;
    }

    public String getZOOM_ACCESS_TOKEN() {
        return ZOOM_ACCESS_TOKEN;
    }

    public void setZOOM_ACCESS_TOKEN(String ZOOM_ACCESS_TOKEN) {
        this.ZOOM_ACCESS_TOKEN = ZOOM_ACCESS_TOKEN;
    }

}
