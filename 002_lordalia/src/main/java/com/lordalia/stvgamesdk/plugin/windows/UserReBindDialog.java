/*
 * Shows a dialog for binding a phone number to the user's account, or for replacing one already
 * bound. The caller sets the type and the previous number and code, and when the dialog is shown
 * the type decides which texts and labels appear. The code button checks the number, starts the
 * TimeButton countdown and requests a "bind" code. The bind button checks the inputs and sends the
 * new and previous number and code to Api.phoneBind. On success it shows the success panel,
 * refreshes the cached user info and removes the previous number from the saved accounts file.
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
import com.lordalia.stvgamesdk.plugin.bean.InitInfo;
import com.lordalia.stvgamesdk.plugin.bean.UCUserInfo;
import com.lordalia.stvgamesdk.plugin.business.UserLogin;
import com.lordalia.stvgamesdk.plugin.net.Api;
import com.lordalia.stvgamesdk.plugin.net.JsonCallback;
import com.lordalia.stvgamesdk.plugin.utils.DisplayHelper;
import com.lordalia.stvgamesdk.plugin.utils.FileUtil;
import com.lordalia.stvgamesdk.plugin.utils.GsonUtil;
import com.lordalia.stvgamesdk.plugin.utils.LOG;
import com.lordalia.stvgamesdk.plugin.utils.LRULinkedHashMap;
import com.lordalia.stvgamesdk.plugin.utils.PhoneFormatCheckUtils;
import com.lordalia.stvgamesdk.plugin.utils.ToastUtil;
import com.lordalia.stvgamesdk.plugin.utils.UserInfoChangeObservable;
import com.lordalia.stvgamesdk.plugin.widgets.PercentLinearLayout;
import com.lordalia.stvgamesdk.plugin.widgets.PercentRelativeLayout;
import com.lordalia.stvgamesdk.plugin.widgets.TimeButton;

/**
 * 重新绑定手机号dialog
 */

public class UserReBindDialog extends BaseDialog implements View.OnClickListener {
    private static final String TAG = "UserReBindDialog";
    /**
     * Only checked against TYPE_FIRST_BIND when the dialog is shown, so any value other than 0
     * gets the rebind layout; set it before show().
     */
    private int currentType = 0;
    public static final int TYPE_FIRST_BIND = 0;
    public static final int TYPE_RE_BIND = 1;
    /**
     * First element of the array DisplayHelper returns, read once in the constructor; onTouchEvent
     * uses it for its dismiss threshold.
     */
    private int screenWidth;
    private PercentLinearLayout ll_left_mine;
    private PercentRelativeLayout rl_root_bind;
    private TextView tv_dec1;
    private TextView tv_last_phone;
    private TextView tv_dec;
    private TextView tv_bind_dec;
    private Button bt_bind;
    private PercentRelativeLayout rl_bind_success;
    private TextView tv_phone;
    private TextView tv_account;
    private Button bt_complete;
    private TimeButton bt_getCode;
    private EditText et_code;
    private EditText et_phnumber;
    private TopBarLayout topBarLayout;
    /**
     * These defaults stay empty for a first bind unless set. Both previous values go with every
     * bind request, and after a successful bind lastPhoneNumber is also the key removed from the
     * saved accounts.
     */
    private String lastPhoneNumber = "";
    private String lastPhoneCode = "";

    public UserReBindDialog(@NonNull Context context) {
        super(context);
        screenWidth = DisplayHelper.getRealScreenSize(context)[0];
    }

    @Override
    public int getLayout() {
        return R.layout.layout_left_rebind_phone_dialog;
    }

    @Override
    public void initView(View rooView) {
        // Views are found once here; the three buttons share this dialog as their click listener,
        // and onClick routes them by id.
        ll_left_mine = rooView.findViewById(R.id.ll_left_mine);
        rl_root_bind = rooView.findViewById(R.id.rl_root_bind);
        tv_dec1 = rooView.findViewById(R.id.tv_dec1);
        tv_last_phone = rooView.findViewById(R.id.tv_last_phone);
        tv_dec = rooView.findViewById(R.id.tv_dec);
        tv_bind_dec = rooView.findViewById(R.id.tv_bind_dec);
        bt_bind = rooView.findViewById(R.id.bt_bind);
        bt_bind.setOnClickListener(this);
        rl_bind_success = rooView.findViewById(R.id.rl_bind_success);
        tv_phone = rooView.findViewById(R.id.tv_phone);
        tv_account = rooView.findViewById(R.id.tv_account);
        bt_complete = rooView.findViewById(R.id.bt_complete);
        bt_complete.setOnClickListener(this);
        bt_getCode = rooView.findViewById(R.id.bt_getCode);
        et_code = rooView.findViewById(R.id.et_code);
        et_phnumber = rooView.findViewById(R.id.et_phnumber);
        bt_getCode.setOnClickListener(this);
        topBarLayout = rooView.findViewById(R.id.rl_title);
        // The top bar action closes only this dialog, unlike a touch on the right side of the
        // screen.
        topBarLayout.setTitleAndAction("绑定手机号", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        /**
         * 触发首次绑定的提示，非首次绑定,则显示更换绑定手机号的dec
         */
        setOnShowListener(new DialogInterface.OnShowListener() {
            // The layout is chosen when the dialog appears, not in initView, so changes made
            // through setCurrentType and setLastPhoneNumber before show() take effect.
            @Override
            public void onShow(DialogInterface dialog) {
                firstBindTipShow(getCurrentType()==TYPE_FIRST_BIND);
            }
        });

    //设置消失监听
    setOnDismissListener(new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialog) {

        }
    });
}

