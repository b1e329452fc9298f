/*
 * Loads the account's messages each time the dialog is shown and lists them with a red point on
 * each unread one. It shows the text of the clicked or selected message, and of the first message
 * after each load. Read state lives in preferences as a comma-joined id list that outlasts the
 * dialog; readIds is the in-memory copy loaded in initView and written back whenever an id is
 * added. updateUnreadState compares the saved ids with the current list and keeps a saved unread
 * flag, so the broadcast fires only on a change. The static overload computes the same flag
 * without an open dialog.
 */
package com.lordalia.stvgamesdk.plugin.windows;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.net.Api;
import com.lordalia.stvgamesdk.plugin.net.JsonCallback;
import com.lordalia.stvgamesdk.plugin.utils.LOG;
import com.lordalia.stvgamesdk.plugin.utils.PreferenceUitl;
import com.lordalia.stvgamesdk.plugin.widgets.EmptyView;
import com.lordalia.stvgamesdk.plugin.widgets.PercentRelativeLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The user center's message box (benefits, events, notices): the list of the account's messages
 * and the text of the chosen one. A message counts as read once it has been shown; when the box
 * goes from having unread messages to none (or back), UserCenterDialog.ACTION_RED_POINT is
 * broadcast so the red points follow.
 */
public class UserMessageDialog extends BaseDialog {
    private static final String TAG = "UserMessageDialog";
    /**
     * Ids of the messages already read, joined by commas.
     */
    private static final String KEY_READ_IDS = "UserMessageReadIds";
    /**
     * Whether the box held unread messages when it was last loaded or read.
     */
    public static final String KEY_HAS_UNREAD = "UserMessageHasUnread";

    private ListView lv_uc_message;
    private TextView tv_message_content;
    // Set in initView, which BaseDialog's constructor calls before field initialisers would run.
    private List<MessageItem> messages;
    /**
     * A HashSet, so adding an id already read returns false and the save is skipped.
     */
    private Set<String> readIds;
    private MessageAdapter adapter;

    public UserMessageDialog(Context context) {
        super(context);
    }

    @Override
    public int getLayout() {
        return R.layout.layout_user_message;
    }

