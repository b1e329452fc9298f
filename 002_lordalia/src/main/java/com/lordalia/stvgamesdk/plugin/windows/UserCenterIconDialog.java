/*
 * Shows a grid of avatar icons, fetched from the server on every show, and lets the user pick one.
 * The shared ucIcons list backs MyAdapter and is refilled in place after each fetch. A pick, by
 * touch on the icon background or by the root layout's press action, sends the icon code through
 * Api.ucUpdateUserInfo. On response only that icon is marked selected, and UserCenterDialog
 * refreshes its server info. The close button is visible only on phones.
 */
package com.lordalia.stvgamesdk.plugin.windows;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.lordalia.paylib.utils.LOG;
import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.bean.UCIcon;
import com.lordalia.stvgamesdk.plugin.net.Api;
import com.lordalia.stvgamesdk.plugin.net.JsonCallback;
import com.lordalia.stvgamesdk.plugin.utils.DensityUtil;
import com.lordalia.stvgamesdk.plugin.utils.DisplayHelper;
import com.lordalia.stvgamesdk.plugin.utils.SelectorUtil;
import com.lordalia.stvgamesdk.plugin.widgets.CircleIconBg;
import com.lordalia.stvgamesdk.plugin.widgets.CircleImageView;
import com.lordalia.stvgamesdk.plugin.widgets.GVItemRootLayout;
import com.lordalia.stvgamesdk.plugin.widgets.PercentRelativeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 个人中心的头像选择列表
 */
public class UserCenterIconDialog extends BaseDialog {
    private static final String TAG = "UserCenterIconDialog";
    /**
     * The list is never reassigned, only cleared and refilled, so the adapter always reads the
     * same instance.
     */
    private List<UCIcon> ucIcons = new ArrayList<>();
    private Button ib_close;
    private TextView tv_desc;
    private GridView gv_icons;
    private PercentRelativeLayout rl_border;

    public UserCenterIconDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    public int getLayout() {
        return R.layout.layout_uc_icon_dialog;
    }