/**
 * True hides the previous-number lines and shows the first-bind description with a confirm label.
 * False shows the previous number, hides that description and labels the button for changing the
 * number.
 */
private void firstBindTipShow(boolean isShow) {
    if (isShow){
        topBarLayout.setTitle("绑定手机号");
        tv_dec1.setVisibility(View.GONE);
        tv_last_phone.setVisibility(View.GONE);
        tv_dec.setVisibility(View.GONE);
        tv_bind_dec.setVisibility(View.VISIBLE);
        bt_bind.setText("确定");
    }else {
        topBarLayout.setTitle("更换绑定手机号");
        tv_dec1.setVisibility(View.VISIBLE);
        tv_last_phone.setVisibility(View.VISIBLE);
        tv_dec.setVisibility(View.VISIBLE);
        // The text is copied from the field on every show, so the number set last before show() is
        // the one displayed.
        tv_last_phone.setText(lastPhoneNumber);
        tv_bind_dec.setVisibility(View.GONE);
        bt_bind.setText("更换手机号");
    }
}

    public int getCurrentType() {
        return currentType;
    }

    public void setCurrentType(int currentType) {
        this.currentType = currentType;
    }

    public String getLastPhoneNumber() {
        return lastPhoneNumber;
    }

    public void setLastPhoneNumber(String lastPhoneNumber) {
        this.lastPhoneNumber = lastPhoneNumber;
    }

    public String getLastPhoneCode() {
        return lastPhoneCode;
    }

    public void setLastPhoneCode(String lastPhoneCode) {
        this.lastPhoneCode = lastPhoneCode;
    }

    @Override
    public int getBackGroundColor() {
        // Fully transparent ARGB, so no dim colour comes from this dialog.
        return Color.parseColor("#00000000");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back dismisses the dialog, and the event still goes on to the superclass.
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            dismiss();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The threshold is the truncated screenWidth*0.43; with a width of 1920 it is 825, so a
        // press at rawX 826 or more closes the dialog.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            float x = event.getRawX();
            if (x > (int) (screenWidth*0.43)) {
                dismiss();
                // The other two dialogs are closed through their static methods, so one press
                // there closes the whole set of dialogs.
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
                // The number is trimmed here and in bindPhone, so surrounding spaces never reach
                // the format check or the request.
                String phnumber = et_phnumber.getText().toString().trim();
                getCode(phnumber);
                break;
            case R.id.bt_bind:
                bindPhone();
                break;
            case R.id.bt_complete:
                dismiss();
                break;
        }
    }

    /**
     * Checks run in order (empty number, bad format, empty code), and only the first failure is
     * shown as a toast; nothing is sent unless all three pass.
     */
    private void bindPhone() {
        String phnumber = et_phnumber.getText().toString().trim();
        String code = et_code.getText().toString().trim();
        if (TextUtils.isEmpty(phnumber)) {
            ToastUtil.getInstance(mContext).makeText("手机号不能为空");
        } else if (!PhoneFormatCheckUtils.isPhoneLegal(phnumber)) {
            ToastUtil.getInstance(mContext).makeText("手机号格式非法");
        } else if (TextUtils.isEmpty(code)) {
            ToastUtil.getInstance(mContext).makeText("验证码不能为空");
        } else {
            // The account name sent to the server comes from the init info of the launcher's
            // current login.
            UserLogin userLogin = Launcher.getInstance().getUserLogin();
            InitInfo initInfo = userLogin.getInitInfo();
            final String xyAccountName = initInfo.getXyCloudUserName();
            // The previous number and code are passed as they are, so a first bind sends the empty
            // defaults unless a caller set them.
            Api.phoneBind(xyAccountName, Launcher.mAppName, phnumber, code, lastPhoneNumber, lastPhoneCode, new JsonCallback<BaseResult>() {
                @Override
                public void onError(Exception e) {
                    LOG.i(TAG, "phoneBind onError:" + e.getMessage());
                    ToastUtil.show(mContext, "网络异常,请稍后重试!");
                }

                @Override
                public void onResponse(BaseResult response) {
                    // A null response shows nothing. Flags are compared case-insensitively, and a
                    // flag matching none of the listed values also shows nothing.
                    if (response != null) {
                        String flag = response.getFlag();
                        if (flag.equalsIgnoreCase("success")) {
                            ToastUtil.show(mContext, "绑定成功");
                            topBarLayout.setTitle("绑定成功");
                            // The form panel is hidden and the success panel shown; its complete
                            // button only dismisses the dialog.
                            rl_root_bind.setVisibility(View.GONE);
                            rl_bind_success.setVisibility(View.VISIBLE);
                            tv_phone.setText(phnumber);
                            tv_account.setText(xyAccountName);
                            // The user info is refreshed before the previous number is removed
                            // from the locally saved accounts.
                            getServerInfo();
                            deleteFromLocal(lastPhoneNumber);
                        } else if (flag.equalsIgnoreCase("402")) {
                            ToastUtil.show(mContext, "验证码失效");
                        } else if (flag.equalsIgnoreCase("403")) {
                            ToastUtil.show(mContext, "验证码错误");
                        } else if (flag.equalsIgnoreCase("407")) {
                            ToastUtil.show(mContext, "该手机号已经被绑定");
                        } else if (flag.equalsIgnoreCase("408")) {
                            ToastUtil.show(mContext, "该手机号已经被绑定");
                        }
                    }
                }
            });
        }
    }

    /**
     * The countdown starts before the request is sent and is stopped on a network error or on any
     * parsed response, success or not.
     */
    private void getCode(String phnumber) {
        if (TextUtils.isEmpty(phnumber)) {
            ToastUtil.getInstance(mContext).makeText("手机号不能为空");
        } else if (!PhoneFormatCheckUtils.isPhoneLegal(phnumber)) {
            ToastUtil.getInstance(mContext).makeText("手机号格式非法~");
        } else {
            bt_getCode.setBegainCount(true);
            // This action type asks the server for a code meant for binding.
            String actionType = "bind";
            Api.getPhoneCode(Launcher.mAppName, phnumber, actionType, new Api.ApiCallback() {
                @Override
                public void onError(Exception e) {
                    LOG.i(TAG, "getPhoneCode onError:" + e.getMessage());
                    bt_getCode.setBegainCount(false);
                    ToastUtil.show(mContext, "网络异常,请稍后重试!");
                }

                @Override
                public void onResponse(Object response) {
                    // The raw response is cast to String and parsed by Gson into BaseResult, whose
                    // flag decides the outcome.
                    BaseResult baseResult = GsonUtil.parseJsonToBean((String) response, BaseResult.class);
                    if (baseResult != null) {
                        if (baseResult.getFlag().equals("success")) {
                            // On success the focus moves to the code field so the user can type
                            // the received code.
                            et_code.setFocusable(true);
                            et_code.requestFocus();
                            bt_getCode.setBegainCount(false);
                        } else {
                            if (baseResult != null) {
                                bt_getCode.setBegainCount(false);
                                String flag = baseResult.getFlag();
                                    ToastUtil.show(mContext, "获取验证码失败");
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * 请求服务器获取用户信息
     */
    public void getServerInfo() {
        // The request is made only when a user token is stored. Errors are ignored. A response is
        // cached through UCUserInfo.saveCache and then passed to the observers registered with
        // UserInfoChangeObservable.
        String userTk = InitInfo.getUserTk(mContext);
        if (!TextUtils.isEmpty(userTk)) {
            //请求服务器获取用户信息
            Api.ucGetUserInfo(mContext, new JsonCallback<UCUserInfo>() {
                @Override
                public void onError(Exception e) {
                }

                @Override
                public void onResponse(UCUserInfo response) {
                    UCUserInfo.saveCache(mContext, response);
                    UserInfoChangeObservable.getInstance().notifyChanged(response);
                }
            });
        }
    }

    /**
     * The saved accounts are an LRULinkedHashMap keyed by phone number and read from the account
     * file. The file is rewritten only when the given number is a key, and an empty number skips
     * the file entirely.
     */
    private void deleteFromLocal(String phonenum) {
        if (!TextUtils.isEmpty(phonenum)) {
            LRULinkedHashMap<String,String> savedAccounts = FileUtil.getObjectFromFile(mContext, FileUtil.ACCOUNT_FILE_NAME);
            if (savedAccounts != null && savedAccounts.containsKey(phonenum)) {
                savedAccounts.remove(phonenum);
                FileUtil.saveObjectToFile(mContext, savedAccounts, FileUtil.ACCOUNT_FILE_NAME);
            }
        }
    }
}
