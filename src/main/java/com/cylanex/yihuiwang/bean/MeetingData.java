/*
 * Serializable snapshot of one meeting: a user id and two token strings, the owner id, a local
 * name, password, status and time as strings, a head value, an invite int, the room id, a
 * live-streaming switch with its two URLs and token. The only constructor takes all fifteen values
 * positionally, so there is no no-argument form and callers must keep the argument order; setters
 * allow later changes to any field.
 */
package com.cylanex.yihuiwang.bean;

import java.io.Serializable;

public class MeetingData implements Serializable {

    private String USER_ID;
    private String ZOOM_TOKEN;
    private String ZOOM_ACCESS_TOKEN;
    private String ownId;
    private String localmeetingname;
    private String password;
    /**
     * status and time are Strings here, unlike the int status in JoinBean and int time in
     * CreateBean, so values copied across need parsing.
     */
    private String status;
    private String time;
    private String head;
    /**
     * invite and living are ints with no range enforced; whatever the caller passes is stored.
     */
    private int invite;
    /**
     * 房间ID
     */
    private String roomId;
    /**
     * 直播开关
     */
    private int living;
    private String liveurl;
    private String livetoken;
    private String playurl;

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

    public String getOwnId() {
        return ownId;
    }

    public void setOwnId(String ownId) {
        this.ownId = ownId;
    }

    public String getLocalmeetingname() {
        return localmeetingname;
    }

    public void setLocalmeetingname(String localmeetingname) {
        this.localmeetingname = localmeetingname;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getHead() {
        return head;
    }

    public void setHead(String head) {
        this.head = head;
    }

    public int getInvite() {
        return invite;
    }

    public void setInvite(int invite) {
        this.invite = invite;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public int getLiving() {
        return living;
    }

    public void setLiving(int living) {
        this.living = living;
    }

    public String getLiveurl() {
        return liveurl;
    }

    public void setLiveurl(String liveurl) {
        this.liveurl = liveurl;
    }

    public String getLivetoken() {
        return livetoken;
    }

    public void setLivetoken(String livetoken) {
        this.livetoken = livetoken;
    }

    public String getPlayurl() {
        return playurl;
    }

    public void setPlayurl(String playurl) {
        this.playurl = playurl;
    }

    /**
     * Argument order matches field declaration order; many neighbours share type String, so a
     * swapped pair compiles and lands in the wrong field.
     */
    public MeetingData(String USER_ID, String ZOOM_TOKEN, String ZOOM_ACCESS_TOKEN, String ownId, String localmeetingname, String password, String status, String time, String head, int invite, String roomId, int living, String liveurl, String livetoken, String playurl) {
        this.USER_ID = USER_ID;
        this.ZOOM_TOKEN = ZOOM_TOKEN;
        this.ZOOM_ACCESS_TOKEN = ZOOM_ACCESS_TOKEN;
        this.ownId = ownId;
        this.localmeetingname = localmeetingname;
        this.password = password;
        this.status = status;
        this.time = time;
        this.head = head;
        this.invite = invite;
        this.roomId = roomId;
        this.living = living;
        this.liveurl = liveurl;
        this.livetoken = livetoken;
        this.playurl = playurl;
    }

}
