package com.lordalia.stvgamesdk.plugin.utils;

import android.content.Context;

import com.lordalia.stvgamesdk.plugin.windows.UserMessageDialog;

/**
 * Unread-message state of the user center's message box, for its red points: the state that
 * UserMessageDialog stores when it loads or reads the messages.
 */
public class MessageQueryUtils {

    private static final MessageQueryUtils instance = new MessageQueryUtils();

    private Context context;

    public static MessageQueryUtils getInstance(Context context) {
        instance.context = context;
        return instance;
    }

    /**
     * True while the message box has unread messages.
     */
    public boolean isRedPointShow() {
        return PreferenceUitl.getInstance(context).getBoolean(UserMessageDialog.KEY_HAS_UNREAD, false);
    }
}
