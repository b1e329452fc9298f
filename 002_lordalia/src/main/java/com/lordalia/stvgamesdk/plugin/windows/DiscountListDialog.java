/*
 * Shows the rebates and usable coupons passed to the constructor as one scrolling list, and
 * reports the user's pick through DiscountItemChoosedListener before closing. initView builds the
 * title bar, the list and a footer button; the constructor then fills listData with all rebates
 * followed by all coupons and attaches ListAdapter. ListAdapter picks a rebate or coupon row
 * layout by element class and by screen orientation, and makes rows focusable on non-phone
 * devices. Tapping a row sends that bean to the listener. The footer button sends the first rebate
 * if any rebate exists, otherwise null.
 */
package com.lordalia.stvgamesdk.plugin.windows;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lordalia.paylib.view.DisplayHelper;
import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.bean.DiscountInfos;
import com.lordalia.stvgamesdk.plugin.utils.DensityUtil;
import com.lordalia.stvgamesdk.plugin.utils.DeviceState;
import com.lordalia.stvgamesdk.plugin.utils.Util;
import com.lordalia.stvgamesdk.plugin.widgets.PercentRelativeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * @description: 优惠信息列表
 **/

public class DiscountListDialog extends BaseDialog {
    private static final String TAG = "DiscountListDialog";


    private TopBarLayout top_layout;
    private ListView lv_discount_list;
    private Button bt_next_use;

    /**
     * Set only by the constructor when the rebate list is non-empty; it decides what the footer
     * button reports.
     */
    private boolean hasRebate;//是否获可以使用优惠折扣
    /**
     * Holds every rebate first and then every coupon, so index 0 is a rebate whenever hasRebate is
     * true. The adapter shares this same list.
     */
    private List<Object> listData;

    public DiscountItemChoosedListener getDiscountItemChoosedListener() {
        return discountItemChoosedListener;
    }

    public void setDiscountItemChoosedListener(DiscountItemChoosedListener discountItemChoosedListener) {
        this.discountItemChoosedListener = discountItemChoosedListener;
    }

    /**
     * Called by both row clicks and the footer button with no null check, so it must be set before
     * the user can tap anything.
     */
    private DiscountItemChoosedListener discountItemChoosedListener;

    public interface DiscountItemChoosedListener {
        void onDiscountChoosed(Object discountInfo);
    }

    public DiscountListDialog(@NonNull Context context) {
        super(context);
    }

    /**
     * Uses lv_discount_list and bt_next_use, which only initView assigns, so those views must
     * already exist by the time super(context) returns.
     */
    public DiscountListDialog(@NonNull Context context, List<DiscountInfos.RebateBeanX> rebateBeanX, List<DiscountInfos.UsableCouponBeanX> usableCouponBeanXes) {
        super(context);
        listData = new ArrayList<>();
        // Rebates go in before coupons; the footer button's listData.get(0) relies on this order.
        listData.addAll(rebateBeanX);
        listData.addAll(usableCouponBeanXes);
        ListAdapter listAdapter = new ListAdapter(mContext, listData);
        lv_discount_list.setAdapter(listAdapter);
        // A non-empty rebate list turns the footer into a rebate-payment action. With no rebates
        // the button keeps its layout text and reports null.
        if (rebateBeanX != null && rebateBeanX.size() > 0) {
            hasRebate = true;
            bt_next_use.setText("使用折扣支付");
        }
    }

    public int getLayout() {
        return R.layout.layout_discount_list;
    }

