/*
 * Shows a dialog with two tabs: a paged coupon mall listing coupons to claim or buy, and a list of
 * the user's own coupons. Showing the dialog starts the first load of both lists through
 * getFirstPage and getServerData, and clicks or focus on either tab button go through
 * judgeItemShow, which swaps the visible list and highlight and records the active tab. A mall row
 * either claims a free coupon with freePay or places an order with order, which hands payment
 * details to Launcher. checkOrderStatus then polls on the main-thread Handler until the server
 * reports the order paid. Both a claim and a payment reload page 1 of my coupons with isUpdate
 * set, and dismissing the dialog cancels any pending poll.
 */
package com.lordalia.stvgamesdk.plugin.windows;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lordalia.paylib.StvPayInfo;
import com.lordalia.paylib.view.DisplayHelper;
import com.lordalia.stvgamesdk.plugin.Launcher;
import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.bean.CheckOrderStatus;
import com.lordalia.stvgamesdk.plugin.bean.CouponBean;
import com.lordalia.stvgamesdk.plugin.bean.CouponMallTip;
import com.lordalia.stvgamesdk.plugin.bean.MineCoupon;
import com.lordalia.stvgamesdk.plugin.bean.OrderInfo;
import com.lordalia.stvgamesdk.plugin.bean.ReceiveStatus;
import com.lordalia.stvgamesdk.plugin.constant.Constant;
import com.lordalia.stvgamesdk.plugin.net.Api;
import com.lordalia.stvgamesdk.plugin.net.JsonCallback;
import com.lordalia.stvgamesdk.plugin.utils.DensityUtil;
import com.lordalia.stvgamesdk.plugin.utils.DeviceState;
import com.lordalia.stvgamesdk.plugin.utils.LOG;
import com.lordalia.stvgamesdk.plugin.utils.NetworkUtils;
import com.lordalia.stvgamesdk.plugin.utils.SelectorUtil;
import com.lordalia.stvgamesdk.plugin.utils.ToastUtil;
import com.lordalia.stvgamesdk.plugin.utils.Util;
import com.lordalia.stvgamesdk.plugin.widgets.EmptyView;
import com.lordalia.stvgamesdk.plugin.widgets.PercentRelativeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 代金卷的Dialg
 */
public class UserCouponMall extends BaseDialog implements View.OnClickListener, View.OnFocusChangeListener {
    private static final String TAG = "UserCouponMall";
    private TopBarLayout topBarLayout;
    /**
     * Id of the tab that judgeItemShow last selected, or bt_pay once TV focus reaches the last
     * mall row after an empty page. onKeyDown reads it on D-pad right to pick which list's first
     * row to mark.
     */
    private int currrentFoucesID;

    private ListView lv_coupon_mall;
    /**
     * 0 means the mall tab and 1 means my coupons; judgeItemShow keeps it current. getNextPage and
     * getServerData take a parameter with the same name, so inside them the argument is used, not
     * this field.
     */
    private int currrentItem = 1;
    private List<CouponBean> couponMallList;
    private List<MineCoupon> mineCouponList;
    /**
     * Page size sent with both the mall and the my-coupons list requests.
     */
    private static final int PAGE_SET = 10;
    /**
     * 1-based page of the mall list. getFirstPage resets it to 1 and getNextPage(0) advances it; a
     * response for page 1 replaces the list, and later pages append.
     */
    private int startPage;
    /**
     * 1-based page of my coupons. It is reset to 1 on first load, after a free claim and after a
     * payment, and each response replaces the whole list.
     */
    private int mingStartPage;
    private CouponMallAdapter couponMallAdapter;
    private PercentRelativeLayout rl_coupon_mall;
    private PercentRelativeLayout rl_mine_coupon;
    private MineCouponAdapter mineCouponAdapter;
    private TextView bt_coupon_mall;
    private TextView bt_mine_coupon;
    private ListView lv_mine_coupon;
    /**
     * Set in the constructor, so it refers to the most recently constructed dialog; building
     * another one replaces it.
     */
    public static UserCouponMall INSTANCE;
    private CouponBean mCouponBean;
    /**
     * True while an order request is in flight. order() refuses a second purchase until onResponse
     * or onError clears it.
     */
    private boolean orderStatus;
    /**
     * Set after a successful claim or payment, before my coupons are reloaded. Selecting the mall
     * tab clears it.
     */
    private boolean isUpdate;
    /**
     * Makes the next getServerData call fetch the mall page as well, even when it is asked only
     * for my coupons. getFirstPage sets it and getServerData clears it at once.
     */
    private boolean isfirst;
    private boolean isMcouponEmpty;
    /**
     * Static and written only by getLayout. Both adapters read it to drop the label prefixes in
     * portrait rows.
     */
    private static boolean isPortrait;
    private TextView tv_coupon_time;
    private TextView tv_empt_tip;
    private EmptyView emptyView;
    /**
     * Set when a mall page comes back with zero items. After that, neither the phone scroll
     * listener nor TV focus on the last row requests another page.
     */
    private boolean isEmpty;
    private static final String EMPTY_VIEW_ID = "0x00012340";
    private TextView phone_title;
    private TextView tv_title;
    /**
     * 提示文案
     */
    private String couponMallTipStr;
    /**
     * 是否显示提示文案
     */
    private String isCuponMallTipShow;

