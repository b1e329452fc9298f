package com.belrevex.open.fastaccess.channel.statistics;

import android.content.Context;

import com.belrevex.open.fastaccess.channel.util.LogUtil;

/**
 * Analytics session hooks. The analytics service is not part of this app: the hooks are logged.
 */
public class StatisticsUtil {

    public static void onResume(Context context) {
        LogUtil.d("statistics onResume " + context);
    }

    public static void onPause(Context context) {
        LogUtil.d("statistics onPause " + context);
    }

    public static void onKillProcess(Context context) {
        LogUtil.d("statistics onKillProcess " + context);
    }
}
