package com.belrevex.open.fastaccess.channel.push;

import android.content.Context;
import android.content.Intent;

import com.belrevex.open.fastaccess.channel.push.model.LocalMessage;
import com.belrevex.open.fastaccess.channel.util.LogUtil;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Push without a push service (the service is not part of this app): keeps the game's push
 * listener and its local notifications, and logs the lifecycle hooks.
 */
public class XGPushVoidImpl {
    private static final XGPushVoidImpl INSTANCE = new XGPushVoidImpl();
    private final Map<Long, LocalMessage> localMessages = new LinkedHashMap<Long, LocalMessage>();
    private PushCallbackInterface pushCallback;
    private long nextId = 1;

    public static XGPushVoidImpl getInstance() {
        return INSTANCE;
    }

    public void setPushCallback(PushCallbackInterface callback) {
        pushCallback = callback;
    }

    public synchronized void clearLocalNotifications(Context context) {
        localMessages.clear();
    }

    /**
     * @return the id of the stored notification
     */
    public synchronized long addLocalNotification(Context context, LocalMessage msg) {
        long id = nextId++;
        localMessages.put(id, msg);
        return id;
    }

    public void onResume(Context context) {
        LogUtil.d("push onResume, callback set: " + (pushCallback != null));
    }

    public void onPause(Context context) {
        LogUtil.d("push onPause");
    }

    public void onNewIntent(Context context, Intent intent) {
        LogUtil.d("push onNewIntent " + intent);
    }
}
