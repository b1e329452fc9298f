/*
 * Background thread that sends a beat BI metric about every three minutes through the proxy's
 * sendBIData, for as long as the thread lives. Each round reads the proxy's pause flag, its
 * ZONE_ID and ROLE_ID, and the shared login response. It sends device id, BI channel, date, time
 * and client ip only when all of them allow it, then sleeps. The empty callback discards the
 * reply.
 */
package com.belrevex.open.fastaccess.channel;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.belrevex.open.fastaccess.channel.bi.SendBICallback;
import com.belrevex.open.fastaccess.channel.util.LogUtil;
import com.belrevex.open.fastaccess.channel.util.Strings;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

class BiHeartbeatThread extends Thread {
    final ChannelInterfaceProxy outer;
    private final Context context;

    BiHeartbeatThread(ChannelInterfaceProxy outer, String threadName, Context context) {
        super(threadName);
        this.outer = outer;
        this.context = context;
    }

    public void run() {
        while (true) {
            try {
                // Skips the send while paused, before any login, or until setUserExtData has
                // supplied both zone and role ids; the loop still sleeps and checks again next
                // round.
                if (outer.pause
                        || AbstractChannelInterfaceImpl.userLoginResponse == null
                        || Strings.isNullOrEmpty(outer.ZONE_ID)
                        || Strings.isNullOrEmpty(outer.ROLE_ID)) {
                } else {
                    Map<String, String> data = new HashMap<String, String>();
                    SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd");
                    SimpleDateFormat sdfTime = new SimpleDateFormat("HH:mm:ss");
                    Date now = new Date();
                    data.put("udid", AccessHttpService.getIMEI());
                    data.put("creative", FastSdk.getChannelInfo().getBiChannel());
                    data.put("date", sdfDate.format(now));
                    data.put("time", sdfTime.format(now));
                    data.put("ip", FastSdk.getChannelInfo().getClientIp());

                    outer.sendBIData(context, "beat", JSON.toJSONString(data), new SendBICallback() {
                        @Override
                        public void onResult(String message) {
                        }
                    });
                }
            } catch (Exception e) {
                LogUtil.w("biHeartbeat occurred an exception", e);
            } finally {
                try {//每三分钟心跳一次
                    // Sleeping in finally means a skipped round or an exception still waits the
                    // full 180000 ms before the next check.
                    Thread.sleep(3 * 60 * 1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
