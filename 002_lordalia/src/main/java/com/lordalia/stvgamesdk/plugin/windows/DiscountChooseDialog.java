/*
 * Payment confirmation dialog that shows the product, user and amount for a StvPayInfo, lets the
 * user pick a discount and then starts payment. Each time the dialog is shown it fills its text
 * views and requests discount data from the server. initData then shows the best offer and stores
 * it in currentDiscountItem. Tapping the discount row opens a DiscountListDialog, which reports
 * the user's pick back through onDiscountChoosed and replaces currentDiscountItem. The commit
 * button copies the chosen item's amounts and identifiers into the same StvPayInfo, passes it to
 * Launcher.stvPay and closes the dialog.
 */
package com.lordalia.stvgamesdk.plugin.windows;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lordalia.paylib.StvPayInfo;
import com.lordalia.stvgamesdk.plugin.Launcher;
import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.bean.DiscountInfos;
import com.lordalia.stvgamesdk.plugin.bean.UCUserInfo;
import com.lordalia.stvgamesdk.plugin.net.Api;
import com.lordalia.stvgamesdk.plugin.net.JsonCallback;
import com.lordalia.stvgamesdk.plugin.utils.DensityUtil;
import com.lordalia.stvgamesdk.plugin.utils.DeviceState;
import com.lordalia.stvgamesdk.plugin.utils.LOG;
import com.lordalia.stvgamesdk.plugin.utils.Util;

/**
 * Implements the list dialog's listener so a discount picked there comes back to this dialog and
 * updates the amount shown and the item used at commit.
 */
public class DiscountChooseDialog extends BaseDialog implements DiscountListDialog.DiscountItemChoosedListener {


    private TopBarLayout top_layout;
    private TextView tv_product_name;
    private TextView tv_company_name;
    private TextView tv_user_name;
    private TextView tv_to_pay;
    private TextView tv_discount;
    private Button bt_commit_order;
    private RelativeLayout rl_discount;

    /**
     * Payment request given to the constructor. Its total fee drives the first amount shown and
     * the server query, and the commit button writes the chosen discount into this same object.
     */
    private StvPayInfo stvPayInfo;
    /**
     * Last server response. It stays null until getDiscountInfo succeeds, so tapping the discount
     * row before then does nothing.
     */
    private DiscountInfos discountInfo;
    //返利信息和优惠券信息
    private Object currentDiscountItem;

    public DiscountChooseDialog(@NonNull Context context, StvPayInfo stvPayInfo) {
        super(context);
        this.stvPayInfo = stvPayInfo;
    }

    @Override
    public int getLayout() {
        // Any orientation other than portrait, including landscape or undefined, uses the default
        // landscape-style layout.
        int orientation = DeviceState.getOrientation(mContext);
        if(orientation == Configuration.ORIENTATION_PORTRAIT){
            return R.layout.layout_discount_choose_dialog_portrait;
        }else {
            return R.layout.layout_discount_choose_dialog;
        }
    }

