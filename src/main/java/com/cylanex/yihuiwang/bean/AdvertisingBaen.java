/*
 * Mutable holder for one advertising entry: an owner userID, an image given as remote URL and
 * local path with a display duration, a video given as remote URL and local URI, and an enabled
 * flag. Every member is a plain get/set with no validation, so unset fields stay null, 0 or false.
 */
package com.cylanex.yihuiwang.bean;

public class AdvertisingBaen {

    private String userID;

    /**
     * 图片的url
     */
    private String imageUrl;
    /**
     * 图片的的本地地址
     */
    private String iamgeUri;
    /**
     * 图片的显示时长
     */
    private int showTime;
    /**
     * 视频的远程URL
     */
    private String videoUrl;
    /**
     * 视频的本地URI
     */
    private String videoUri;
    /**
     * 是否启用
     */
    private boolean isEnable;

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getIamgeUri() {
        return iamgeUri;
    }

    public void setIamgeUri(String iamgeUri) {
        this.iamgeUri = iamgeUri;
    }

    public int getShowTime() {
        return showTime;
    }

    public void setShowTime(int showTime) {
        this.showTime = showTime;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getVideoUri() {
        return videoUri;
    }

    public void setVideoUri(String videoUri) {
        this.videoUri = videoUri;
    }

    public boolean isEnable() {
        return isEnable;
    }

    public void setEnable(boolean enable) {
        isEnable = enable;
    }
}
