/*
 * Wraps android.util.Log behind a static minimum level and an on/off flag, and prefixes each
 * message with a second tag and an arrow.
 */
package com.cylanex.yihuiwang.util;

import android.util.Log;

public class MyLog {
    public final static int VERBOSE = 1;
    public final static int DEBUG = 2;
    public final static int INFO = 3;
    public final static int WARN = 4;
    public final static int ERROR = 5;
    public final static int NOTHING = 6;

    /**
     * Messages below this level are dropped. At VERBOSE every method except d prints, and at
     * NOTHING none do.
     */
    public static int level = VERBOSE;
    /**
     * Checked together with level, so false silences every method whatever the level is.
     */
    private static boolean isEnable  = true;

    public static void v(String tag, String tag2, String msg) {
        if (level <= VERBOSE && isEnable) {
            Log.v(tag, tag2 + "------>" + msg);
        }
    }

    // debug 级别不输出
    public static void d(String tag, String tag2, String msg) {
    }

    public static void i(String tag, String tag2, String msg) {
        if (level <= INFO && isEnable) {
            Log.i(tag, tag2 + "------>" + msg);
        }
    }

    public static void w(String tag, String tag2, String msg) {
        if (level <= WARN && isEnable) {
            Log.w(tag, tag2 + "------>" + msg);
        }
    }

    public static void e(String tag, String tag2, String msg) {
        if (level <= ERROR && isEnable) {
            Log.e(tag, tag2 + "------>" + msg);
        }
    }
}
