/*
 * Displays one row of the user-centre dialog: an icon, a title, a description, right-side text or
 * a recommendation, and a red notification dot. The constructor inflates the layout into this view
 * and caches the child views. setCenterItemModel fills them from a CenterItemModel, attaches the
 * model's click listener and checks the red dot. Focus and press changes recolour the description
 * and the arrow. The dot's state comes from MessageQueryUtils and from the static ucRedPoint and
 * map on FloatMenuBtnWindow, so updateRedPoint only works after a model has been set.
 */
package com.lordalia.stvgamesdk.plugin.widgets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lordalia.paylib.utils.LOG;
import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.bean.UCRedPoint;
import com.lordalia.stvgamesdk.plugin.utils.MessageQueryUtils;
import com.lordalia.stvgamesdk.plugin.utils.UpdateRedPointUtils;
import com.lordalia.stvgamesdk.plugin.windows.FloatMenuBtnWindow;
import com.lordalia.stvgamesdk.plugin.windows.UserCenterDialog;

import java.util.List;

/**
 * 个人中心 单个条目
 */

public class UserCenterItemView extends PercentRelativeLayout {
    private static final String TAG = "UserCenterItemView";
    private ImageView iv_menu_icon;
    private TextView tv_title;
    private TextView tv_desc;
    private TextView tv_arrow;
    /**
     * Context given to the constructor; it is used for inflating the layout and for reaching the
     * singleton helpers.
     */
    private Context mContext;
    private View root;
    private TextView tv_right_desc;
    private PercentRelativeLayout root_View;
    /**
     * Last model passed to setCenterItemModel; updateRedPoint reuses it, and it stays null until
     * that first call.
     */
    private UserCenterDialog.CenterItemModel centerItemModel;
    private PercentLinearLayout ll_right;
    private ImageView iv_red_point;
    private TextView tv_game_dec;
    private ImageView iv_game_icon;

    public UserCenterItemView(Context context) {
        // Passes null attributes so that both constructors run init.
        this(context, null);
    }

