package com.lordalia.ysdk.utils;

/**
 * Formatting shared by the download windows.
 */
public class Global {

    /**
     * Remaining time in words, e.g. 80 seconds gives "1分20秒".
     */
    public static String lastTime(int time) {
        int hour = time / 3600;
        int minute = time % 3600 / 60;
        int second = time % 60;
        if (hour > 0) {
            return hour + "小时" + minute + "分" + second + "秒";
        }
        if (minute > 0) {
            return minute + "分" + second + "秒";
        }
        return second + "秒";
    }
}
