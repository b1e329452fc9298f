/*
 * Shows a wallet dialog with a grid of recharge products and the user's coin balance, and drives
 * the purchase of a chosen product. initView builds the grid, wires the listeners and loads the
 * product list from the server. Tapping a product first runs a pay-limit query, then places an
 * order and passes a payment request to the launcher. checkOrderStatus then polls the order on a
 * handler until the server reports it finished, after which user info is refreshed. The balance is
 * updated through the user-info observable, which the dialog joins on show and leaves on dismiss,
 * when any queued poll is also removed.
 */
package com.lordalia.stvgamesdk.plugin.windows;

import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.lordalia.paylib.StvPayInfo;
import com.lordalia.stvgamesdk.plugin.Launcher;
import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.bean.CheckOrderStatus;
import com.lordalia.stvgamesdk.plugin.bean.InitInfo;
import com.lordalia.stvgamesdk.plugin.bean.OrderInfo;
import com.lordalia.stvgamesdk.plugin.bean.PayLimit;
import com.lordalia.stvgamesdk.plugin.bean.UCUserInfo;
import com.lordalia.stvgamesdk.plugin.bean.YRecharge;
import com.lordalia.stvgamesdk.plugin.bean.YRechargeItem;
import com.lordalia.stvgamesdk.plugin.net.Api;
import com.lordalia.stvgamesdk.plugin.net.JsonCallback;
import com.lordalia.stvgamesdk.plugin.utils.DensityUtil;
import com.lordalia.stvgamesdk.plugin.utils.DeviceState;
import com.lordalia.stvgamesdk.plugin.utils.InfoChange;
import com.lordalia.stvgamesdk.plugin.utils.LOG;
import com.lordalia.stvgamesdk.plugin.utils.MoneyFormat;
import com.lordalia.stvgamesdk.plugin.utils.NetworkUtils;
import com.lordalia.stvgamesdk.plugin.utils.PicassoRoundTransform;
import com.lordalia.stvgamesdk.plugin.utils.SelectorUtil;
import com.lordalia.stvgamesdk.plugin.utils.ToastUtil;
import com.lordalia.stvgamesdk.plugin.utils.UserInfoChangeObservable;
import com.lordalia.stvgamesdk.plugin.widgets.CoinView;
import com.lordalia.stvgamesdk.plugin.widgets.FocusGridView;
import com.lordalia.stvgamesdk.plugin.widgets.GVItemRootLayout;
import com.lordalia.stvgamesdk.plugin.widgets.PercentRelativeLayout;

import java.util.ArrayList;
import java.util.List;

public class UserWalletDialog extends BaseDialog implements InfoChange {
    private TextView tv_detail;
    private TextView tv_my_money;
    private TopBarLayout top_layout;
    private FocusGridView gv_recharge_product;
    private MyAdapter adapter;
    /**
     * True while an order request is in flight; order() refuses a second order until the request's
     * success or error callback resets it.
     */
    private boolean orderStatus;
    private LoadingView mLoadingView;
    /**
     * Corner radius in pixels, 1% of baseRealScreenSize[0], shared by product images, border
     * selectors and the price background; for example, 1920 gives 19.
     */
    private int radii = 0;
    /**
     * The adapter reads this list, and it is cleared and refilled in place, so the adapter always
     * sees the current items.
     */
    private List<YRechargeItem> rechargeItems = new ArrayList<>();
    private static final String TAG = "UserWalletDialog";
    /**
     * A non-null value means a polling chain is active. startCheck reposts only while it is set,
     * so nulling it stops polling once the current request returns.
     */
    private OrderCallback orderCallback;
    /**
     * Built with Handler's no-argument constructor, so posted checks run on the looper of the
     * thread that created the dialog.
     */
    private MyWalletHandler walletHandler;

    /**
     * Holds the most recently constructed dialog; nothing in this class resets it on dismiss.
     */
    public static UserWalletDialog INSTANCE = null;

    public UserWalletDialog(@NonNull Context context) {
        super(context);
        radii = (int) (0.01f * baseRealScreenSize[0]);
        INSTANCE = this;
        walletHandler = new MyWalletHandler();
    }

    @Override
    public int getLayout() {
        // Portrait uses its own layout; any other orientation value gets the landscape layout.
        return DeviceState.getOrientation(mContext) == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT ? R.layout.layout_uc_wallet_dialog_portrait : R.layout.layout_uc_wallet_dialog;
    }

