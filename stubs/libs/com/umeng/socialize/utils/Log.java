package com.umeng.socialize.utils;

/**
 * Stand-in for the Umeng social SDK's Log: hands the messages on to android.util.Log.
 */
public class Log {

    private Log() {
    }

    public static void i(String tag, String msg) {
        android.util.Log.i(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        android.util.Log.e(tag, String.valueOf(msg));
    }
}
