/*
 * Builds one event from the device id, action name, caller data and current time. It wraps that
 * event as JSON text in the "data" parameter, with metric "equipment" and the channel, and posts
 * it to the access server's BI path. It reads FastSdk's configuration directly, so it drops every
 * event until FastSdk.init has run.
 */
package com.belrevex.open.fastaccess.channel;

import com.alibaba.fastjson.JSON;
import com.belrevex.open.fastaccess.channel.util.AsyncHttpResponse;
import com.belrevex.open.fastaccess.channel.util.HttpTask;
import com.belrevex.open.fastaccess.channel.util.LogUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports device and behaviour events (login phases, pay, manual exit, background stop, crash)
 * to the BI server as metric "equipment".
 */
public class EquipmentDataSender {

    public static void send(UserExtDataKeys.Action action) {
        // Actions without detail send an empty data field.
        send(action, "");
    }

    public static void send(UserExtDataKeys.Action action, String data) {
        BuildPackageInfo info = FastSdk.buildPackageInfo;
        if (info == null) {
            LogUtil.w("EquipmentDataSender: no channel config, dropped " + action);
            return;
        }
        Map<String, String> event = new HashMap<String, String>();
        event.put("udid", AccessHttpService.getIMEI());
        event.put("action", action.name());
        event.put("data", data);
        event.put("time", String.valueOf(System.currentTimeMillis()));
        Map<String, String> params = new HashMap<String, String>();
        params.put("metric", "equipment");
        // The event is serialised on its own, so the server gets JSON text nested inside a form
        // parameter, for example data={"action":"...","time":"..."}.
        params.put("data", JSON.toJSONString(event));
        params.put("channel", info.getChannelInfo().getChannel());
        // Passes no Context and only logs the status, so the result never reaches the caller.
        new HttpTask(null, new AsyncHttpResponse() {
            @Override
            public void getMsg(int status, String msg) {
                LogUtil.d("equipment report status=" + status);
            }
        }).setPost(true).setParams(params).setUrl(info.getAccessOpenApiUrl() + AccessHttpService.BI_PATH)
                .setShowProgressDialog(false).execute();
    }
}
