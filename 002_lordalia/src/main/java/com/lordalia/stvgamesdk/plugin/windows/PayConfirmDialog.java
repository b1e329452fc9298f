/*
 * Shows a purchase confirmation panel with the item name, price, merchant name, account nickname
 * and balance, and passes the user's choice to a PayConfirmCallback. The caller fills the fixed
 * fields with setPayInfo. Showing the dialog then fetches the balance through Api.ucGetUserInfo,
 * with a flag keeping at most one request pending. Cancel notifies the callback, opens the wallet
 * dialog when a user token exists, and dismisses, while OK only notifies the callback. The back
 * key and any touch reaching the outer root layout also dismiss.
 */
package com.lordalia.stvgamesdk.plugin.windows;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lordalia.paylib.view.QRCodeDialog;
import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.bean.InitInfo;
import com.lordalia.stvgamesdk.plugin.bean.UCUserInfo;
import com.lordalia.stvgamesdk.plugin.net.Api;
import com.lordalia.stvgamesdk.plugin.net.JsonCallback;
import com.lordalia.stvgamesdk.plugin.utils.DeviceState;
import com.lordalia.stvgamesdk.plugin.utils.MoneyFormat;
import com.lordalia.stvgamesdk.plugin.utils.SelectorUtil;
import com.lordalia.stvgamesdk.plugin.widgets.PercentRelativeLayout;

public class PayConfirmDialog extends BaseDialog implements View.OnClickListener {

    private PercentRelativeLayout rl_confirm;
    private PercentRelativeLayout rl_root;
    private Button alert_dia_ok;
    private Button alert_dia_cancel;
    private TextView tv_goods_name;
    private TextView tv_price;
    private TextView tv_order_form;
    private TextView tv_current_account;
    private TextView tv_account_balance;
    /**
     * True while a user-info request is pending, and cleared in both the error and response
     * callbacks, so a failed request can be retried on the next show.
     */
    private boolean isRequest;
    private PayConfirmCallback confirmCallback;

    public PayConfirmDialog(@NonNull Context context) {
        super(context);


    }
    /**
     * The orientation is read when the layout is requested, so both layouts must contain every id
     * that initView looks up.
     */
    @Override
    public int getLayout() {
            /* 横竖屏判断*/
        return DeviceState.getOrientation(mContext) == Configuration.ORIENTATION_PORTRAIT ?
                R.layout.layout_pay_confirm_portrait : R.layout.layout_pay_confirm;
    }

    @Override
    public void initView(View rooView) {
        // The corner radius is 1.5% of the first real screen dimension. For example, 1920 gives
        // 28.8, which is truncated to 28.
        int radii = (int) (baseRealScreenSize[0] * 0.015f);

        rl_confirm = (PercentRelativeLayout) rooView.findViewById(R.id.rl_confirm);
        rl_root = (PercentRelativeLayout) rooView.findViewById(R.id.rl_root);
        // The confirm box gets a drawable built from that radius and two colours, the first partly
        // transparent with alpha e6.
        rl_confirm.setBackgroundDrawable(SelectorUtil.getDrawable(radii, Color.parseColor("#e6282834"), 1, Color.parseColor("#58585b")));

        alert_dia_ok = (Button) rooView.findViewById(R.id.alert_dia_ok);
        alert_dia_cancel = (Button) rooView.findViewById(R.id.alert_dia_cancel);
        alert_dia_ok.setOnClickListener(this);
        alert_dia_cancel.setOnClickListener(this);

        alert_dia_ok.setBackgroundDrawable(SelectorUtil.getToastSelector(mContext));
        alert_dia_cancel.setBackgroundDrawable(SelectorUtil.getToastSelector(mContext));

        tv_goods_name = (TextView) rooView.findViewById(R.id.tv_goods_name);
        tv_price = (TextView) rooView.findViewById(R.id.tv_price);
        tv_order_form = (TextView) rooView.findViewById(R.id.tv_order_form);
        tv_current_account = (TextView) rooView.findViewById(R.id.tv_current_account);
        tv_account_balance = (TextView) rooView.findViewById(R.id.tv_account_balance);

        setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                getServerInfo();
            }
        });

        /**
         * 拦截触摸事件
         */
        rooView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        // Any touch that reaches the outer layout dismisses the dialog. Returning false leaves the
        // event unconsumed by this listener.
        rl_root.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                PayConfirmDialog.this.dismiss();
                return false;
            }
        });


    }

    @Override
    public int getBackGroundColor() {
        return 0x00000000;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.alert_dia_ok:
                // OK does not dismiss the dialog; closing it is left to the callback or the user.
                if(confirmCallback !=null){
                    confirmCallback.ok();
                }

                break;
            case R.id.alert_dia_cancel:
                if(confirmCallback !=null){
                    confirmCallback.cancle();
                }

                // Runs after the cancel callback and before dismiss, so the wallet opens as this
                // dialog closes.
                showWallet();
                dismiss();

                break;
            default:

                break;
        }
    }

    private void showWallet() {
        if(InitInfo.isHasTk(mContext)){
            UserWalletDialog walletDialog = new UserWalletDialog(mContext);
            walletDialog.show();
        }
    }

    public void setPayInfo(String amount,String cpName,String goodsName){
        tv_goods_name.setText(goodsName);
        // The amount string is converted for display by QRCodeDialog.getDisplayAmount. The
        // nickname is set only when cached user info exists; otherwise the layout's default text
        // stays.
        tv_price.setText(QRCodeDialog.getDisplayAmount(amount));
        tv_order_form.setText(cpName);
        UCUserInfo ucUserInfo = UCUserInfo.getUcUserInfo(mContext);
        if (ucUserInfo != null) {
            tv_current_account.setText(ucUserInfo.getNickName());
        }
    }


    public void getServerInfo() {
        // With no stored user token, no request is made and the balance keeps its layout default.
        if (!isRequest) {
            String userTk = InitInfo.getUserTk(mContext);
            if (!TextUtils.isEmpty(userTk)) {
                isRequest = true;
                Api.ucGetUserInfo(mContext, new JsonCallback<UCUserInfo>() {
                    @Override
                    public void onError(Exception e) {
                        isRequest = false;

                    }

                    @Override
                    public void onResponse(UCUserInfo response) {
                        isRequest = false;
                        // The balance is formatted and given a "y币" suffix. Because the error
                        // branch only clears the flag, a failed request leaves the previous text.
                        tv_account_balance.setText(MoneyFormat.formatMoney(response.getyCoin()) + "y币");
                    }

                });
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back on ACTION_DOWN dismisses the dialog, but the event is still passed to super.
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            dismiss();

        }
        return super.onKeyDown(keyCode, event);
    }

    public void setConfirmCallback(PayConfirmCallback confirmCallback) {
        this.confirmCallback = confirmCallback;
    }

    /**
     * Both methods are called from the button click handler on the UI thread. cancle runs before
     * the wallet dialog opens and before this dialog is dismissed.
     */
    public interface PayConfirmCallback {
        void ok();

        void cancle();
    }
}
