/*
 * Shows a grid of extra entries, the list of `CenterItemModel` that a caller hands in through
 * `setMoreCenterItemList`. Each cell shows an icon picked by the model's tag string, the model's
 * title and the model's own click listener. The adapter reads the list field directly on every
 * call, so the grid shows whatever list the field holds when the grid asks for its items. The
 * dialog closes from the top bar action, the back key, or a touch that lands right of 43% of the
 * screen width.
 */
package com.lordalia.stvgamesdk.plugin.windows;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.utils.DensityUtil;
import com.lordalia.stvgamesdk.plugin.utils.DisplayHelper;
import com.lordalia.stvgamesdk.plugin.widgets.FocusGridView;

import java.util.List;

public class UserMoreDialog extends BaseDialog {
    private static final String TAG = "UserMoreGameDialog";

    private FocusGridView gv_more_game;
    private List<UserCenterDialog.CenterItemModel> moreCenterItemList;
    private TopBarLayout topBarLayout;

    //get,set方法

    public List<UserCenterDialog.CenterItemModel> getMoreCenterItemList() {
        return moreCenterItemList;
    }

    public void setMoreCenterItemList(List<UserCenterDialog.CenterItemModel> moreCenterItemList) {
        this.moreCenterItemList = moreCenterItemList;
    }

    /**
     * Set once in the constructor from element 0 of the real screen size, and used only by the
     * touch dismiss test.
     */
    private int screenWidth;

    public UserMoreDialog(@NonNull Context context) {
        super(context);
        // `baseRealScreenSize`, the array inherited and used in `initView`, is separate from this
        // one.
        int[] size = DisplayHelper.getRealScreenSize(context);
        screenWidth = size[0];

    }

    @Override
    public int getLayout() {
        return R.layout.layout_more_game_dialog;
    }

    @Override
    public void initView(View rooView) {
        gv_more_game = (FocusGridView) rooView.findViewById(R.id.gv_more_game);

        MyAdapter adapter = new MyAdapter();
        gv_more_game.setAdapter(adapter);
        // Row spacing is 2% of the inherited real screen size's first element, truncated to int:
        // for 1920 that is 38.4, giving 38 px.
        float v = baseRealScreenSize[0] * 0.02f;
        gv_more_game.setVerticalSpacing((int)v);

        topBarLayout = (TopBarLayout) rooView.findViewById(R.id.rl_title);
        topBarLayout.setTitleAndAction("更多", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
            }
        });

        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

            }
        });
    }

    @Override
    public int getBackGroundColor() {
        // All-zero ARGB, so the dialog window paints no background colour of its own.
        return Color.parseColor("#00000000");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back only dismisses on the key-down action, and the event is still passed to the
        // superclass afterwards.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    dismiss();
                    break;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            float x = event.getRawX();
            // For a 1920 px width this is 825 (1920 × 0.43 = 825.6, truncated), so a press at raw
            // x 826 or more dismisses. A press at 825 or less does not.
            int x1 = (int)(screenWidth * 0.43);
            if (x > x1) {
                dismiss();
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    private class MyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // A null list yields zero cells, so `getView` is never asked for a position and never
            // reads the null list.
            return moreCenterItemList == null ? 0 : moreCenterItemList.size();
        }

        @Override
        public Object getItem(int position) {
            return (moreCenterItemList == null) ? null : moreCenterItemList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Recycled cells keep their `ViewHolder` in the view tag, so `findViewById` runs only
            // when a cell is first inflated.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_more_game_item, parent, false);
                holder.iv_icon = (ImageView)convertView.findViewById(R.id.iv_icon);
                holder.tv_dec = (TextView) convertView.findViewById(R.id.tv_dec);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final UserCenterDialog.CenterItemModel centerItemModel = moreCenterItemList.get(position);
            // On devices that `DensityUtil.isPhone` rejects, icons take focus, even in touch mode,
            // so key navigation in the grid can land on them.
            if (!DensityUtil.isPhone(mContext)) {
                holder.iv_icon.setFocusable(true);
                holder.iv_icon.setFocusableInTouchMode(true);
            }
            String tag = centerItemModel.getTag();
            // The known tags each map to a dedicated drawable. Any other tag string falls back to
            // the default icon.
            switch (tag) {
                case "FAQ":
                    holder.iv_icon.setImageResource(R.drawable.iv_more_faq);
                    break;
                case "help":
                    holder.iv_icon.setImageResource(R.drawable.iv_more_help);
                    break;
                case "moreGames":
                    holder.iv_icon.setImageResource(R.drawable.iv_more_games);
                    break;
                default:
                    holder.iv_icon.setImageResource(R.drawable.uc_default_icon);
                    break;
            }
            holder.iv_icon.setClickable(true);
            // The listener is set on each bind, so a recycled cell drops the previous item's
            // listener and carries only the current item's action.
            holder.iv_icon.setOnClickListener(centerItemModel.getOnClickListener());
            holder.tv_dec.setText(centerItemModel.getTitle());
            return convertView;
        }
    }

    private static class ViewHolder {
        private ImageView iv_icon;
        private TextView tv_dec;
    }
}
