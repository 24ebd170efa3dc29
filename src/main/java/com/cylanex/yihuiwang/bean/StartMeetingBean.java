/*
 * Five boolean options for starting a meeting, each named with a no_ prefix. The field
 * initializers give true for all but no_meeting_end_message, but the only constructor assigns all
 * five, so on every construction those values are replaced by the arguments. Each option has a
 * plain getter and setter.
 */
package com.cylanex.yihuiwang.bean;

import java.io.Serializable;

public class StartMeetingBean implements Serializable {
    private boolean no_video=true;
    private boolean no_driving_mode=true;
    private boolean no_meeting_end_message=false;
    private boolean no_invite=true;
    private boolean no_audio=true;

    /**
     * Parameter order is video, driving mode, end message, invite, audio; all are boolean, so a
     * swapped pair still compiles.
     */
    public StartMeetingBean(boolean no_video, boolean no_driving_mode, boolean no_meeting_end_message, boolean no_invite, boolean no_audio) {
        this.no_video = no_video;
        this.no_driving_mode = no_driving_mode;
        this.no_meeting_end_message = no_meeting_end_message;
        this.no_invite = no_invite;
        this.no_audio = no_audio;
    }

    public boolean isNo_video() {
        return no_video;
    }

    public void setNo_video(boolean no_video) {
        this.no_video = no_video;
    }

    public boolean isNo_driving_mode() {
        return no_driving_mode;
    }

    public void setNo_driving_mode(boolean no_driving_mode) {
        this.no_driving_mode = no_driving_mode;
    }

    public boolean isNo_meeting_end_message() {
        return no_meeting_end_message;
    }

    public void setNo_meeting_end_message(boolean no_meeting_end_message) {
        this.no_meeting_end_message = no_meeting_end_message;
    }

    public boolean isNo_invite() {
        return no_invite;
    }

    public void setNo_invite(boolean no_invite) {
        this.no_invite = no_invite;
    }

    public boolean isNo_audio() {
        return no_audio;
    }

    public void setNo_audio(boolean no_audio) {
        this.no_audio = no_audio;
    }



}
