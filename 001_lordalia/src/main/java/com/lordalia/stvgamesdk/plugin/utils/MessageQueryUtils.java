package com.lordalia.stvgamesdk.plugin.utils;

import android.content.Context;

import com.lordalia.stvgamesdk.plugin.net.Api;
import com.lordalia.stvgamesdk.plugin.net.JsonCallback;
import com.lordalia.stvgamesdk.plugin.windows.FloatMenuBtnWindow;
import com.lordalia.stvgamesdk.plugin.windows.UserMessageDialog;

import java.util.List;

/**
 * Unread-message state of the user center's message box, for its red points: the state that
 * query (asking the server for the messages) or UserMessageDialog stores when it loads or reads
 * the messages.
 */
public class MessageQueryUtils {

    private static final MessageQueryUtils instance = new MessageQueryUtils();

    private Context context;

    public static MessageQueryUtils getInstance(Context context) {
        instance.context = context;
        return instance;
    }

    /**
     * Asks the server for the messages and stores whether any is unread, then updates the
     * floating button's red point.
     */
    public void query() {
        final Context context = this.context;
        Api.getMessageList(context, new JsonCallback<List<UserMessageDialog.MessageItem>>() {
            @Override
            public void onError(Exception e) {
            }

            @Override
            public void onResponse(List<UserMessageDialog.MessageItem> response) {
                UserMessageDialog.updateUnreadState(context, response);
                FloatMenuBtnWindow.updateRedPointUi(context);
            }
        });
    }

    /**
     * True while the message box has unread messages.
     */
    public boolean isRedPointShow() {
        return PreferenceUitl.getInstance(context).getBoolean(UserMessageDialog.KEY_HAS_UNREAD, false);
    }
}
