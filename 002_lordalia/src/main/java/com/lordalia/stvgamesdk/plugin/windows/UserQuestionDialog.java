/*
 * Shows a frequently-asked-questions dialog as an expandable list: each group is a question title,
 * and its children are answer texts. Each time the dialog is shown it requests the question list
 * through `Api.getQuestionList`. On success it replaces the list contents and installs a fresh
 * `QuestionExAdapter`. Clicking a group expands it and collapses every other group, so one answer
 * block is open at a time. Title colour is driven two ways: on phones by the adapter's
 * expand/collapse positions, and elsewhere by focus changes on the group row. Every layout, for
 * the dialog, group rows and child rows, is chosen by whether `DeviceState.getOrientation` returns
 * 1.
 */
package com.lordalia.stvgamesdk.plugin.windows;

import android.content.Context;
import android.content.DialogInterface;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.bean.UCQuestion;
import com.lordalia.stvgamesdk.plugin.net.Api;
import com.lordalia.stvgamesdk.plugin.net.JsonCallback;
import com.lordalia.stvgamesdk.plugin.utils.DensityUtil;
import com.lordalia.stvgamesdk.plugin.utils.DeviceState;
import com.lordalia.stvgamesdk.plugin.utils.LOG;
import com.lordalia.stvgamesdk.plugin.widgets.PercentRelativeLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserQuestionDialog extends BaseDialog {

    private static final String TAG = "UserQuestionDialog";

    private ExpandableListView lv_questions;
    private List<UCQuestion> questions;

    private QuestionExAdapter adapter;

    private TopBarLayout topBarLayout;

    public UserQuestionDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    public int getLayout() {

        // An orientation value of 1 selects the portrait layout, and every other value falls
        // through to the default layout. The same split is repeated when inflating group and child
        // rows.
        int rotation = DeviceState.getOrientation(mContext);
        switch (rotation) {
            case 1:
                LOG.zz(TAG, "getLayout 1");
                return R.layout.layout_user_question_new_portrait;

            default:
                LOG.zz(TAG, "getLayout 2");
                return R.layout.layout_user_question_new;

        }
    }

    @Override
    public void initView(View rooView) {
        // Created here before any data exists. `getServerData` clears and refills this same list,
        // so `initView` must have run before the dialog is shown.
        questions = new ArrayList<>();

        topBarLayout = (TopBarLayout) rooView.findViewById(R.id.rl_title);
        lv_questions = (ExpandableListView) rooView.findViewById(R.id.lv_questions);
        lv_questions.setItemsCanFocus(true);

        // A colour of 0 is fully transparent, so the list draws no selection highlight of its own.
        // Highlighting comes only from the title colour changes below.
        ColorDrawable drawable_tranparent_ = new ColorDrawable(0);
        lv_questions.setSelector(drawable_tranparent_);

        // Runs on every show, so reopening the dialog refetches and rebuilds the list each time.
        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                getServerData();
            }
        });

        topBarLayout.setTitleAndAction("常见问题", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        
    }

    @Override
    public int getBackGroundColor() {
        return Color.parseColor("#00000000");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    dismiss();
                    break;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    public void getServerData() {
        Api.getQuestionList(mContext, new JsonCallback<List<UCQuestion>>() {
            @Override
            public void onResponse(List<UCQuestion> response) {
                // `clear` then `addAll` keeps the same list instance that the adapter methods
                // read, rather than swapping the reference.
                questions.clear();
                questions.addAll(response);
                if (questions.size() > 0) {
                    questions.get(0).setFocuse(true);
                }

                // A new adapter is installed instead of notifying the old one.
                // `registerDataSetObserver` below keeps no observers, so change notifications
                // would never reach the list.
                adapter = new QuestionExAdapter();
                lv_questions.setAdapter(adapter);
            }

            @Override
            public void onError(Exception e) {

            }
        });
    }

    private class QuestionExAdapter implements ExpandableListAdapter {

        /**
         * -1 means "no group". `onGroupExpanded` and `onGroupCollapsed` set these, and a group
         * click resets both before expanding or collapsing.
         */
        private int currentgroupPosition = -1;
        private int collapsedposition = -1;
        Map<Integer, TextView> textViews = new HashMap<>();

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
        }

        @Override
        public int getGroupCount() {
            return questions.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Child count is the size of the question's `getSubs()` list, so each answer entry
            // becomes one child row.
            return questions.get(groupPosition).getSubs().size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return questions.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            UCQuestion question = questions.get(groupPosition);
            return question.getSubs().get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            // Every group and child id is 0, and `hasStableIds` returns false, so the list cannot
            // rely on ids to track rows.
            return 0;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return 0;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(final int groupPosition, final boolean isExpanded, View convertView, ViewGroup parent) {
            final ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                int rotation = DeviceState.getOrientation(mContext);
                switch (rotation) {
                    case 1:
                        convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_user_question_group_item_portrait, parent, false);
                        break;
                    default:
                        convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_user_question_group_item, parent, false);
                        break;
                }
                viewHolder.rl_root = (PercentRelativeLayout) convertView.findViewById(R.id.rl_root);
                viewHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            final UCQuestion question = questions.get(groupPosition);
            viewHolder.tv_title.setText(question.getInfoTitle());
            if (!DensityUtil.isPhone(mContext)) {
                viewHolder.rl_root.setFocusable(true);
                viewHolder.rl_root.setFocusableInTouchMode(true);
            }

            // On phones, colour follows the latest expand/collapse. For example, after clicking
            // group 2 open, `currentgroupPosition` is 2, so its title turns green. After clicking
            // it closed, `collapsedposition` becomes 2, and that check runs last, so the title
            // turns white again.
            if (DensityUtil.isPhone(mContext)) {
                if (currentgroupPosition == groupPosition) {
                    viewHolder.tv_title.setTextColor(Color.parseColor("#6fb538"));
                } else {
                    viewHolder.tv_title.setTextColor(Color.parseColor("#ffffff"));
                }
                if (collapsedposition == groupPosition) {
                    viewHolder.tv_title.setTextColor(Color.parseColor("#ffffff"));
                }
            }

            textViews.put(groupPosition, viewHolder.tv_title);
            // Focus turns the title green and losing focus turns it white. Rows only take focus on
            // non-phone devices, per the `isPhone` check above.
            viewHolder.rl_root.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    LOG.i(TAG, "hasFocus:" + hasFocus);
                    setFocuseView(hasFocus, viewHolder.tv_title);
                }
            });

            viewHolder.rl_root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LOG.i(TAG, "onClick");

                    // Clearing both markers before the expand or collapse means the following
                    // `onGroupExpanded`/`onGroupCollapsed` callback is the only state the next
                    // bind sees.
                    currentgroupPosition = -1;
                    collapsedposition = -1;

                    // `isExpanded` is the value captured when this row was last bound. It decides
                    // whether the click opens the group or closes it.
                    if (!isExpanded) {
                        lv_questions.expandGroup(groupPosition);

                        // Collapsing every index except the clicked one keeps at most one group
                        // open after an expand.
                        for (int i = 0; i < questions.size(); i++) {
                            if (i != groupPosition) {
                                lv_questions.collapseGroup(i);
                            }
                        }
                    } else {
                        lv_questions.collapseGroup(groupPosition);
                    }
                }
            });

            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            View view;
            if (convertView == null) {
                int rotation = DeviceState.getOrientation(mContext);
                switch (rotation) {
                    case 1:
                        view = LayoutInflater.from(mContext).inflate(R.layout.layout_user_question_item_portrait, parent, false);
                        break;
                    default:
                        view = LayoutInflater.from(mContext).inflate(R.layout.layout_user_question_item, parent, false);
                        break;
                }
            } else {
                view = convertView;
            }

            // Child rows keep no holder, so the description view is looked up on every bind.
            TextView tv_desc = (TextView) view.findViewById(R.id.tv_desc);
            UCQuestion question = questions.get(groupPosition);
            UCQuestion.SubsBean answer = question.getSubs().get(childPosition);
            tv_desc.setText(answer.getContentStr());
            return view;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Answer rows cannot be selected; only group rows react to clicks.
            return false;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public boolean isEmpty() {
            // Reports non-empty even when `questions` holds zero groups.
            return false;
        }

        @Override
        public void onGroupExpanded(int groupPosition) {
            currentgroupPosition = groupPosition;
        }

        @Override
        public void onGroupCollapsed(int groupPosition) {
            collapsedposition = groupPosition;
        }

        @Override
        public long getCombinedChildId(long groupId, long childId) {
            return 0;
        }

        @Override
        public long getCombinedGroupId(long groupId) {
            return 0;
        }
    }

    public class ViewHolder {
        PercentRelativeLayout rl_root;
        TextView tv_title;
    }

    /**
     * Green `#6fb538` marks the focused title and white marks the rest. These are the same two
     * colours the phone path uses in `getGroupView`.
     */
    private void setFocuseView(boolean isFocuse, TextView textView) {
        if (isFocuse) {
            textView.setTextColor(Color.parseColor("#6fb538"));
        } else {
            textView.setTextColor(Color.parseColor("#ffffff"));
        }
    }
}
