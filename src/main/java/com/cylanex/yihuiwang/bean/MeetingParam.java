/*
 * Kind of a pre-meeting row, which picks its widgets and tags its switch callbacks.
 */
package com.cylanex.yihuiwang.bean;

public enum MeetingParam {
    NONE,
    ENTER_SECONG_LEVER,
    ENTER_UNMUTE,
    ENTER_VIDEO,
    ENTER_INPUT
}
