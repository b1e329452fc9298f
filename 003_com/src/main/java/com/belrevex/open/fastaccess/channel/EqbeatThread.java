/*
 * Thread that sends an Eqbeat BI metric with device details once a minute through the proxy's
 * sendBIData: model, screen ratio, CPU load, memory, storage, SDK level and client version. It
 * spends the proxy's shared sendStopMaxNum counter, the same budget the home-key receiver uses for
 * exit_stop, one unit per round. Paused rounds give their unit back. The activity passed in is
 * used for every reading and every send.
 */
package com.belrevex.open.fastaccess.channel;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.belrevex.open.fastaccess.channel.bi.SendBICallback;
import com.belrevex.open.fastaccess.channel.util.LogUtil;
import com.belrevex.open.fastaccess.channel.util.SysUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

class EqbeatThread extends Thread {
    final ChannelInterfaceProxy outer;
    private final Activity activity;

    EqbeatThread(ChannelInterfaceProxy outer, String threadName, Activity activity) {
        super(threadName);
        this.outer = outer;
        this.activity = activity;
    }

    /**
     * Example: with the counter at 1, the first check returns 1 and leaves 0, so one round runs;
     * the next check returns 0 and leaves -1, ending the loop. A paused round adds 1 back, so the
     * loop goes on without having sent anything. onResume resets the counter to 1.
     */
    public void run() {
        // 计数先减一，按减之前的值判断是否继续
        while (ChannelInterfaceProxy.setSendStopMaxNum(outer, ChannelInterfaceProxy.getSendStopMaxNum(outer) - 1) > 0) {
            try {
                if (outer.pause) {
                    // 暂停状态不报送，计数加回
                    ChannelInterfaceProxy.setSendStopMaxNum(outer, ChannelInterfaceProxy
                            .getSendStopMaxNum(outer) + 1);
                } else {
                    // 报送设备信息
                    Map<String, String> data = new HashMap<String, String>();
                    SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd");
                    SimpleDateFormat sdfTime = new SimpleDateFormat("HH:mm:ss");
                    Date now = new Date();
                    // before and after bracket the data collection, and the elapsed milliseconds
                    // are logged as ttt.
                    long before = System.currentTimeMillis();
                    data.put("udid", AccessHttpService.getIMEI());
                    data.put("creative", FastSdk.getChannelInfo().getBiChannel());
                    // 手机型号
                    data.put("phone", android.os.Build.MODEL);
                    // 屏幕分辨率
                    data.put("ratio", SysUtil.getRatio(activity));
                    // 手机cpu占比
                    data.put("cpuload", SysUtil.getCPURateDesc());
                    // 手机内存大小
                    String[] memoryInfo = SysUtil.getMemoryInfo(activity);
                    // Index 1 of the memory array is stored as free memory and index 0 as maximum;
                    // getSDCardMemory's second argument picks free (1) or maximum (0) disk.
                    data.put("phone_freemem", memoryInfo[1]);
                    data.put("phone_maxmem", memoryInfo[0]);
                    data.put("phone_freedisk", SysUtil.getSDCardMemory(activity, 1));
                    data.put("phone_maxdisk", SysUtil.getSDCardMemory(activity, 0));


                    // 控制流量多少，1分钟上报一次
                    data.put("eqbeat_date", sdfDate.format(now));
                    data.put("eqbeat_time", sdfTime.format(now));
                    // 拓展字段，以k:v的形式添加附加字段，用逗号分隔
                    data.put("extra", "system:" + android.os.Build.VERSION
                            .SDK_INT + ",client_version:" + AccessHttpService
                            .getVersionCode(activity));
                    long after = System.currentTimeMillis();
                    LogUtil.d("ttt=" + (after - before));
                    outer.sendBIData(activity, "Eqbeat",
                            JSON.toJSONString(data), new SendBICallback() {
                                @Override
                                public void onResult(String message) {
                                    LogUtil.i("Eqbeat metric response:" + message);
                                }
                            });
                }
            } catch (Exception e) {
                LogUtil.w("biHeartbeat occurred an exception", e);
            } finally {
                try {//每一分钟心跳一次
                    // Sleeping in finally keeps rounds 60000 ms apart, even after an exception or
                    // a paused round.
                    Thread.sleep(60 * 1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