    public UserCenterItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        init();

    }

    private void init() {
        // Because this view is the inflation root, the layout's children attach directly to it and
        // root refers to this view.
        root = LayoutInflater.from(mContext).inflate(R.layout.layout_user_center_item, this);
        iv_menu_icon = (ImageView) root.findViewById(R.id.iv_menu_icon);
        tv_title = (TextView) root.findViewById(R.id.tv_title);
        tv_desc = (TextView) root.findViewById(R.id.tv_desc);
        tv_arrow = (TextView) root.findViewById(R.id.tv_arrow);
        tv_right_desc = (TextView) root.findViewById(R.id.tv_right_desc);
        ll_right = (PercentLinearLayout) root.findViewById(R.id.ll_right);
        root_View = (PercentRelativeLayout) root.findViewById(R.id.root_View);
        iv_red_point = (ImageView) root.findViewById(R.id.iv_red_point);
        iv_game_icon = (ImageView) root.findViewById(R.id.iv_game_icon);
        tv_game_dec = (TextView) root.findViewById(R.id.tv_game_dec);
    }

    public void setCenterItemModel(final UserCenterDialog.CenterItemModel centerItemModel) {
        this.centerItemModel = centerItemModel;
        iv_menu_icon.setImageResource(centerItemModel.getIcon());
        tv_title.setText(centerItemModel.getTitle());
        tv_desc.setText(centerItemModel.getDesc());
        // Only a non-empty value overwrites the right text, so text set earlier, for example by
        // updateRightDesc, survives a model that has none.
        if (!TextUtils.isEmpty(centerItemModel.getRightDesc())) {
            tv_right_desc.setText(centerItemModel.getRightDesc());
        }
        tv_arrow.setText(">");
        // A recommendation text hides the arrow with GONE and shows the game description in its
        // place.
        if (!TextUtils.isEmpty(centerItemModel.getRecomm())) {
            tv_arrow.setVisibility(View.GONE);
            tv_game_dec.setVisibility(View.VISIBLE);
            tv_game_dec.setText(centerItemModel.getRecomm());
        }
        // 如果有图片地址传入 则加载显示该图片
        if (!TextUtils.isEmpty(centerItemModel.getRecommImg())) {
            iv_game_icon.setVisibility(View.VISIBLE);
            // Loading through the application context ties the Glide request to the application's
            // lifecycle rather than to a screen's.
            Glide.with(getContext().getApplicationContext())
                    .load(centerItemModel.getRecommImg())
                    .centerCrop()
                    .into(iv_game_icon);

        }
        setOnClickListener(centerItemModel.getOnClickListener());
        // Reads the red-point data that FloatMenuBtnWindow holds statically at the moment of
        // binding.
        setRedPoint(FloatMenuBtnWindow.ucRedPoint, centerItemModel);

    }

    /**
     * Unlike setCenterItemModel, this sets the text even when it is empty or null.
     */
    public void updateRightDesc(String desc) {
        tv_right_desc.setText(desc);
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        setItemStatus();
    }

    @Override
    protected void dispatchSetPressed(boolean pressed) {
        super.dispatchSetPressed(pressed);
        setItemStatus();
    }

    /**
     * Either state selects the active colour pair. For example, a row that loses focus while still
     * pressed keeps the active colours until the press ends.
     */
    private void setItemStatus() {
        LOG.i(TAG, "isFocused:" + isFocused() + " isPressed:" + isPressed());
        if (isFocused() || isPressed()) {
            tv_desc.setTextColor(Color.parseColor("#dadada"));
            tv_arrow.setTextColor(Color.parseColor("#ffffff"));
        } else {
            tv_desc.setTextColor(Color.parseColor("#949494"));
            tv_arrow.setTextColor(Color.parseColor("#e8ce22"));
        }
    }

    private void setRedPoint(UCRedPoint ucRedPoint, UserCenterDialog.CenterItemModel centerItemModel) {
        // Message-box rows follow the MessageQueryUtils flag. The dot is turned on only from
        // INVISIBLE, so a dot set to GONE stays hidden.
        if (centerItemModel.getTag() != null && centerItemModel.getTag().equalsIgnoreCase("messageBox")) {
            if (MessageQueryUtils.getInstance(mContext.getApplicationContext()).isRedPointShow()) {
                if (iv_red_point.getVisibility() == INVISIBLE) {
                    iv_red_point.setVisibility(VISIBLE);
                }
            } else {
                iv_red_point.setVisibility(INVISIBLE);
            }
        }
        // Without server red-point data, only the message-box check above applies.
        if (ucRedPoint == null) {
            return;
        }
        if (centerItemModel.getTag() != null) {
            List<UCRedPoint.ItemsBean> items = ucRedPoint.getItems();
            for (UCRedPoint.ItemsBean itemsBean : items) {

                // Items marked "N", in any letter case, are ignored.
                if ("N".equalsIgnoreCase(itemsBean.getIsShow())) {
                    continue;
                }
                // The item's main code is compared with the row's tag without regard to case. Each
                // matching item calls UpdateRedPointUtils once, so duplicate codes repeat the
                // update.
                boolean isFlag = itemsBean.getMainCode().equalsIgnoreCase(centerItemModel.getTag());
                if (isFlag) {

                    UpdateRedPointUtils.getInstance(mContext).updateRedPoint(iv_red_point, centerItemModel.getTag(), FloatMenuBtnWindow.map);
                }
            }

        }
    }

    /**
     * Re-evaluates the dot using the current static data and the stored model.
     */
    public void updateRedPoint() {
        setRedPoint(FloatMenuBtnWindow.ucRedPoint, centerItemModel);
    }

    public void hideRedPoint() {
        // Hides the dot only when it is VISIBLE and uses INVISIBLE, so the row layout does not
        // shift.
        if (iv_red_point.getVisibility() == VISIBLE) {
            iv_red_point.setVisibility(INVISIBLE);
        }
    }
}