    @Override
    public void initView(View rooView) {
        adapter = new MyAdapter();
        gv_recharge_product = (FocusGridView) rooView.findViewById(R.id.gv_recharge_product);
        gv_recharge_product.setAdapter(adapter);
        // Vertical spacing is 2% of baseRealScreenSize[0], or 0.5% in portrait; with 1080 that
        // gives 21 px, or 5 px in portrait.
        float scal = 0.02f;
        if (DeviceState.getOrientation(mContext) == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            scal = 0.005f;
        }
        gv_recharge_product.setVerticalSpacing((int) (scal * baseRealScreenSize[0]));
        tv_detail = (TextView) rooView.findViewById(R.id.tv_detail);
        tv_my_money = (TextView) rooView.findViewById(R.id.tv_my_money);
        top_layout = (TopBarLayout) rooView.findViewById(R.id.top_layout);
        tv_detail.setBackgroundDrawable(SelectorUtil.getBtnSelectorNOBorder(mContext));
        // On non-phone devices the detail button must take focus so that key navigation can reach
        // it.
        if (!DensityUtil.isPhone(mContext)) {
            tv_detail.setFocusable(true);
            tv_detail.setFocusableInTouchMode(true);
        }
        // Observer registration follows show and dismiss, so onChanged only updates a dialog that
        // is on screen, and the observable releases it once it closes.
        setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                UserInfoChangeObservable.getInstance().registerObserver(UserWalletDialog.this);
            }
        });
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Removes any queued poll. A request already sent can still return, but with
                // orderCallback null its callbacks will not repost.
                walletHandler.removeCallbacks(orderCallback);
                orderCallback = null;
                UserInfoChangeObservable.getInstance().unregisterObserver(UserWalletDialog.this);
            }
        });
        tv_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserWalletDetailDialog detailDialog = new UserWalletDetailDialog(mContext);
                detailDialog.show();
            }
        });
        gv_recharge_product.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The grid position indexes rechargeItems directly, the same list the adapter
                // counts.
                final YRechargeItem
                        recharge = rechargeItems.get(position);
                if (recharge != null) {
                    // The loading view is created on the first tap and reused after that.
                    if (mLoadingView == null) {
                        mLoadingView = new LoadingView(getContext());
                    }
                    if (!mLoadingView.isShowing()) {
                        mLoadingView.show();
                    }
                    // The item's actual price is checked first. Only code 200 with flag "N" goes
                    // on to order(); any other flag shows the unsupported-payment toast, and any
                    // other code shows the unknown-error toast.
                    Api.payLimitQuery(getContext(), Launcher.mChannel, recharge.getActualPrice(), Launcher.mAppId, new JsonCallback<PayLimit>() {
                        @Override
                        public void onError(Exception e) {
                            // The error toast appears only if the loading view was still showing.
                            if (mLoadingView.isShowing()) {
                                mLoadingView.dismiss();
                                ToastUtil.show(getContext(), "未知错误");
                            }
                        }

                        @Override
                        public void onResponse(PayLimit response) {
                            mLoadingView.dismiss();
                            if (response.getCode() == 200) {
                                // The flag is compared ignoring case, so "n" also lets the order
                                // through.
                                if (response.getFlag().equalsIgnoreCase("N")) {
                                    order(recharge);
                                } else {
                                    ToastUtil.show(getContext(), "暂不支持该项支付，请选择其他支付项");
                                }

                            } else {
                                ToastUtil.show(getContext(), "未知错误");
                            }
                        }
                    });
                }
            }
        });
        top_layout.setTitleAndAction("钱包", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Runs last, after the adapter and listeners are in place, so a response can fill the grid
        // straight away.
        getWalletData();
    }

    @Override
    public int getBackGroundColor() {
        // Alpha is 0, so the dialog window background is fully transparent.
        return Color.parseColor("#00000000");
    }

    private void getWalletData() {
        // With no network, only a toast is shown and no retry is scheduled.
        if (!NetworkUtils.hasNetwork(mContext)) {
            ToastUtil.getInstance(mContext).makeText("网络异常,请检查网络是否连接~");
        } else {
            showLoadingView();
            Api.getWalletInfo(mContext,new JsonCallback<List<YRecharge>>() {

                @Override
                public void onError(Exception e) {
                    hideLoadingView();
                }

                @Override
                public void onResponse(List<YRecharge> response) {
                    hideLoadingView();
                    // Only the first YRecharge is used: its items replace the list and its yCoin
                    // sets the balance. A null or empty response leaves the previous list and
                    // balance unchanged and is only logged.
                    if (response != null && response.size() > 0) {
                        YRecharge recharge = response.get(0);
                        rechargeItems.clear();
                        rechargeItems.addAll(recharge.getItems());
                        adapter.notifyDataSetChanged();
                        tv_my_money.setText(MoneyFormat.formatMoney(recharge.getyCoin()));
                    } else {
                        LOG.i("JsonCallback", "获取充值列表数据异常");
                    }
                }
            });
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back on key-down dismisses the dialog, and super.onKeyDown still runs and supplies the
        // return value.
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            dismiss();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onChanged(UCUserInfo userInfo) {
        // Called by the observable while the dialog is registered, for example after getServerInfo
        // notifies it once an order completes.
        tv_my_money.setText(MoneyFormat.formatMoney(userInfo.getyCoin()));
    }

    /**
     * At most one polling chain per dialog at a time: orderCallback is cleared when the order
     * completes or the dialog is dismissed, and calls while it is set only log.
     */
    public void checkOrderStatus(String orderNo) {
        if (orderCallback != null) {
            LOG.i(TAG, "正在处理回调的接口");
        } else {
            orderCallback = new OrderCallback(orderNo);
            // A zero delay queues the first check on the handler instead of running it inline.
            walletHandler.postDelayed(orderCallback, 0);
        }
    }

    // 每2秒查询一次订单状态，直到订单完成后刷新用户信息
    private void startCheck(String orderNo) {
        // Each check sends one request, and the next run is posted only from its callbacks, so a
        // chain has at most one request outstanding.
        Api.orderCallback(mContext, orderNo, new JsonCallback<CheckOrderStatus>() {
            @Override
            public void onError(Exception e) {
                if (orderCallback != null) walletHandler.postDelayed(orderCallback, 2000);
            }

            @Override
            public void onResponse(CheckOrderStatus response) {
                // Status 1 ends polling: the callback is cleared first, then user info is
                // refreshed through UserCenterDialog's static instance when it exists, or
                // otherwise through this dialog's getServerInfo, which caches the info and
                // notifies observers.
                if (response.getOrderStatus() == 1) {
                    orderCallback = null;
                    if (UserCenterDialog.userCenterDialog == null) {
                        getServerInfo();
                    } else {
                        UserCenterDialog.userCenterDialog.getServerInfo();
                    }
                } else if (orderCallback != null) {
                    walletHandler.postDelayed(orderCallback, 2000);
                }
            }
        });
    }

    /**
     * Keeps the order number in a single Runnable instance, so the same object can be reposted on
     * each round and removed by removeCallbacks on dismiss.
     */
    private class OrderCallback implements Runnable {
        private String order;

        public OrderCallback(String orderNo) {
            this.order = orderNo;
        }

        @Override
        public void run() {
            startCheck(order);
        }
    }
    /**
     * A Handler subclass with no overrides; in this class it only queues OrderCallback runs.
     */
    private static class MyWalletHandler extends Handler {

    }
    /**
     * Holds the views of one grid cell and is stored as the cell's tag, so a recycled cell skips
     * findViewById.
     */
    public static class ViewHolder {
        private TextView tv_product_price;
        private TextView tv_discount_name;
        private PercentRelativeLayout ll_discount;
        private GVItemRootLayout rl_root;
        private CoinView coin_y_price;
        private CoinView coin_r_price;
        private PercentRelativeLayout ll_price_bg;
        private LinearLayout ll_price;
        private ImageView iv_product_pic;
        private ImageView iv_discount;
        private PercentRelativeLayout iv_border;
    }

    private class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return rechargeItems == null ? 0 : rechargeItems.size();
        }

        @Override
        public Object getItem(int position) {
            return rechargeItems == null ? null : rechargeItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Item ids are simply positions.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            final ViewHolder itemHolder;
            // A new cell is inflated for the current orientation, its views are looked up, and its
            // fixed backgrounds and placeholder are set once; a recycled cell gets its holder back
            // from the tag.
            if (convertView == null) {
                holder = new ViewHolder();
                if (DeviceState.getOrientation(mContext) == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_recharge_item_portrait, parent, false);
                } else {
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_recharge_item, parent, false);
                }
                holder.tv_product_price = (TextView) convertView.findViewById(R.id.tv_product_price);
                holder.tv_discount_name = (TextView) convertView.findViewById(R.id.tv_discount_name);
                holder.iv_product_pic = (ImageView) convertView.findViewById(R.id.iv_product_pic);
                holder.iv_discount = (ImageView) convertView.findViewById(R.id.iv_discount);
                holder.iv_border = (PercentRelativeLayout) convertView.findViewById(R.id.iv_border);
                holder.rl_root = (GVItemRootLayout) convertView.findViewById(R.id.rl_root);
                holder.coin_y_price = (CoinView) convertView.findViewById(R.id.coin_y_price);
                holder.coin_r_price = (CoinView) convertView.findViewById(R.id.coin_r_price);
                holder.ll_price_bg = (PercentRelativeLayout) convertView.findViewById(R.id.ll_price_bg);
                holder.ll_discount = (PercentRelativeLayout) convertView.findViewById(R.id.ll_discount);
                holder.ll_price = (LinearLayout) convertView.findViewById(R.id.ll_price);
                holder.ll_price_bg.setBackgroundDrawable(getPriceBg());
                convertView.setTag(holder);
                holder.iv_border.setBackgroundDrawable(getItemSelector(mContext));
                setPlaceHolder(holder.iv_product_pic);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final YRechargeItem item = rechargeItems.get(position);
            holder.tv_product_price.setText("￥" + item.getActualPrice());
            // With no URL, any pending Picasso load into this recycled ImageView is cancelled
            // first, so an earlier item's image cannot arrive later; the placeholder is then
            // shown.
            if (TextUtils.isEmpty(item.getImageUrl())) {
                Picasso.with(mContext).cancelRequest(holder.iv_product_pic);
                setPlaceHolder(holder.iv_product_pic);
            } else {
                // Remote images are rounded with the same radius as the rest of the cell.
                Picasso.with(mContext).load(item.getImageUrl()).transform(new PicassoRoundTransform(radii)).into(holder.iv_product_pic);
            }
            // The discount rate is truncated to an int. The badge shows when the flag is "Y" and
            // the truncated value is not 1: 0.8 becomes 0 and shows, while 1.5 becomes 1 and
            // hides.
            int dis = (int) item.getDiscountRate();
            if (item.getDiscountFlag().equals("Y") && dis != 1) {
                holder.ll_discount.setVisibility(View.VISIBLE);
                holder.tv_discount_name.setText(item.getDiscountName());
                holder.ll_price.setVisibility(View.VISIBLE);
                // setFlags replaces all paint flags with strike-through alone, so anti-aliasing
                // has to be turned back on in the next line.
                holder.tv_product_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                holder.tv_product_price.getPaint().setAntiAlias(true);
            } else {
                holder.ll_discount.setVisibility(View.INVISIBLE);
                holder.ll_price.setVisibility(View.GONE);
                // Clearing the flags removes strike-through that a recycled cell may carry over
                // from a discounted item.
                holder.tv_product_price.getPaint().setFlags(0);
                holder.tv_product_price.getPaint().setAntiAlias(true);
            }
            // The Y coin shows the raw count; the R coin shows the formatted discount price.
            holder.coin_y_price.setCoinPrice(String.valueOf(item.getNum()), CoinView.CoinType.Y_COIN);
            holder.coin_r_price.setCoinPrice(MoneyFormat.formatMoney(item.getDiscountPrice()), CoinView.CoinType.R_COIN);
            holder.iv_border.setTag(position);
            itemHolder = holder;
            // The callback is replaced on every bind so that it captures this position and holder,
            // and it swaps the border drawable according to the selected and pressed flags.
            holder.rl_root.setActionCallback(new GVItemRootLayout.GVItemActionCallback() {
                @Override
                public void action(boolean isSelected, boolean isPressed) {
                    LOG.i(TAG, "isSelected:" + isSelected + " isPressed:" + isPressed + " position:" + position);
                    itemHolder.iv_border.setBackgroundDrawable(getItemSelector(isSelected, isPressed));
                }
            });
            return convertView;
        }


    }

    /**
     * Decodes the resource bitmap on every call and rounds it by radii / 2, which is integer
     * division, so 19 gives 9.
     */
    private void setPlaceHolder(ImageView imageView) {
        RoundedBitmapDrawable roundedBitmapDrawable = RoundedBitmapDrawableFactory.create(mContext.getResources(), BitmapFactory.decodeResource(mContext.getResources(), R.drawable.y_glod_bg));
        roundedBitmapDrawable.getPaint().setAntiAlias(true);
        roundedBitmapDrawable.setCornerRadius(radii / 2);
        imageView.setImageDrawable(roundedBitmapDrawable);
    }

    private void order(final YRechargeItem item) {
        // Guards against a second tap while an order request is still outstanding; the guard is
        // reset in both callbacks.
        if (orderStatus) {
            ToastUtil.show(mContext, "下单还没有完成");
        } else {
            orderStatus = true;
            Api.order(mContext, item.getCode(), "1", new JsonCallback<OrderInfo>() {
                @Override
                public void onError(Exception e) {
                    LOG.i("JsonCallback", "下单失败：" + e.getMessage());
                    orderStatus = false;
                }

                @Override
                public void onResponse(OrderInfo response) {
                    orderStatus = false;
                    // Builds the payment request from the server's order number and amounts plus
                    // the item's code and name, then hands it to the launcher.
                    StvPayInfo stvPayInfo = new StvPayInfo();
                    stvPayInfo.setOrderId(response.getOrderNo());
                    stvPayInfo.setGoodsId(item.getCode());
                    stvPayInfo.setTotalFee(response.getOrderAmount());
                    stvPayInfo.setNotifyUrl("https://pay-notify.example/syhd/fund/orderNotifyStream");
                    stvPayInfo.setBody(item.getName());
                    stvPayInfo.setDetail(item.getName()); // 商品名称
                    // 自定义透传字段
                    stvPayInfo.setAttach(String.valueOf(Launcher.mAppId));
                    stvPayInfo.setCpName("示例游戏");
                    stvPayInfo.setTvOrPhone(DensityUtil.isPhone(mContext) ? "Phone" : "TV"); // Phone "手机端"，TV"电视端"
                    stvPayInfo.setPayType(0);
                    stvPayInfo.setGoodsType(1);
                    stvPayInfo.setCashFee(response.getPayAmount()); // 实际需要缴纳的金额
                    stvPayInfo.setDiscountFee(response.getDiscountAmount());

                    // Nothing here starts order polling; checkOrderStatus has to be called
                    // separately to follow this order.
                    Launcher.getInstance().stvPay(stvPayInfo);
                }
            });
        }

    }

    public void getServerInfo() {
        String userTk = InitInfo.getUserTk(mContext);
        // Without a stored user token, nothing is requested and observers are not notified;
        // request errors are ignored.
        if (!TextUtils.isEmpty(userTk)) {
            Api.ucGetUserInfo(mContext,new JsonCallback<UCUserInfo>() {
                @Override
                public void onError(Exception e) {

                }

                @Override
                public void onResponse(UCUserInfo response) {
                    // The cache is written before observers are notified.
                    UCUserInfo.saveCache(mContext, response);
                    UserInfoChangeObservable.getInstance().notifyChanged(response);
                }
            });
        }
    }

    /**
     * StateListDrawable uses the first matching entry: pressed gives the darker green, focused but
     * not pressed gives the lighter green, and the empty state set matches everything else with
     * transparent.
     */
    public StateListDrawable getItemSelector(Context context) {
        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, SelectorUtil.getDrawable(radii, Color.parseColor("#497a22"), 0, Color.parseColor("#00000000")));
        stateListDrawable.addState(new int[]{-android.R.attr.state_pressed, android.R.attr.state_focused}, SelectorUtil.getDrawable(radii, Color.parseColor("#6fb538"), 0, Color.parseColor("#00000000")));
        stateListDrawable.addState(new int[]{}, SelectorUtil.getDrawable(radii, Color.parseColor("#00000000"), 0, Color.parseColor("#00000000")));
        return stateListDrawable;
    }

    /**
     * Gives the same three looks driven by the item layout's own flags; pressed without selected
     * falls through to transparent.
     */
    public GradientDrawable getItemSelector(boolean isSelected, boolean isPressed) {
        if (isSelected && isPressed) {
            return SelectorUtil.getDrawable(radii, Color.parseColor("#497a22"), 0, Color.parseColor("#00000000"));
        } else if (isSelected && !isPressed) {
            return SelectorUtil.getDrawable(radii, Color.parseColor("#6fb538"), 0, Color.parseColor("#00000000"));
        } else {
            return SelectorUtil.getDrawable(radii, Color.parseColor("#00000000"), 0, Color.parseColor("#00000000"));
        }
    }

    private GradientDrawable getPriceBg() {
        // GradientDrawable takes eight values, an x and y radius for each corner; only the last
        // four, both set to radii, are non-zero, so only the two bottom corners are rounded.
        float topLeftCA = 0, topRigthCA = 0, buttomLeftCA = radii, buttomRightCA = radii;
        float[] circleAngleArr = new float[]{topLeftCA, topLeftCA, topRigthCA, topRigthCA, buttomLeftCA, buttomLeftCA, buttomRightCA, buttomRightCA};
        // A horizontal three-stop gradient with the same color at both ends and a second color in
        // the middle.
        GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{Color.parseColor("#f5e9b4"), Color.parseColor("#efe09c"), Color.parseColor("#f5e9b4")});
        gradientDrawable.setCornerRadii(circleAngleArr);
        return gradientDrawable;
    }
}
