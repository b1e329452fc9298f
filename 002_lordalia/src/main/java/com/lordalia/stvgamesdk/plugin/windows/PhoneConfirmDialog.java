/*
 * Verifies an SMS code sent to a known phone number, then opens the next step: rebinding the phone
 * when currentType is TYPE_CONFIRM_PHONE, or resetting the password otherwise. The caller sets
 * lastPhone and currentType before showing, and the show listener copies lastPhone into the label.
 * The get-code button requests a code through Api.getPhoneCode. The next button stores the trimmed
 * input in lastPhCode and checks it with Api.checkSmsCode. A success flag leads to showNextDialog,
 * which hands the phone and code to UserReBindDialog or UserRePWDDialog and then dismisses this
 * dialog.
 */
package com.lordalia.stvgamesdk.plugin.windows;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lordalia.stvgamesdk.plugin.Launcher;
import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.bean.BaseResult;
import com.lordalia.stvgamesdk.plugin.net.Api;
import com.lordalia.stvgamesdk.plugin.net.JsonCallback;
import com.lordalia.stvgamesdk.plugin.utils.DisplayHelper;
import com.lordalia.stvgamesdk.plugin.utils.GsonUtil;
import com.lordalia.stvgamesdk.plugin.utils.PhoneFormatCheckUtils;
import com.lordalia.stvgamesdk.plugin.utils.ToastUtil;
import com.lordalia.stvgamesdk.plugin.widgets.PercentLinearLayout;
import com.lordalia.stvgamesdk.plugin.widgets.TimeButton;

/**
 * Description: 手机验证码校验,主要解决换号,换密码的问题
 */
public class PhoneConfirmDialog extends BaseDialog implements View.OnClickListener {
    private static final String TAG = "PhoneConfirmDialog";

    /**
     * Values for currentType; TYPE_CONFIRM_PHONE selects the rebind dialog, and any other value,
     * including the default 0, selects the password dialog.
     */
    public static final int TYPE_CONFIRM_PWD = 0;
    public static final int TYPE_CONFIRM_PHONE = 1;


    private PercentLinearLayout ll_left_mine;
    /**
     * Real screen width in pixels, read once in the constructor and used by onTouchEvent to place
     * its dismiss threshold.
     */
    private int screenWidth;
    private int currentType;

    /**
     * Phone number set by the caller; it is used for requesting the code, for checking it and for
     * the follow-up dialog.
     */
    private String lastPhone;
    /**
     * Trimmed code from et_code, overwritten on every next click and passed on to the follow-up
     * dialog.
     */
    private String lastPhCode;

    private TopBarLayout topBarLayout;
    private TextView tv_phone_number;
    private EditText et_code;
    private Button bt_next;
    private TimeButton bt_getCode;

    /**
     * Follow-up dialogs; showNextDialog creates a new instance on each call after dismissing any
     * previous one that is still showing.
     */
    private UserRePWDDialog rePWDDialog;

    private UserReBindDialog userReBindDialog;


    public PhoneConfirmDialog(@NonNull Context context) {
        super(context);
        screenWidth = DisplayHelper.getRealScreenSize(context)[0];
    }

    @Override
    public int getLayout() {
        return R.layout.layout_confirm_phone_dialog;
    }

