/*
 * Declares three push operations: setting the game's listener, clearing local notifications, and
 * adding one, which returns a long id for it.
 */
package com.belrevex.open.fastaccess.channel.push;

import android.content.Context;

import com.belrevex.open.fastaccess.channel.push.model.LocalMessage;

/**
 * The push functions offered to the game.
 */
public interface PushInterface {
    void setPushCallback(PushCallbackInterface callback);

    void clearLocalNotifications(Context context);

    long addLocalNotification(Context context, LocalMessage msg);
}
