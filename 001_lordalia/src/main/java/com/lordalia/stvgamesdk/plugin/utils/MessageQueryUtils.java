package com.lordalia.stvgamesdk.plugin.utils;

import android.content.Context;

/**
 * Unread-message state of the user center's message box, for its red points.
 * Nothing in the plugin lists the messages yet (no server call for them), so there are never
 * unread ones.
 */
public class MessageQueryUtils {

    private static final MessageQueryUtils instance = new MessageQueryUtils();

    public static MessageQueryUtils getInstance(Context context) {
        return instance;
    }

    /**
     * True while the message box has unread messages.
     */
    public boolean isRedPointShow() {
        return false;
    }
}