    @Override
    public void initView(View rooView) {
        ll_left_mine = (PercentLinearLayout) rooView.findViewById(R.id.ll_left_mine);
        tv_phone_number = (TextView) rooView.findViewById(R.id.tv_phone_number);
        topBarLayout = (TopBarLayout) rooView.findViewById(R.id.rl_title);
        bt_getCode = (TimeButton) rooView.findViewById(R.id.bt_getCode);
        et_code = (EditText) rooView.findViewById(R.id.et_code);
        bt_next = (Button) rooView.findViewById(R.id.bt_next);

        bt_getCode.setOnClickListener(this);
        bt_next.setOnClickListener(this);

        topBarLayout.setTitleAndAction("验证码校验", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // Runs on every show, so the label displays whatever lastPhone holds at that
                // moment.
                tv_phone_number.setText(lastPhone);
            }
        });

        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

            }

        });
    }

    public int getCurrentType() {
        return currentType;
    }

    public void setCurrentType(int currentType) {
        this.currentType = currentType;
    }

    @Override
    public int getBackGroundColor() {
        // Alpha 00, so the dialog window background is fully transparent.
        return Color.parseColor("#00000000");
    }

    public String getLastPhone() {
        return lastPhone;
    }

    public void setLastPhone(String lastPhone) {
        this.lastPhone = lastPhone;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back on key-down dismisses the dialog, and the event is still passed to super
        // afterwards.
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
        // Touches right of 43% of the width close the whole stack; e.g. width 1920 gives 825, so a
        // touch at x=900 dismisses this dialog plus UserMineDialog and UserCenterDialog, while
        // x=800 falls through.
        int leftKeepAreaWidth = (int) (screenWidth * 0.43);
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            float x = event.getRawX();
            if (x > leftKeepAreaWidth) {
                dismiss();
                UserMineDialog.dismissMCImmediately();
                UserCenterDialog.dismissUserCenter();
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_getCode:
                getCode(lastPhone);
                break;

            case R.id.bt_next:
                // The trim means surrounding spaces are not sent; an empty result is rejected in
                // checkSMSCode.
                lastPhCode = et_code.getText().toString().trim();
                checkSMSCode(lastPhone, lastPhCode);
                break;
        }
    }


    private void showNextDialog() {
        if (getCurrentType() == TYPE_CONFIRM_PHONE) {
            //换绑定手机
            if (userReBindDialog != null) {
                if (userReBindDialog.isShowing()) {
                    userReBindDialog.dismiss();
                }
                userReBindDialog = null;
            }
            userReBindDialog = new UserReBindDialog(mContext);
            userReBindDialog.setCurrentType(UserReBindDialog.TYPE_RE_BIND);
            userReBindDialog.setLastPhoneNumber(lastPhone);
            // The verified phone and code are handed over so the next step can reuse them with the
            // server.
            userReBindDialog.setLastPhoneCode(lastPhCode);
            userReBindDialog.show();
        } else {
            //          修改密码
            if (rePWDDialog != null) {
                if (rePWDDialog.isShowing()) {
                    rePWDDialog.dismiss();
                }
                rePWDDialog = null;
            }
            rePWDDialog = new UserRePWDDialog(mContext);
            rePWDDialog.setCurrentType(UserRePWDDialog.TYPE_REBY_PHONE);
            rePWDDialog.setPhoneNumberAndCode(lastPhone, lastPhCode);
            rePWDDialog.show();
        }
        // This dialog closes only after the follow-up dialog has been shown.
        dismiss();
    }


    private void getCode(String phnumber) {
        // The request is sent only for a non-empty number that passes PhoneFormatCheckUtils;
        // otherwise only a toast appears.
        if (!TextUtils.isEmpty(phnumber) && PhoneFormatCheckUtils.isPhoneLegal(phnumber)) {
            // The TimeButton countdown starts before the request, and every callback path later
            // calls setBegainCount(false).
            bt_getCode.setBegainCount(true);
            Api.getPhoneCode(Launcher.mAppName, phnumber, "bind", new Api.ApiCallback() {

                @Override
                public void onError(Exception e) {
                    bt_getCode.setBegainCount(false);
                    ToastUtil.show(mContext, "网络异常,请稍后重试~");
                }

                @Override
                public void onResponse(Object response) {
                    // The raw response is cast to String and parsed; the flag must equal "success"
                    // exactly, unlike checkSMSCode, which also accepts "200" in any case.
                    BaseResult baseResult = GsonUtil.parseJsonToBean((String) response, BaseResult.class);
                    if (baseResult != null && baseResult.getFlag().equals("success")) {
                        // On success the input focus moves to the code field so the user can type
                        // right away.
                        et_code.setFocusable(true);
                        et_code.requestFocus();
                        bt_getCode.setBegainCount(false);
                    } else {
                        bt_getCode.setBegainCount(false);
                        ToastUtil.show(mContext, "验证码获取失败");
                    }
                }
            });
        } else {
            ToastUtil.getInstance(mContext).makeText("服务器繁忙...");
        }
    }


    /**
     * 短信验证码判断
     */
    private void checkSMSCode(String phNumber, String phCode) {
        // The field value is checked here; it holds the same value as phCode on this path.
        if (TextUtils.isEmpty(lastPhCode)) {
            ToastUtil.show(mContext, "短信验证码不能为空");
        } else {
            Api.checkSmsCode(phNumber, Launcher.mAppName, phCode, new JsonCallback<BaseResult>() {
                @Override
                public void onError(Exception e) {
                    ToastUtil.show(mContext, "网络异常,请稍后重试~");
                }

                @Override
                public void onResponse(BaseResult response) {
                    // A null response produces no toast and no transition.
                    if (response != null) {
                        String flag = response.getFlag();
                        // Either "success" or "200" in any letter case counts as a valid code.
                        if (flag.equalsIgnoreCase("success") || flag.equalsIgnoreCase("200")) {
                            showNextDialog();
                        } else {
                            ToastUtil.show(mContext, "验证码错误");
                        }
                    }
                }
            });
        }
    }


}