    @Override
    public void initView(View rooView) {
        lv_uc_message = (ListView) rooView.findViewById(R.id.lv_uc_message);
        tv_message_content = (TextView) rooView.findViewById(R.id.tv_message_content);
        TopBarLayout topBarLayout = (TopBarLayout) rooView.findViewById(R.id.rl_title);
        topBarLayout.setTitleAndAction("消息", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // The saved list is split on commas; an empty save leaves the set empty instead of holding
        // one empty id.
        messages = new ArrayList<>();
        readIds = new HashSet<>();
        String saved = PreferenceUitl.getInstance(mContext).getString(KEY_READ_IDS, "");
        if (!TextUtils.isEmpty(saved)) {
            readIds.addAll(Arrays.asList(saved.split(",")));
        }
        adapter = new MessageAdapter();
        lv_uc_message.setAdapter(adapter);
        // The empty view is added beside the list in the list's parent, because
        // ListView.setEmptyView only switches visibility and does not place the view.
        EmptyView emptyView = new EmptyView(mContext);
        emptyView.setData(R.drawable.empty_icon, "暂时没有消息");
        emptyView.setLayoutParams(new PercentRelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ((ViewGroup) lv_uc_message.getParent()).addView(emptyView);
        lv_uc_message.setEmptyView(emptyView);
        AdapterView.OnItemClickListener clickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showMessage(position);
            }
        };
        lv_uc_message.setOnItemClickListener(clickListener);
        // Selection follows D-pad or keyboard movement, where items are selected without a click,
        // so moving over a message shows it and marks it read.
        lv_uc_message.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                showMessage(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Messages are fetched on every show, so reopening picks up new ones.
        setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                loadMessages();
            }
        });
    }

    private void loadMessages() {
        Api.getMessageList(mContext, new JsonCallback<List<MessageItem>>() {
            @Override
            public void onError(Exception e) {
                // A failed fetch only logs; the previous list and the saved unread flag stay as
                // they were.
                LOG.i(TAG, "getMessageList onError:" + e.getMessage());
            }

            @Override
            public void onResponse(List<MessageItem> response) {
                // A null response clears the list just as an empty one does.
                messages.clear();
                if (response != null) {
                    messages.addAll(response);
                }
                adapter.notifyDataSetChanged();
                // With messages, focusing the list and showing item 0 marks the first one read,
                // and showMessage then updates the flag; an empty list still needs the update
                // here, e.g. turning a saved true into false when no messages remain.
                if (!messages.isEmpty()) {
                    lv_uc_message.requestFocus();
                    showMessage(0);
                } else {
                    updateUnreadState();
                }
            }
        });
    }

    private void showMessage(int position) {
        // Positions outside the current list are ignored, for both listeners and the load path.
        if (position < 0 || position >= messages.size()) {
            return;
        }
        MessageItem item = messages.get(position);
        tv_message_content.setText(item.getContent());
        // Messages without an id are never stored and count as read; showing a message already
        // read skips the save and the redraw. Example: saved "a,b" and showing id c gives a set of
        // three, saved comma-joined in the set's own order.
        if (item.getId() != null && readIds.add(item.getId())) {
            PreferenceUitl.getInstance(mContext).saveString(KEY_READ_IDS, TextUtils.join(",", readIds));
            adapter.notifyDataSetChanged();
        }
        // Runs on every message shown, but broadcasts only when the saved unread flag actually
        // flips.
        updateUnreadState();
    }

    private void updateUnreadState() {
        updateUnreadState(mContext, messages);
    }

    /**
     * Stores whether unread messages (by the ids read, as saved) remain and broadcasts when that
     * changed.
     */
    public static void updateUnreadState(Context context, List<MessageItem> messages) {
        boolean hasUnread = false;
        // Reads the ids from preferences, not from a dialog's set, so it works without an open
        // dialog. Example: saved "a,b" with messages a and c gives hasUnread true at c; once c is
        // shown and saved, it gives false.
        List<String> readIds = Arrays.asList(PreferenceUitl.getInstance(context).getString(KEY_READ_IDS, "").split(","));
        for (MessageItem item : messages) {
            if (item.getId() != null && !readIds.contains(item.getId())) {
                hasUnread = true;
                break;
            }
        }
        PreferenceUitl preference = PreferenceUitl.getInstance(context);
        // The saved flag defaults to false, so the first list with unread messages saves true and
        // broadcasts; an unchanged value writes and broadcasts nothing.
        if (preference.getBoolean(KEY_HAS_UNREAD, false) != hasUnread) {
            preference.saveBoolean(KEY_HAS_UNREAD, hasUnread);
            context.sendBroadcast(new Intent(UserCenterDialog.ACTION_RED_POINT));
        }
    }

    /**
     * Same rule as updateUnreadState: a null id counts as read and never gets a red point.
     */
    private boolean isRead(MessageItem item) {
        return item.getId() == null || readIds.contains(item.getId());
    }

    @Override
    public int getBackGroundColor() {
        return Color.TRANSPARENT;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            dismiss();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Reads messages directly, so each change to that list must be followed by
     * notifyDataSetChanged, as loadMessages and showMessage do.
     */
    private class MessageAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public Object getItem(int position) {
            return messages.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the row id; the string message id stays in MessageItem.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled, so each call sets both texts and the red point's visibility
            // again.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_user_message_item, parent, false);
            }
            MessageItem item = messages.get(position);
            ((TextView) convertView.findViewById(R.id.tv_message_title)).setText(item.getTitle());
            ((TextView) convertView.findViewById(R.id.tv_current_time)).setText(item.getTime());
            ImageView redPoint = (ImageView) convertView.findViewById(R.id.iv_red_point);
            // INVISIBLE rather than GONE keeps the row's layout the same whether the message is
            // read or not.
            redPoint.setVisibility(isRead(item) ? View.INVISIBLE : View.VISIBLE);
            return convertView;
        }
    }

    /**
     * One message of the box as the server lists it.
     */
    public static class MessageItem {
        /**
         * These fields have no setters, so only what builds the list for JsonCallback fills them;
         * any may be null, and a null id is treated as read.
         */
        private String id;
        private String title;
        private String content;
        private String time;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getTime() {
            return time;
        }
    }
}