    @Override
    public void initView(View rooView) {
        int[] realScreenSize = DisplayHelper.getRealScreenSize(mContext);
        gv_icons = (GridView) rooView.findViewById(R.id.gv_icons);
        adapter = new MyAdapter();
        gv_icons.setAdapter(adapter);


        // Vertical spacing scales with screen width; e.g. 1920 × 0.029166667 ≈ 56 px.
        float VerticalSpacingRatio = 0.029166667f;

        int mVerticalSpacing = (int) (realScreenSize[0] * VerticalSpacingRatio);

        gv_icons.setVerticalSpacing(mVerticalSpacing);

        rl_border = (PercentRelativeLayout) rooView.findViewById(R.id.rl_border);
        ib_close = (Button) rooView.findViewById(R.id.ib_close);
        tv_desc = (TextView) rooView.findViewById(R.id.tv_desc);


        rl_border.setBackgroundDrawable(SelectorUtil.getDrawable(20, Color.parseColor("#e6282834"), 2, Color.parseColor("#58585b")));
        ib_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });


        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // INVISIBLE rather than GONE keeps the button's space in the layout on non-phone
                // devices.
                if (DensityUtil.isPhone(mContext)) {
                    ib_close.setVisibility(View.VISIBLE);
                } else {
                    ib_close.setVisibility(View.INVISIBLE);
                }
                // Icons are fetched again on every show, so the grid reflects the server's current
                // selection.
                getServerIcons();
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

    private void getServerIcons() {
        Api.ucGetIconList(mContext, new JsonCallback<List<UCIcon>>() {
            @Override
            public void onError(Exception e) {

            }

            @Override
            public void onResponse(List<UCIcon> response) {
                LOG.i("JsonCallback", response.toString());
                // Replaces the contents, then notifies the adapter so the grid redraws from the
                // new list.
                ucIcons.clear();
                ucIcons.addAll(response);
                adapter.notifyDataSetChanged();
            }
        });
    }


    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * Assigned in initView; getServerIcons and submit rely on it being set before their responses
     * arrive.
     */
    private MyAdapter adapter;

    private class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return ucIcons == null ? 0 : ucIcons.size();
        }

        @Override
        public Object getItem(int position) {
            return ucIcons == null ? null : ucIcons.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            // ViewHolder pattern: views are looked up and the border styled only on first
            // inflation; recycled views reuse the tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_icon_item, parent, false);
                holder.iv_icon = (CircleImageView) convertView.findViewById(R.id.iv_icon);
                holder.iv_icon_bg = (CircleIconBg) convertView.findViewById(R.id.iv_icon_bg);
                holder.rl_root = (GVItemRootLayout) convertView.findViewById(R.id.rl_root);
                holder.iv_icon.setBorderColor(Color.parseColor("#ffffff"));
                // Border is 0.2% of baseRealScreenSize[0]; e.g. 1920 × 0.002 = 3.84, truncated to
                // 3 px.
                int border = (int) (baseRealScreenSize[0] * 0.002);
                holder.iv_icon.setBorderWidth(border);
                holder.iv_selected = (ImageView) convertView.findViewById(R.id.iv_selected);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final UCIcon ucIcon = ucIcons.get(position);
            // The selection mark is reapplied on every bind, because recycled cells may carry
            // another icon's state.
            setStatus(holder.iv_selected, ucIcon.isSelected());
            Picasso.with(mContext.getApplicationContext()).load(ucIcon.getUrl()).into(holder.iv_icon);

            // Callbacks are replaced on each bind so they refer to the icon at the current
            // position, not to a recycled cell's earlier one.
            holder.iv_icon_bg.setCircleIconBgCallback(new CircleIconBg.CircleIconBgCallback() {
                @Override
                public void onPressed(boolean isPress) {
                    if (isPress) {
                        submit(ucIcon, holder.iv_selected);
                    }
                }
            });

            holder.rl_root.setActionCallback(new GVItemRootLayout.GVItemActionCallback() {
                @Override
                public void action(boolean isSelected, boolean isPressed) {
                    LOG.i(TAG, "isSelected:" + isSelected + " isPressed:" + isPressed);
                    if (isPressed) {
                        submit(ucIcon, holder.iv_selected);
                    }
                    // The background mirrors the root layout's selected and pressed state whether
                    // or not a submit happened.
                    holder.iv_icon_bg.status(isSelected, isPressed);
                }
            });
            return convertView;
        }


    }


    /**
     * A selected icon shows the check drawable; otherwise the mark is cleared by setting a null
     * bitmap.
     */
    private void setStatus(ImageView imageView, boolean isSelected) {
        if (isSelected) {
            imageView.setImageResource(R.drawable.icon_selected);
        } else {
            imageView.setImageBitmap(null);
        }
    }

    private void submit(final UCIcon ucIcon, final ImageView imageView) {

        // Only the icon's code is taken from the chosen item; the UI changes only after the server
        // responds.
        Api.ucUpdateUserInfo(mContext, "", ucIcon.getCodeX(), new JsonCallback<String>() {
            @Override
            public void onError(Exception e) {

            }

            @Override
            public void onResponse(String response) {
                // Clearing every flag before setting one keeps at most one icon selected.
                clearSelected();
                ucIcon.setSelected(true);
                setStatus(imageView, ucIcon.isSelected());
                adapter.notifyDataSetChanged();
                // Refreshes the user center through its static instance so the new avatar shows
                // there.
                UserCenterDialog.userCenterDialog.getServerInfo();
            }
        });
    }

    private void clearSelected() {
        for (UCIcon ucIcon : ucIcons) {
            if (ucIcon.isSelected()) {
                ucIcon.setSelected(false);
            }
        }
    }



    /**
     * Per-cell view references, stored as the cell's tag by getView.
     */
    public static class ViewHolder {
        private GVItemRootLayout rl_root;
        private CircleImageView iv_icon;
        private ImageView iv_selected;
        private CircleIconBg iv_icon_bg;

    }
}