    /**
     * Bound to the main looper, so the order polling runnable and its reposts run on the UI
     * thread. onDismiss removes whatever is still queued.
     */
    private Handler mHandler;

    /**
     * Records this dialog as INSTANCE and creates the Handler used for order polling.
     */
    public UserCouponMall(@NonNull Context context) {
        super(context);
        INSTANCE = this;
        mHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Picks the portrait or landscape layout from the current orientation. It also stores the
     * result in the static isPortrait, which the adapters read when binding rows.
     */
    @Override
    public int getLayout() {

        int logayoutId;
        if (DeviceState.getOrientation(mContext) == Configuration.ORIENTATION_PORTRAIT) {
            isPortrait = true;
            logayoutId = R.layout.layout_user_coupon_mall_portrait;
        } else {
            isPortrait = false;
            logayoutId = R.layout.layout_user_coupon_mall;
        }
        return logayoutId;
    }

    /**
     * Binds the views and wires tab focus, both lists, their adapters and the dialog listeners. It
     * also requests the tip text; the coupon lists are not loaded until the dialog is shown.
     */
    @Override
    public void initView(View rooView) {
        topBarLayout = (TopBarLayout) rooView.findViewById(R.id.rl_title);
        tv_coupon_time = ((TextView) rooView.findViewById(R.id.tv_coupon_time));
        tv_coupon_time.setBackgroundDrawable(SelectorUtil.getDrawable(34, Color.parseColor("#00000000"), 2, Color.parseColor("#58585b")));
        // Both lists exist before the adapters that read them are attached, and the adapters hold
        // on to these same instances.
        couponMallList = new ArrayList<>();
        mineCouponList = new ArrayList<>();

        rl_coupon_mall = ((PercentRelativeLayout) rooView.findViewById(R.id.rl_coupon_mall));
        rl_mine_coupon = ((PercentRelativeLayout) rooView.findViewById(R.id.rl_mine_coupon));
        tv_empt_tip = (TextView) rooView.findViewById(R.id.tv_empt_tip);
        phone_title = (TextView) rooView.findViewById(R.id.phone_title);
        tv_title = (TextView) rooView.findViewById(R.id.tv_title);
        /**
         * 代金券商城
         */
        bt_coupon_mall = ((TextView) rooView.findViewById(R.id.bt_coupon_mall));
        bt_coupon_mall.getPaint().setAntiAlias(true);
        // Pointing focus-up at itself keeps the D-pad from leaving the mall tab upward.
        bt_coupon_mall.setNextFocusUpId(bt_coupon_mall.getId());
        /**
         * 我的代金券
         */
        bt_mine_coupon = ((TextView) rooView.findViewById(R.id.bt_mine_coupon));
        bt_mine_coupon.getPaint().setAntiAlias(true);
        // Down from the mine tab stays on it, and up moves back to the mall tab, so on TV the
        // D-pad cycles only between the two tabs.
        bt_mine_coupon.setNextFocusDownId(bt_mine_coupon.getId());
        bt_mine_coupon.setNextFocusUpId(bt_coupon_mall.getId());

        // Clicks and focus gains both go to judgeItemShow, so on TV merely moving focus onto a tab
        // switches to it.
        bt_coupon_mall.setOnClickListener(this);
        bt_mine_coupon.setOnClickListener(this);
        bt_coupon_mall.setOnFocusChangeListener(this);
        bt_mine_coupon.setOnFocusChangeListener(this);
        /**
         * coupon_mall listview
         */
        lv_coupon_mall = (ListView) rooView.findViewById(R.id.lv_coupon_mall);
        lv_coupon_mall.setDividerHeight(DisplayHelper.int4scalY(40));
        // Lets the bt_pay buttons inside the rows take D-pad focus instead of the whole row.
        lv_coupon_mall.setItemsCanFocus(true);
        // Down at the end of the list keeps focus in the list rather than moving elsewhere.
        lv_coupon_mall.setNextFocusDownId(lv_coupon_mall.getId());
        couponMallAdapter = new CouponMallAdapter();
        lv_coupon_mall.setAdapter(couponMallAdapter);
        //listview滚动事件
        lv_coupon_mall.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                //Phone适配的代码
                if (scrollState == SCROLL_STATE_IDLE && lv_coupon_mall.getLastVisiblePosition() == lv_coupon_mall.getCount() - 1) {
                    LOG.i(TAG, "phone lv_coupon_mall 滚动到底部:" + scrollState);
                    if (!isEmpty) {
                        getNextPage(0);
                    }
                }
                //Phone适配的代码
                LOG.i(TAG, "phone lv_coupon_mall 滚动滚动滚动滚动滚动滚动===:" + scrollState);
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                LOG.i(TAG, "phone lv_coupon_mall firstVisibleItem:" + firstVisibleItem + ",visibleItemCount:" + visibleItemCount + ",totalItemCount:" + totalItemCount);
            }
        });

        /**
         * 我的代金券
         */
        lv_mine_coupon = (ListView) rooView.findViewById(R.id.lv_mine_coupon);
        lv_mine_coupon.setDividerHeight(DisplayHelper.int4scalY(40));
        // The empty view is attached before the list is hidden. The list starts hidden, and
        // judgeItemShow makes it visible when the mine tab is chosen.
        initEmptyView(lv_mine_coupon);
        lv_mine_coupon.setVisibility(View.GONE);
        lv_mine_coupon.setItemsCanFocus(true);
        lv_mine_coupon.setFocusableInTouchMode(true);
        lv_mine_coupon.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                LOG.i(TAG, "phone lv_mine_coupon 滚动到底部:" + scrollState);

            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                LOG.i(TAG, "phone lv_mine_coupon firstVisibleItem:" + firstVisibleItem + ",visibleItemCount:" + visibleItemCount + ",totalItemCount:" + totalItemCount);
            }
        });

        mineCouponAdapter = new MineCouponAdapter();
        lv_mine_coupon.setAdapter(mineCouponAdapter);

        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // On TV, focusing the mine tab fires onFocusChange, which runs judgeItemShow and
                // opens that tab; phones start without a selected tab.
                if (!DensityUtil.isPhone(mContext)) {//TV
                    bt_mine_coupon.requestFocus();
                }
                // Because getFirstPage sets isfirst, its single getServerData(1) call fetches both
                // lists. Each callback hides the loading view, so the first response to arrive
                // hides it.
                showLoadingView();
                getFirstPage();

            }
        });
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                hideLoadingView();
                // Removing the runnable cancels a queued poll, and nulling the field stops an
                // in-flight startCheck callback from reposting, since both repost paths test
                // orderCallback for null. It also lets checkOrderStatus start a new poll later.
                mHandler.removeCallbacks(orderCallback);
                orderCallback = null;
            }
        });
        // The title bar action closes the dialog, just as Back does in onKeyDown.
        topBarLayout.setTitleAndAction("代金券", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        //拿去提示文案
        getCouponMallTip();

    }


    /**
     * Adds an EmptyView to the list's parent and registers it as the list's empty view, so the
     * ListView shows it when the adapter count is 0. getServerData and judgeItemShow also set its
     * visibility directly.
     */
    private void initEmptyView(AbsListView dataView) {
        emptyView = new EmptyView(mContext);
        emptyView.setData(R.drawable.empty_icon, "您还没有代金券");
        PercentRelativeLayout.LayoutParams lp = new PercentRelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        emptyView.setLayoutParams(lp);
        ((ViewGroup) dataView.getParent()).addView(emptyView);
        dataView.setEmptyView(emptyView);
    }

    @Override
    public void onClick(View v) {
        judgeItemShow(v);
    }

    @Override
    public int getBackGroundColor() {
        return Color.parseColor("#00000000");
    }

    /**
     * Back on key-down dismisses the dialog. D-pad right on key-up marks the first row of the
     * active list as focused through setFocuse, redraws that list and resets the tab's scale to
     * 1.0. The event is always passed on to super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {// 退出对话框
                dismiss();
            }
        } else if (event.getAction() == KeyEvent.ACTION_UP) {
            if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                //右键的时候移动到相应的对象上面
                if (currrentFoucesID == R.id.bt_mine_coupon) {
                    // getChildCount counts row views currently attached, so nothing happens before
                    // any row has been laid out; getItemAtPosition(0) returns the adapter's first
                    // data item.
                    if (lv_mine_coupon.getChildCount() > 0) {
                        MineCoupon coupon = (MineCoupon) lv_mine_coupon.getItemAtPosition(0);
                        coupon.setFocuse(true);
                        mineCouponAdapter.notifyDataSetChanged();
                        bt_mine_coupon.setScaleX(1.0f);
                        bt_mine_coupon.setScaleY(1.0f);
                    }
                } else if (currrentFoucesID == R.id.bt_coupon_mall) {
                    if (lv_coupon_mall.getChildCount() > 0) {//只有不为空的时候才会获取到焦点
                        CouponBean coupon = (CouponBean) lv_coupon_mall.getItemAtPosition(0);
                        coupon.setFocuse(true);
                        couponMallAdapter.notifyDataSetChanged();
                        bt_coupon_mall.setScaleX(1.0f);
                        bt_coupon_mall.setScaleY(1.0f);
                    }
                }
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * With no network it shows only a toast. Otherwise it resets both page counters to 1 and sets
     * isfirst, so one getServerData(1) call loads page 1 of both lists.
     */
    private void getFirstPage() {
        if (!NetworkUtils.hasNetwork(mContext)) {
            ToastUtil.getInstance(mContext).makeText("网络异常,请检查网络是否连接~");
        } else {
            startPage = 1;
            mingStartPage = 1;
            isfirst = true;
            getServerData(1);
        }
    }

    /**
     * The argument shadows the field. 0 advances the mall page, and any other value advances the
     * my-coupons page; getServerData, however, sends the my-coupons request only for 1. Example:
     * startPage 3 becomes 4, and then page 4 is fetched.
     */
    private void getNextPage(int currrentItem) {
        if (currrentItem == 0) {
            startPage = startPage + 1;
        } else {
            mingStartPage = mingStartPage + 1;
        }
        getServerData(currrentItem);
    }

    /**
     * 从服务器获取数据
     *
     * @param currrentItem 当前页面 0:代金券商城  1:我的代金券
     */
    private void getServerData(int currrentItem) {

        // The mall request runs on the first load or when item 0 is asked for. The my-coupons
        // request below runs only for item 1, so the first load issues both.
        if (isfirst || currrentItem == 0) {
            isfirst = false;
            LOG.i(TAG, "lv_coupon startPage:" + startPage);
            Api.getCouponBeanList(mContext, Launcher.mChannel, String.valueOf(Launcher.mAppId), startPage, PAGE_SET, new JsonCallback<List<CouponBean>>() {
                @Override
                public void onError(Exception e) {
                    hideLoadingView();
                }

                @Override
                public void onResponse(List<CouponBean> response) {
                    hideLoadingView();
                    LOG.i(TAG, "lv_coupon :" + response.size());
                    // Page 1 replaces the mall list and later pages append. Example: page 1
                    // returns 10 items, giving 10 rows; page 2 returns 4, giving 14; page 3
                    // returns 0, which sets isEmpty and ends paging.
                    if (startPage == 1) {
                        couponMallList.clear();
                    }
                    couponMallList.addAll(response);
                    couponMallAdapter.notifyDataSetChanged();
                    if (response != null && response.size() == 0) {
                        isEmpty = true;
                    }
                }

            });
        }

        if (currrentItem == 1) {
            LOG.i(TAG, "lv_mine mingStartPage:" + mingStartPage);
            Api.getMineCouponLists(mContext, mingStartPage, PAGE_SET, new JsonCallback<List<MineCoupon>>() {

                @Override
                public void onError(Exception e) {
                    hideLoadingView();
                }

                @Override
                public void onResponse(List<MineCoupon> response) {
                    hideLoadingView();

                    LOG.i(TAG, "lv_mine :" + response.size());

                    // My coupons are always replaced rather than appended, whatever mingStartPage
                    // is.
                    mineCouponList.clear();
                    mineCouponList.addAll(response);
                    // After a free claim or a paid order, isUpdate is true and the refresh is not
                    // announced here unless my coupons are visible. The mine tab branch of judgeItemShow calls
                    // notifyDataSetChanged when that tab is selected, and selecting the mall tab
                    // clears isUpdate.
                    if (!isUpdate || lv_mine_coupon.getVisibility() == View.VISIBLE) {
                        mineCouponAdapter.notifyDataSetChanged();
                    }

                    // The empty view is shown or hidden directly from the list size.
                    if (mineCouponList != null && mineCouponList.size() > 0) {
                        emptyView.setVisibility(View.GONE);
                    } else {
                        emptyView.setVisibility(View.VISIBLE);
                    }
                }
            });

        }
    }

    /**
     * Applies the selected tab's state: the tab scales, the section background colors,
     * currrentItem and currrentFoucesID, which list is visible, and whether the tip or the empty
     * view shows. Both the click and the focus listener call it.
     */
    private void judgeItemShow(View v) {

        switch (v.getId()) {
            case R.id.bt_coupon_mall:
                bt_mine_coupon.setScaleX(1.0f);
                bt_mine_coupon.setScaleY(1.0f);
                bt_coupon_mall.setScaleX(1.1f);
                bt_coupon_mall.setScaleY(1.1f);
                bt_coupon_mall.setTextSize(DisplayHelper.getTextScaleSize(88));
                bt_coupon_mall.invalidate();
                bt_coupon_mall.requestLayout();
                rl_coupon_mall.setBackgroundColor(Color.parseColor("#6fb538"));
                rl_mine_coupon.setBackgroundColor(Color.parseColor("#4058585b"));
                currrentItem = 0;
                currrentFoucesID = R.id.bt_coupon_mall;
                // Leaving for the mall tab drops any pending my-coupons refresh flag, so
                // getServerData then announces my-coupons updates only while that list is visible.
                isUpdate = false;

                // An empty mall list shows the empty tip in place of the broadcast text.
                if (couponMallList.isEmpty()) {
                    tv_empt_tip.setVisibility(View.VISIBLE);
                    tv_coupon_time.setVisibility(View.GONE);
                } else {
                    tv_empt_tip.setVisibility(View.GONE);
                    tv_coupon_time.setVisibility(View.VISIBLE);
                }
                emptyView.setVisibility(View.GONE);
                lv_mine_coupon.setVisibility(View.GONE);
                lv_coupon_mall.setVisibility(View.VISIBLE);

                break;

            case R.id.bt_mine_coupon:
                bt_coupon_mall.setScaleX(1.0f);
                bt_coupon_mall.setScaleY(1.0f);
                bt_mine_coupon.setScaleX(1.1f);
                bt_mine_coupon.setScaleY(1.1f);
                rl_coupon_mall.setBackgroundColor(Color.parseColor("#4058585b"));
                rl_mine_coupon.setBackgroundColor(Color.parseColor("#6fb538"));

                tv_coupon_time.setVisibility(View.GONE);
                currrentItem = 1;
                currrentFoucesID = R.id.bt_mine_coupon;
                // Announces a my-coupons reload that getServerData held back while the mine list
                // was hidden.
                if (isUpdate) {
                    mineCouponAdapter.notifyDataSetChanged();
                }

                // The empty view is only made visible here and is left as it is when the list has
                // items.
                if (mineCouponList.isEmpty()) {
                    emptyView.setVisibility(View.VISIBLE);
                }
                tv_empt_tip.setVisibility(View.GONE);
                lv_coupon_mall.setVisibility(View.GONE);
                lv_mine_coupon.setVisibility(View.VISIBLE);
                break;
        }

        // Portrait hides the broadcast text whichever tab was selected.
        if (DeviceState.getOrientation(mContext) == Configuration.ORIENTATION_PORTRAIT) {
            tv_coupon_time.setVisibility(View.GONE);
        }
    }


    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // Only focus gains switch tabs; losing focus does nothing.
        if (hasFocus) {
            judgeItemShow(view);

        }
    }


    /**
     * Binds couponMallList rows. Each row has a pay or claim button, and on TV that button also
     * drives paging.
     */
    private class CouponMallAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // An empty or null list reports 0 rows, which lets the ListView show its empty state.
            return (couponMallList == null || couponMallList.size() == 0) ? 0 : couponMallList.size();
        }

        @Override
        public CouponBean getItem(int i) {
            return (couponMallList == null || couponMallList.size() == 0) ? null : couponMallList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        /**
         * Row views are inflated for the orientation at the time they are created, and recycled
         * views are reused through the ViewHolder tag. The label prefixes, in contrast, depend on
         * the static isPortrait.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup viewGroup) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                int orientation = DeviceState.getOrientation(mContext);
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {//竖屏
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_user_coupon_mall_item_portrait, viewGroup, false);
                } else {//横屏
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_user_coupon_mall_item, viewGroup, false);
                }

                holder.tv_effect_time = ((TextView) convertView.findViewById(R.id.tv_effect_time));
                holder.tv_game = ((TextView) convertView.findViewById(R.id.tv_game));
                holder.tv_rule = ((TextView) convertView.findViewById(R.id.tv_rule));
                holder.bt_pay = ((Button) convertView.findViewById(R.id.bt_pay));
                holder.rl_root = ((PercentRelativeLayout) convertView.findViewById(R.id.root_View));
                holder.tv_money = ((TextView) convertView.findViewById(R.id.tv_money));
                holder.tv_discount_tag = (ImageView) convertView.findViewById(R.id.tv_discount_tag);
                holder.tv_discount_tag_dec = (TextView) convertView.findViewById(R.id.tv_discount_tag_dec);
                holder.tv_money.getPaint().setFakeBoldText(true);

                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final CouponBean couponBean = couponMallList.get(position);

            holder.tv_effect_time.setText("有效期至: " + couponBean.getEffectEndStr());
            String useGameStr;
            // isPortrait is static and is set only in getLayout, from the current orientation. The label
            // prefixes are dropped whenever it is true.
            if (isPortrait) {
                useGameStr = couponBean.getUseGameStr();
            } else {
                useGameStr = "可使用游戏: " + couponBean.getUseGameStr();
            }

            holder.tv_game.setText(useGameStr);

            //获取使用的限制
            String memoStr = "";
            List<CouponBean.MemosBean> memos = couponBean.getMemos();
            // Rule memos are joined with no separator. For example, memos "A" and "B" give "AB",
            // and an empty memo list gives "".
            for (CouponBean.MemosBean memo : memos) {
                memoStr += memo.getRuleMemo();
            }
            if (isPortrait) {
                holder.tv_rule.setText(memoStr);
            } else {
                holder.tv_rule.setText("使用条件: " + memoStr);
            }

            holder.tv_money.setText(Util.formatIntMoney(couponBean.getCouponAmount()) + "元");

            // A free flag of "Y", in any case, gives a free-claim button; any other value shows
            // the commodity price.
            if ("Y".equalsIgnoreCase(couponBean.getFreeFlag())) {//免费领取
                holder.bt_pay.setText("免费领取");
                holder.bt_pay.setBackgroundDrawable(SelectorUtil.getCouponFreePaySelector(mContext));
            } else {
                holder.bt_pay.setBackgroundDrawable(SelectorUtil.getCouponPaySelector(mContext));
                holder.bt_pay.setText(Util.formatIntMoney(couponBean.getCommodityPrice()) + " 元");
            }

            // The listener is set again on every bind, so the captured couponBean always matches
            // this position. The free flag is checked again when the button is clicked.
            holder.bt_pay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if ("Y".equalsIgnoreCase(couponBean.getFreeFlag())) {//免费领取
                        // The claimed coupon is kept in mCouponBean only on the free path.
                        mCouponBean = couponBean;
                        freePay(couponBean.getCouponCode());
                    } else {//支付
                        order(couponBean);
                    }
                }
            });
            // D-pad left from any pay button returns to the mall tab.
            holder.bt_pay.setNextFocusLeftId(bt_coupon_mall.getId());

            // INVISIBLE, not GONE, keeps the discount tag's space, so row layout stays the same
            // with or without a discount.
            if ("Y".equalsIgnoreCase(couponBean.getDiscountFlag())) {
                holder.tv_discount_tag.setVisibility(View.VISIBLE);
                holder.tv_discount_tag_dec.setVisibility(View.VISIBLE);
                holder.tv_discount_tag_dec.setText(couponBean.getDiscountStr());
            } else {
                holder.tv_discount_tag.setVisibility(View.INVISIBLE);
                holder.tv_discount_tag_dec.setVisibility(View.INVISIBLE);
            }

            // TV paging: when the last row's pay button gains focus while that row is the last
            // visible, the next page is requested. If an empty page has already arrived, the
            // button id is recorded as the current focus instead. Example: count 10, position 9
            // focused, last visible 9 gives getNextPage(0).
            if (!DensityUtil.isPhone(mContext)) {//TV
                holder.bt_pay.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (hasFocus) {
                            int totalCount = lv_coupon_mall.getCount() - 1;
                            if (lv_coupon_mall.getLastVisiblePosition() == totalCount && position == totalCount) {
                                LOG.i(TAG, "coupon_mall 滚动到底部;isEmpty:" + isEmpty);
                                if (!isEmpty) {
                                    getNextPage(0);
                                } else {
                                    currrentFoucesID = R.id.bt_pay;
                                }
                            }
                        }
                    }
                });
            }


            return convertView;
        }


    }

    /**
     * Caches one mall row's child views on the row through setTag, so recycled rows skip
     * findViewById.
     */
    public class ViewHolder {
        private TextView tv_effect_time;
        private TextView tv_game;
        private TextView tv_rule;
        private TextView tv_money;
        private Button bt_pay;
        private PercentRelativeLayout rl_root;
        private ImageView tv_discount_tag;
        private TextView tv_discount_tag_dec;
    }

    /**
     * Binds mineCouponList rows. Rows are read-only and have no click action; unusable coupons are
     * dimmed.
     */
    private class MineCouponAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mineCouponList == null ? 0 : mineCouponList.size();
        }

        @Override
        public MineCoupon getItem(int i) {
            return mineCouponList == null ? null : mineCouponList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        /**
         * As in the mall adapter, the layout is chosen at inflation and the label prefixes follow
         * isPortrait.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            ViewHolder2 holder;
            if (convertView == null) {
                holder = new ViewHolder2();
                if (DeviceState.getOrientation(mContext) == Configuration.ORIENTATION_PORTRAIT) {//竖屏
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_user_mine_coupon_item_portrait, viewGroup, false);
                } else {//横屏
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_user_mine_coupon_item, viewGroup, false);
                }

                holder.tv_effect_time = ((TextView) convertView.findViewById(R.id.tv_effect_time));
                holder.tv_game = ((TextView) convertView.findViewById(R.id.tv_game));
                holder.tv_rule = ((TextView) convertView.findViewById(R.id.tv_rule));
                holder.bt_pay = ((Button) convertView.findViewById(R.id.bt_pay));
                holder.rl_root = ((PercentRelativeLayout) convertView.findViewById(R.id.root_View));
                holder.tv_money = ((TextView) convertView.findViewById(R.id.tv_money));
                holder.im_tip = ((ImageView) convertView.findViewById(R.id.im_tip));

                holder.tv_money.getPaint().setFakeBoldText(true);

                convertView.setTag(holder);

            } else {
                holder = (ViewHolder2) convertView.getTag();
            }
            final MineCoupon couponBean = mineCouponList.get(position);

            holder.tv_effect_time.setText("有效期至: " + couponBean.getEffectEndStr());
            String useGameStr;
            if (isPortrait) {
                useGameStr = couponBean.getUseGameStr();
            } else {
                useGameStr = "可使用游戏: " + couponBean.getUseGameStr();
            }
            holder.tv_game.setText(useGameStr);

            //获取使用的限制
            String memoStr = "";
            List<MineCoupon.MemosBean> memos = couponBean.getMemos();
            for (MineCoupon.MemosBean memo : memos) {
                memoStr += memo.getRuleMemo();
            }
            if (isPortrait) {
                holder.tv_rule.setText(memoStr);
            } else {
                holder.tv_rule.setText("使用条件: " + memoStr);
            }


            // A coupon flag other than "Y" marks the coupon as unusable: the button shows the
            // status text from getCouponFlagStr and the row is drawn at half alpha. A flag of "Y"
            // gives full alpha with the button hidden but still taking space.
            if (!couponBean.getCouponFlag().equalsIgnoreCase("Y")) {
                holder.bt_pay.setText(couponBean.getCouponFlagStr());
                holder.bt_pay.setVisibility(View.VISIBLE);
                holder.rl_root.setAlpha(0.5f);
            } else {
                holder.rl_root.setAlpha(1.0f);
                holder.bt_pay.setVisibility(View.INVISIBLE);
            }


            // The tip icon shows only when the days-remaining text is non-empty; TextUtils.isEmpty
            // treats null as empty.
            if (!TextUtils.isEmpty(couponBean.getDistanceDaysStr())) {
                holder.im_tip.setVisibility(View.VISIBLE);
            } else {
                holder.im_tip.setVisibility(View.INVISIBLE);
            }

            holder.tv_money.setText(Util.formatIntMoney(couponBean.getCouponAmount()) + "元");

            // The row itself takes D-pad focus, and left leads back to the mine tab.
            holder.rl_root.setFocusable(true);
            holder.rl_root.setNextFocusLeftId(bt_mine_coupon.getId());
            return convertView;
        }
    }

    /**
     * Caches one my-coupons row's child views, including the days-remaining tip icon.
     */
    public class ViewHolder2 {
        private TextView tv_effect_time;
        private TextView tv_game;
        private TextView tv_rule;
        private TextView tv_money;
        private Button bt_pay;
        private PercentRelativeLayout rl_root;
        private ImageView im_tip;
    }


    /**
     * Places one order at a time for the coupon's commodity. On success it fills a StvPayInfo from
     * the server's order numbers and the coupon's name, then hands it to Launcher.stvPay. It does
     * not start status polling itself.
     */
    private void order(CouponBean couponBean) {
        if (orderStatus) {
            ToastUtil.show(mContext, "下单还没有完成");
        } else {
            orderStatus = true;
            Api.order(mContext, couponBean.getCommodityCode(), "1", "R_COIN", "R", new JsonCallback<OrderInfo>() {
                @Override
                public void onError(Exception e) {
                    LOG.i("JsonCallback", "下单失败：" + e.getMessage());
                    // A failed order is only logged; the flag is cleared so the user can try
                    // again, and no toast is shown.
                    orderStatus = false;
                }

                @Override
                public void onResponse(OrderInfo response) {
                    orderStatus = false;

                    // Order number, total, cash and discount amounts come from the server's
                    // response. The goods code and description come from the clicked coupon, and
                    // attach carries the app id.
                    StvPayInfo stvPayInfo = new StvPayInfo();
                    stvPayInfo.setOrderId(response.getOrderNo());
                    stvPayInfo.setGoodsId(couponBean.getCommodityCode());
                    stvPayInfo.setTotalFee(response.getOrderAmount());
                    stvPayInfo.setNotifyUrl("https://pay.vendor.example/syhd/fund/orderNotifyStream");
                    stvPayInfo.setBody(couponBean.getCommodityName());
                    stvPayInfo.setDetail(couponBean.getCommodityName());
                    stvPayInfo.setAttach(String.valueOf(Launcher.mAppId));
                    stvPayInfo.setCpName("示例平台");
                    // The device type decides the "Phone" or "TV" value sent with the payment.
                    stvPayInfo.setTvOrPhone(DensityUtil.isPhone(mContext) ? "Phone" : "TV");
                    stvPayInfo.setPayType(0);
                    stvPayInfo.setGoodsType(1);
                    stvPayInfo.setCashFee(response.getPayAmount());
                    stvPayInfo.setDiscountFee(response.getDiscountAmount());
                    Launcher.getInstance().stvPay(stvPayInfo);
                }
            });
        }
    }

    /*
                    免费领取
                     */
    private void freePay(String couponCode) {
        // Asks the server to claim the coupon for this channel and app. Success reloads only page
        // 1 of my coupons, because getServerData(1) with isfirst false skips the mall request.
        Api.fresPay(mContext, Launcher.mChannel, String.valueOf(Launcher.mAppId), couponCode, new JsonCallback<ReceiveStatus>() {
            @Override
            public void onError(Exception e) {
                ToastUtil.show(mContext, "领取失败");

            }

            @Override
            public void onResponse(ReceiveStatus response) {
                // The claim counts as successful only when the returned status is == Constant.YES;
                // anything else gives the failure toast.
                boolean status = Constant.YES == response.getReceiveStatus() ? true : false;
                if (!status) {
                    ToastUtil.show(mContext, "领取失败");
                } else {
                    ToastUtil.show(mContext, "恭喜领取成功");
                    // isUpdate defers announcing the reload until my coupons are visible, as
                    // getServerData's check shows.
                    isUpdate = true;
                    mingStartPage = 1;
                    getServerData(1);
                }
            }
        });
    }

    /**
     * The single pending poll runnable. It is non-null from checkOrderStatus until the server
     * reports status 1 or the dialog is dismissed.
     */
    private OrderCallback orderCallback;

    /**
     * Starts polling one order; while a poll is active, further order numbers are only logged and
     * ignored.
     */
    public void checkOrderStatus(String orderNo) {
        if (orderCallback != null) {
            LOG.i(TAG, "正在处理回调的接口");
        } else {
            orderCallback = new OrderCallback(orderNo);
            // A delay of 0 runs the first check on the main thread at the next pass of its message
            // loop.
            mHandler.postDelayed(orderCallback, 0);
        }
    }

    /**
     * 开始轮循
     */
    private void startCheck(final String orderNo) {
        // Sends one status request for the order. Status 1 ends polling, shows success and reloads
        // my coupons; any other status reposts the same runnable after 2000 ms. Example: statuses
        // 0, 0, 1 give checks at about 0, 2000 and 4000 ms plus request time.
        Api.orderCallback(mContext, orderNo, new JsonCallback<CheckOrderStatus>() {
            @Override
            public void onError(Exception e) {
                // A failed request retries every 2000 ms with the same runnable. Polling has no
                // attempt limit and stops when the server reports status 1 or the dialog is dismissed.
                if (orderCallback != null) {
                    mHandler.postDelayed(orderCallback, 2000);
                }
            }

            @Override
            public void onResponse(CheckOrderStatus response) {
                if (response.getOrderStatus() == 1) {
                    // 轮询结束，允许检查下一个订单
                    orderCallback = null;
                    ToastUtil.show(mContext, "支付成功");
                    isUpdate = true;
                    mingStartPage = 1;
                    getServerData(1);

                } else if (orderCallback != null) {
                    mHandler.postDelayed(orderCallback, 2000);
                }
            }
        });
    }


    /**
     * Holds the order number, and each run issues one status check. Reposting this same instance
     * lets the removeCallbacks call in onDismiss cancel it.
     */
    private class OrderCallback implements Runnable {

        private String order;

        public OrderCallback(String order) {
            this.order = order;
        }

        @Override
        public void run() {
            startCheck(order);
        }
    }


    /**
     * Fetches the broadcast text once per initView. A show flag of "Y", in any case, puts the
     * message into tv_coupon_time; any other value hides that view.
     */
    private void getCouponMallTip() {

        Api.getCouponMallTip(mContext, new JsonCallback<CouponMallTip>() {

            @Override
            public void onError(Exception e) {
                LOG.i("JsonCallback", "getCouponMallTip失败：" + e.getMessage());
            }

            @Override
            public void onResponse(CouponMallTip response) {
                isCuponMallTipShow = response.getIsShow();
                couponMallTipStr = response.getBroadcastMsg();
                if ("Y".equalsIgnoreCase(isCuponMallTipShow)) {
                    tv_coupon_time.setText(couponMallTipStr);
                } else {
                    tv_coupon_time.setVisibility(View.GONE);
                }
            }
        });
    }
}
