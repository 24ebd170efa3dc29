/*
 * Serializable description of one pre-meeting settings row: label text and image, the MeetingParam
 * that picks its widgets, a current on/off status, text size and color, and a free param string.
 * The adapter reads the label, color, size, MeetingParam and status when binding a row.
 */
package com.cylanex.yihuiwang.bean;

import java.io.Serializable;

public class PreMeetingBean implements Serializable {
    /**
     * Argument order differs from field order: textSize comes before textColor and param comes
     * last; both sizes and colors are ints, so swapping them compiles.
     */
    public PreMeetingBean(String lableName, int lableImage, MeetingParam meetingParam, boolean paramStatus, int textSize, int textColor, String param) {
        this.lableName = lableName;
        this.lableImage = lableImage;
        this.meetingParam = meetingParam;
        this.paramStatus = paramStatus;
        this.textSize = textSize;
        this.textColor = textColor;
        this.param = param;
    }

    public String getParam() {
        return param;
    }

    public void setParam(String param) {
        this.param = param;
    }
    private String param;
    public String getLableName() {
        return lableName;
    }

    public void setLableName(String lableName) {
        this.lableName = lableName;
    }

    private String lableName;

    public int getLableImage() {
        return lableImage;
    }

    public void setLableImage(int lableImage) {
        this.lableImage = lableImage;
    }
    private int lableImage;

    public int getTextSize() {
        return textSize;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }
    /**
     * The adapter treats this as pixels and converts it to sp before display.
     */
    private int textSize;

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }
    private int textColor;

    public MeetingParam getMeetingParam() {
        return meetingParam;
    }

    public void setMeetingParam(MeetingParam meetingParam) {
        this.meetingParam = meetingParam;
    }
    private MeetingParam meetingParam;

    public boolean isParamStatus() {
        return paramStatus;
    }

    public void setParamStatus(boolean paramStatus) {
        this.paramStatus = paramStatus;
    }
    /**
     * Applied to the switch only for rows that fall in the adapter's default branch.
     */
    private boolean paramStatus;
}
