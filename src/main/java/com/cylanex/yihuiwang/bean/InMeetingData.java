package com.cylanex.yihuiwang.bean;

import java.io.Serializable;

/**
 * The meeting the user is entering: its room, the user's member id and display name.
 */
public class InMeetingData implements Serializable {
    private String roomId;
    private String memid;
    private String name;

    public InMeetingData(String roomId, String memid, String name) {
        this.roomId = roomId;
        this.memid = memid;
        this.name = name;
    }

    public String getRoomId() {
        return roomId;
    }

    public String getMemid() {
        return memid;
    }

    public String getName() {
        return name;
    }
}
