/*
 * Static string helpers for meeting IDs and URLs: they trim a leading non-digit from an ID, read
 * one query parameter with Guava's Splitter, and URL-decode text. The lookup and decoding methods
 * return null on bad input.
 */
package com.cylanex.yihuiwang.util;

import com.google.common.base.Splitter;

import java.net.URLDecoder;

public class StrEncode {
    private static final String TAG = StrEncode.class.getSimpleName();

    public StrEncode() {
    }

    /**
     * meetingId must not be null. A length of 0 or 1 returns "". If any character is not a digit,
     * the first character is dropped, e.g. "a123456" becomes "123456" and "c12" becomes "12".
     */
    public static String formatMeetingId(String meetingId) {
        if(!meetingId.isEmpty() && meetingId.length() > 1) {
            String str = meetingId;
            // Only the first character is dropped, so a non-digit elsewhere stays, as in "12a3"
            // giving "2a3".
            if(!meetingId.matches("\\d*")) {
                str = meetingId.substring(1, meetingId.length());
            }

            return str;
        } else {
            return "";
        }
    }

    /**
     * 获取URL字符串中某个key所对应的value值
     */
    public static String getParam(String url, String name) {
        String params = null;
        // Everything after the first '?' is the query, and a URL without one yields null. For
        // "a?x=1&y=2" and name "y" the map gives "2".
        if (url.indexOf("?") != -1) {
            params = url.substring(url.indexOf("?") + 1, url.length());
        }

        if (params == null){
            return null;
        }

        try {
            // A pair without exactly one '=' or a repeated key makes Guava throw, which is caught
            // below and returned as null.
            return Splitter.on("&").withKeyValueSeparator("=").split(params).get(name);
        } catch (Exception e) {
            return  null;
        }
    }

    /**
     * URL解码
     */
    public static String toURLDecoded(String s) {
        if (s != null && !s.equals("")) {
            try {
                return URLDecoder.decode(new String(s.getBytes(), "UTF-8"), "UTF-8");
            } catch (Exception e) {
                MyLog.e(TAG, "toURLDecoded error:", s + "\n" + e);
                return null;
            }
        } else {
            MyLog.e(TAG, "toURLDecoded error:", s);
            return null;
        }
    }

}