    @Override
    public void initView(View rooView) {
        tv_product_name = (TextView) rooView.findViewById(R.id.tv_product_name);
        tv_company_name = (TextView) rooView.findViewById(R.id.tv_company_name);
        tv_user_name = (TextView) rooView.findViewById(R.id.tv_user_name);
        tv_to_pay = (TextView) rooView.findViewById(R.id.tv_to_pay);
        tv_discount = (TextView) rooView.findViewById(R.id.tv_discount);
        bt_commit_order = (Button) rooView.findViewById(R.id.bt_commit_order);
        // The commit handler reads whatever currentDiscountItem holds at click time: the optimum
        // pick from initData, a later pick from the list, or null.
        bt_commit_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //如果返利信息和优惠券信息不为空，则设置，否则置空
                if(currentDiscountItem != null){
                    // The first two types come from the server's optimum offer and the X types
                    // from the list dialog. Rebate branches set the rebate flag to true, and
                    // coupon branches set it to false and also copy rCoinFlag.
                    if(currentDiscountItem instanceof DiscountInfos.OptimumBean.RebateBean){
                        DiscountInfos.OptimumBean.RebateBean rebateBean = (DiscountInfos.OptimumBean.RebateBean) currentDiscountItem;
                        stvPayInfo.setMainType(rebateBean.getMark());
                        stvPayInfo.setMainId(rebateBean.getDiscountId());
                        stvPayInfo.setCashFee(rebateBean.getActualAmount());//实际支付金额
                        stvPayInfo.setDiscountFee(rebateBean.getDiscountAmount());//优惠金额
                        stvPayInfo.setRebate(true);
                    }else if(currentDiscountItem instanceof DiscountInfos.OptimumBean.UsableCouponBean){
                        DiscountInfos.OptimumBean.UsableCouponBean couponBean = (DiscountInfos.OptimumBean.UsableCouponBean) currentDiscountItem;
                        stvPayInfo.setMainType(couponBean.getMark());
                        stvPayInfo.setMainId(couponBean.getCouponCode());
                        stvPayInfo.setCashFee(couponBean.getActualAmount());
                        stvPayInfo.setDiscountFee(couponBean.getCouponAmount());//优惠券抵用金额
                        stvPayInfo.setRebate(false);
                        stvPayInfo.setrCoinFlag(couponBean.getrCoinFlag());
                    }else if(currentDiscountItem instanceof DiscountInfos.RebateBeanX){
                        DiscountInfos.RebateBeanX rebateBean = (DiscountInfos.RebateBeanX) currentDiscountItem;
                        stvPayInfo.setMainType(rebateBean.getMark());
                        stvPayInfo.setMainId(rebateBean.getDiscountId());
                        stvPayInfo.setCashFee(rebateBean.getActualAmount());//实际支付金额
                        stvPayInfo.setDiscountFee(rebateBean.getDiscountAmount());//优惠金额
                        stvPayInfo.setRebate(true);
                    }else if(currentDiscountItem instanceof DiscountInfos.UsableCouponBeanX){
                        DiscountInfos.UsableCouponBeanX couponBean = (DiscountInfos.UsableCouponBeanX) currentDiscountItem;
                        stvPayInfo.setMainType(couponBean.getMark());
                        stvPayInfo.setMainId(couponBean.getCouponCode());
                        stvPayInfo.setCashFee(couponBean.getActualAmount());
                        stvPayInfo.setDiscountFee(couponBean.getCouponAmount());//优惠券抵用金额
                        stvPayInfo.setRebate(false);
                        stvPayInfo.setrCoinFlag(couponBean.getrCoinFlag());
                    }
                    // Both the discount and the no-discount branches set the same coupon pay type.
                    stvPayInfo.setCouponPayType("C");
                }else {
                    // With no discount, the full total becomes the cash fee and the discount fee
                    // is 0. For example, a total of 600 gives cash 600 and discount 0. Main type
                    // and id are cleared so none from an earlier choice stay on the object.
                    stvPayInfo.setMainType("");
                    stvPayInfo.setMainId("");
                    stvPayInfo.setCashFee(stvPayInfo.getTotalFee());//实际支付金额
                    stvPayInfo.setDiscountFee(0);//优惠金额
                    stvPayInfo.setCouponPayType("C");
                }
                // Payment starts only after every field above has been written, and the dialog is
                // then dismissed.
                Launcher.getInstance().stvPay(stvPayInfo);
                dismiss();
            }
        });
        rl_discount = (RelativeLayout) rooView.findViewById(R.id.rl_discount);
        rl_discount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list opens only after a response has arrived and only when it holds a rebate
                // list, a coupon list or both.
                if(discountInfo != null){
                    if(discountInfo.getRebate() != null || discountInfo.getUsableCoupon() != null){
                        DiscountListDialog discountListDialog = new DiscountListDialog(mContext, discountInfo.getRebate(), discountInfo.getUsableCoupon());
                        discountListDialog.setDiscountItemChoosedListener(DiscountChooseDialog.this);
                        discountListDialog.show();
                    }
                }
            }
        });
        top_layout = (TopBarLayout) rooView.findViewById(R.id.top_layout);
        top_layout.setTitleAndAction("确认订单", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // When DensityUtil.isPhone returns false, the commit button is made focusable, even in
        // touch mode, so key navigation can reach it.
        if(!DensityUtil.isPhone(mContext)){
            bt_commit_order.setFocusable(true);
            bt_commit_order.setFocusableInTouchMode(true);
        }
        //当对话框显示的时候
        setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // These views are filled on show, not in initView, so every showing refreshes them
                // and starts a new discount request.
                tv_product_name.setText(stvPayInfo.getDetail());
                tv_company_name.setText("示例平台");
                UCUserInfo ucUserInfo = UCUserInfo.getUcUserInfo(mContext);
                // With no stored user info, the user name view keeps its layout text.
                if(ucUserInfo != null){
                    tv_user_name.setText(ucUserInfo.getNickName());
                }
                // The undiscounted total is shown first, and initData overwrites it once the
                // server answers.
                tv_to_pay.setText(Util.formatMoney(stvPayInfo.getTotalFee())+"元");
                getDiscountInfo();
            }
        });
    }

    @Override
    public int getBackGroundColor() {
        // All-zero ARGB, so the dialog window background is fully transparent.
        return Color.parseColor("#00000000");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back dismisses on key down, and the event is still passed on to the base class
        // afterwards.
        if(event.getAction() == KeyEvent.ACTION_DOWN){
            switch (keyCode){
                case KeyEvent.KEYCODE_BACK:dismiss();break;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    private void getDiscountInfo(){
        // On error the failure is only logged. The screen keeps the full total, and
        // currentDiscountItem stays null, so committing pays the full amount.
        Api.getDiscountInfo(mContext, Launcher.mChannel, String.valueOf(Launcher.mAppId),
                String.valueOf(Launcher.mAppId), String.valueOf(stvPayInfo.getTotalFee()), "1", new JsonCallback<DiscountInfos>() {
                    @Override
                    public void onError(Exception e) {
                        LOG.i("JsonCallback", "getDiscountInfo 失败:" + e.getMessage());
                    }

                    @Override
                    public void onResponse(DiscountInfos response) {
                        LOG.e("DiscountChooseDialog", " onResponse response = "+response.toString());
                        // The response is stored before the display is updated so that the
                        // discount row and onDiscountChoosed can use it later.
                        discountInfo = response;
                        initData(response);
                    }
                });
    }

    private void initData(DiscountInfos discountInfo){
        if(discountInfo != null){
            // A discount flag of "N", in any case, shows the default total and a no-discount
            // label, and leaves currentDiscountItem as it was.
            if(discountInfo.getDiscountFlag().equalsIgnoreCase("N")){
                tv_to_pay.setText(Util.formatIntMoney(discountInfo.getDefaultDiscount().getTotalAmount())+"元");
                tv_discount.setText("无可用优惠");
            }else {
                //优惠券折扣类型（C:优惠券抵现,Y:优惠券折扣）
                String discountType = discountInfo.getOptimum().getDiscountType();
                // Type "C" selects the optimum coupon and shows its coupon amount. Type "Y"
                // selects the optimum rebate and shows its rate. Any other type leaves the text
                // and currentDiscountItem unchanged.
                if(discountType.equalsIgnoreCase("C")){
                    currentDiscountItem = discountInfo.getOptimum().getUsableCoupon();
                    // The amount to pay comes from the chosen coupon's actual amount, not from the
                    // total fee.
                    tv_to_pay.setText(Util.formatIntMoney(discountInfo.getOptimum().getUsableCoupon().getActualAmount())+"元");
                    tv_discount.setText(Util.formatIntMoney(discountInfo.getOptimum().getUsableCoupon().getCouponAmount())+"元代金券 >");
                }else if(discountType.equalsIgnoreCase("Y")){
                    currentDiscountItem = discountInfo.getOptimum().getRebate();
                    tv_to_pay.setText(Util.formatIntMoney(discountInfo.getOptimum().getRebate().getActualAmount())+"元");
                    // Multiplying by 10 gives the 折 count; a rate of 0.8 shows as 8, without
                    // trailing zeros.
                    tv_discount.setText(Util.formatIntMoney(discountInfo.getOptimum().getRebate().getDiscountRate()*10)+"折 >");
                }
            }
        }
    }

    @Override
    public void onDiscountChoosed(Object object) {
        //无优惠
        if(object == null){
            // A null pick clears the stored item, so commit takes the no-discount branch and pays
            // the full total fee. The display meanwhile shows the server's default total.
            currentDiscountItem = null;
            tv_to_pay.setText(Util.formatIntMoney(discountInfo.getDefaultDiscount().getTotalAmount())+"元");
            tv_discount.setText("不使用优惠 >");
        }else {
            // Only the two X types from the list are handled, and any other non-null object leaves
            // the display and the stored item unchanged.
            if(object instanceof DiscountInfos.RebateBeanX){
                //折扣
                DiscountInfos.RebateBeanX rebateBeanX = (DiscountInfos.RebateBeanX) object;
                tv_to_pay.setText(Util.formatIntMoney(rebateBeanX.getActualAmount())+"元");
                // Same rate-to-count display as in initData: a rate of 0.8 shows as 8 followed by
                // the discount suffix.
                tv_discount.setText(Util.formatIntMoney(rebateBeanX.getDiscountRate()*10)+"折 >");
                currentDiscountItem = rebateBeanX;
            }else if(object instanceof DiscountInfos.UsableCouponBeanX){
                //代金券
                DiscountInfos.UsableCouponBeanX usableCouponBeanX = (DiscountInfos.UsableCouponBeanX) object;
                tv_to_pay.setText(Util.formatIntMoney(usableCouponBeanX.getActualAmount())+"元");
                tv_discount.setText(Util.formatIntMoney(usableCouponBeanX.getCouponAmount())+"元代金券 >");
                // The item is stored last, after both views are updated, and commit reads it from
                // here.
                currentDiscountItem = usableCouponBeanX;
            }
        }
    }
}