    public void initView(View rooView) {
        top_layout = (TopBarLayout) rooView.findViewById(R.id.top_layout);
        top_layout.setTitleAndAction("选择优惠", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // The footer is inflated without a parent because ListView.addFooterView attaches it below
        // the last row.
        View footerView = LayoutInflater.from(mContext).inflate(R.layout.layout_discount_footer, null);
        bt_next_use = (Button) footerView.findViewById(R.id.bt_next_use);
        lv_discount_list = (ListView) rooView.findViewById(R.id.lv_discount_list);
        lv_discount_list.setDividerHeight(DisplayHelper.int4scalY(40));
        lv_discount_list.requestFocus();
        lv_discount_list.setItemsCanFocus(true);

        // The third argument makes the footer selectable, so focus-based navigation can reach the
        // button after the last row.
        lv_discount_list.addFooterView(footerView, null, true);
        bt_next_use.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With rebates present, the button picks the first rebate automatically rather
                // than whichever row the user focused.
                if (hasRebate) {
                    DiscountInfos.RebateBeanX rebateBeanX = (DiscountInfos.RebateBeanX) listData.get(0);
                    discountItemChoosedListener.onDiscountChoosed(rebateBeanX);
                    dismiss();

                } else {
                    // Passing null tells the listener that no discount was chosen.
                    discountItemChoosedListener.onDiscountChoosed(null);
                    dismiss();

                }
            }
        });
        setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {


            }
        });
    }


    @Override
    public int getBackGroundColor() {
        // The alpha byte is 00, so the dialog background is fully transparent.
        return Color.parseColor("#00000000");
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the press, not the release, closes the dialog on Back. The event still goes on to
        // super afterwards.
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
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Turns listData into rows. Each row keeps its views in a holder stored in the row's tag, and
     * click and focus handlers are bound again on every getView call.
     */
    private class ListAdapter extends BaseAdapter {

        private static final int TYPE_REBATE = 0;//折扣
        private static final int TYPE_COUPON = 1;//优惠券
        private static final int TYPE_ITEM_COUNT = 2;

        private List<Object> mData = new ArrayList<>();
        private Context context;

        public ListAdapter(Context context, List<Object> data) {
            this.context = context;
            this.mData = data;
        }

        public int getCount() {
            return mData == null ? 0 : mData.size();
        }

        public Object getItem(int position) {
            return mData == null ? 0 : mData.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Reporting two view types makes ListView recycle rebate rows only into rebate positions
         * and coupon rows only into coupon positions. Because of this, the holder cast on a reused
         * convertView matches the row type.
         */
        public int getViewTypeCount() {
            return TYPE_ITEM_COUNT;
        }

        /**
         * Any element that is not a RebateBeanX is treated as a coupon, which matches the two
         * kinds the constructor adds.
         */
        public int getItemViewType(int position) {
            Object object = mData.get(position);
            if (object instanceof DiscountInfos.RebateBeanX) {
                return TYPE_REBATE;
            } else {//优惠券
                return TYPE_COUPON;
            }
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            int itemViewType = getItemViewType(position);
            switch (itemViewType) {
                case TYPE_REBATE:
                    final DiscountInfos.RebateBeanX rebateBean;
                    final RebateHolder rebateHolder;
                    // A new row picks its layout from the orientation at inflate time. Reused rows
                    // keep the layout they were first inflated with.
                    if (convertView == null) {
                        rebateHolder = new RebateHolder();
                        if (DeviceState.getOrientation(mContext) == Configuration.ORIENTATION_PORTRAIT) {
                            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_discount_rebate_item_portrait, parent, false);
                        } else {
                            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_discount_rebate_item, parent, false);
                        }

                        rebateHolder.tv_effect_time = (TextView) convertView.findViewById(R.id.tv_effect_time);
                        rebateHolder.tv_game = (TextView) convertView.findViewById(R.id.tv_game);
                        rebateHolder.tv_rule = (TextView) convertView.findViewById(R.id.tv_rule);
                        rebateHolder.bt_pay = (Button) convertView.findViewById(R.id.bt_pay);
                        rebateHolder.rl_root = (PercentRelativeLayout) convertView.findViewById(R.id.root_View);
                        rebateHolder.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
                        // Makes the amount text look bold without a bold typeface.
                        rebateHolder.tv_money.getPaint().setFakeBoldText(true);
                        convertView.setTag(rebateHolder);
                    } else {
                        rebateHolder = (RebateHolder) convertView.getTag();
                    }
                    // Re-read for each position because a recycled holder may still show another
                    // bean's data.
                    rebateBean = (DiscountInfos.RebateBeanX) mData.get(position);
                    rebateHolder.tv_effect_time.setText("有效期至: " + rebateBean.getEffectEndStr());
                    rebateHolder.tv_game.setText("可使用游戏: " + rebateBean.getGameStr());
                    rebateHolder.tv_rule.setText("使用条件: " + rebateBean.getMemo());
                    rebateHolder.bt_pay.setVisibility(View.INVISIBLE);
                    // The rate is multiplied by ten before formatting, so a rate of 0.8 is passed
                    // as 8.0 and shown with the discount unit.
                    rebateHolder.tv_money.setText(Util.formatIntMoney(rebateBean.getDiscountRate() * 10.0) + " 折");

                    // On non-phone devices the row root is made focusable so remote or key
                    // navigation can move between rows. The bean records whether it has focus.
                    if (!DensityUtil.isPhone(mContext)) {
                        rebateHolder.rl_root.setFocusable(true);
                        rebateHolder.rl_root.setFocusableInTouchMode(true);
                        rebateHolder.rl_root.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                            @Override
                            public void onFocusChange(View v, boolean hasFocus) {
                                rebateBean.setFocuse(hasFocus);
                            }
                        });
                        // Restores focus to the row whose bean last held it when the row is
                        // redrawn, for example after scrolling.
                        if (rebateBean.isFocuse()) {
                            rebateHolder.rl_root.requestFocus();
                        }
                    }
                    // The final local captured here is this position's bean, so a recycled row
                    // reports its current item, not the one it first showed.
                    rebateHolder.rl_root.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            discountItemChoosedListener.onDiscountChoosed(rebateBean);
                            dismiss();
                        }
                    });
                    break;
                case TYPE_COUPON:
                    final DiscountInfos.UsableCouponBeanX couponBean;
                    final CouponHolder holder;
                    if (convertView == null) {
                        holder = new CouponHolder();
                        if (DeviceState.getOrientation(mContext) == Configuration.ORIENTATION_PORTRAIT) {
                            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_user_mine_coupon_item_portrait, parent, false);
                        } else {
                            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_user_mine_coupon_item, parent, false);
                        }

                        holder.tv_effect_time = (TextView) convertView.findViewById(R.id.tv_effect_time);
                        holder.tv_game = (TextView) convertView.findViewById(R.id.tv_game);
                        holder.tv_rule = (TextView) convertView.findViewById(R.id.tv_rule);
                        holder.bt_pay = (Button) convertView.findViewById(R.id.bt_pay);
                        holder.rl_root = (PercentRelativeLayout) convertView.findViewById(R.id.root_View);
                        holder.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
                        holder.im_tip = (ImageView) convertView.findViewById(R.id.im_tip);
                        holder.tv_money.getPaint().setFakeBoldText(true);
                        convertView.setTag(holder);
                    } else {
                        holder = (CouponHolder) convertView.getTag();
                    }
                    couponBean = (DiscountInfos.UsableCouponBeanX) mData.get(position);
                    holder.tv_effect_time.setText("有效期至 " + couponBean.getEffectEndStr());
                    holder.tv_game.setText("可使用游戏: " + couponBean.getUseGameStr());
                    // Joins every rule memo with no separator, so memos "A" and "B" produce "AB".
                    String ruleMemo = "";
                    for (DiscountInfos.UsableCouponBeanX.MemosBeanX memosBeanX : couponBean.getMemos()) {
                        ruleMemo += memosBeanX.getRuleMemo();
                    }
                    holder.tv_rule.setText("使用条件: " + ruleMemo);
                    holder.bt_pay.setVisibility(View.INVISIBLE);
                    // The coupon amount is shown as a money value, unlike rebates, which show a
                    // rate.
                    holder.tv_money.setText(Util.formatIntMoney(couponBean.getCouponAmount()) + "元");
                    if (!DensityUtil.isPhone(mContext)) {
                        holder.rl_root.setFocusable(true);
                        holder.rl_root.setFocusableInTouchMode(true);
                        holder.rl_root.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                            @Override
                            public void onFocusChange(View v, boolean hasFocus) {
                                couponBean.setFocuse(hasFocus);
                            }
                        });
                        if (couponBean.isFocuse()) {
                            holder.rl_root.requestFocus();
                        }
                    }
                    holder.rl_root.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            discountItemChoosedListener.onDiscountChoosed(couponBean);
                            dismiss();
                        }
                    });
                    break;
            }
            return convertView;
        }
    }

    public class RebateHolder {
        private TextView tv_effect_time;
        private TextView tv_game;
        private TextView tv_rule;
        private Button bt_pay;
        private TextView tv_money;
        private PercentRelativeLayout rl_root;//含焦点效果背景
    }

    public class CouponHolder {
        private TextView tv_effect_time;
        private TextView tv_game;
        private TextView tv_rule;
        private Button bt_pay;
        private TextView tv_money;
        private PercentRelativeLayout rl_root;//含焦点效果背景
        private ImageView im_tip;
    }
}
