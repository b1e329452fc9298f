/*
 * Signs a user in with a platform account name and password, or hands off to the fast guest login
 * or to the customer-service password dialog. initView wires the title bar's back action, the
 * three buttons and the two fields. login checks the input, calls Api.xyFastLogin and, on a
 * "success" flag, records the account and reports to the launcher. Each successful path ends in
 * complete, which tells the caller's LoginStatus and closes the window. A rejected password
 * reports failure but leaves the window open for another try.
 */
package com.lordalia.stvgamesdk.plugin.windows;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lordalia.stvgamesdk.plugin.Launcher;
import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.bean.BindResultInfo_SMS;
import com.lordalia.stvgamesdk.plugin.bean.InitInfo;
import com.lordalia.stvgamesdk.plugin.bean.LoginStatus;
import com.lordalia.stvgamesdk.plugin.business.UserLogin;
import com.lordalia.stvgamesdk.plugin.net.Api;
import com.lordalia.stvgamesdk.plugin.utils.Encrypt;
import com.lordalia.stvgamesdk.plugin.utils.NetWorkUtil;
import com.lordalia.stvgamesdk.plugin.utils.ToastUtil;
import com.lordalia.stvgamesdk.plugin.utils.Util;
import com.lordalia.stvgamesdk.plugin.utils.Utils;

/**
 * Login with a platform (xiaoy) account and its password, opened by the login chooser's account
 * button. Without an account the user can take the fast guest account (FastLoginDialog) or ask
 * customer service for a lost password.
 */
public class LoginByGuestWindow extends BaseDialog {
    /**
     * The caller's listener, which may be null, so every use checks it first; it gets true on
     * success and false on each rejected sign-in, but nothing on a network error or a plain close.
     */
    private LoginStatus loginStatus;
    private EditText et_account;
    private EditText et_pwd;

    /**
     * @param contentView the chooser's view; the window does not use it.
     */
    public LoginByGuestWindow(Context context, View contentView, LoginStatus loginStatus) {
        super(context);
        this.loginStatus = loginStatus;
    }

    @Override
    public int getLayout() {
        return R.layout.layout_login_guest;
    }

    @Override
    public void initView(View rooView) {
        et_account = (EditText) rooView.findViewById(R.id.et_account);
        et_pwd = (EditText) rooView.findViewById(R.id.et_pwd);
        Button bt_login_xy = (Button) rooView.findViewById(R.id.bt_login_xy);
        Button bt_fast_login = (Button) rooView.findViewById(R.id.bt_fast_login);
        Button bt_forget_pwd = (Button) rooView.findViewById(R.id.bt_forget_pwd);
        TopBarLayout topBarLayout = (TopBarLayout) rooView.findViewById(R.id.rl_title);
        topBarLayout.setTitleAndAction("小y账号登录", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        bt_login_xy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
        bt_fast_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A successful fast login also closes this window through complete, so the caller
                // hears true; a failed or abandoned one reports nothing and leaves this window
                // open.
                new FastLoginDialog(mContext, new LoginStatus() {
                    @Override
                    public void onComplete(boolean isSuccess) {
                        if (isSuccess) {
                            complete();
                        }
                    }
                }).show();
            }
        });
        bt_forget_pwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new FindPWDByCSDialog(mContext).show();
            }
        });
    }

    private void login() {
        // Checks run before any loading view appears, each failure only showing a toast: network,
        // then empty account, then empty password, then Util.isPWDLegal.
        if (!NetWorkUtil.isNetworkConnected(mContext)) {
            ToastUtil.show(mContext, "网络异常,请检查网络");
            return;
        }
        final String account = et_account.getText().toString().trim();
        // Both fields are trimmed, so spaces around the password are never sent.
        String pwd = et_pwd.getText().toString().trim();
        if (TextUtils.isEmpty(account)) {
            ToastUtil.show(mContext, "账号不能为空");
            return;
        }
        if (TextUtils.isEmpty(pwd)) {
            ToastUtil.show(mContext, "密码不能为空");
            return;
        }
        if (!Util.isPWDLegal(pwd)) {
            ToastUtil.show(mContext, "请输入6-16位数字或字母");
            return;
        }
        // Each callback hides the loading view first, whichever way the request ends.
        showLoadingView();
        // The device id and Wi-Fi MAC go through Encrypt.encryptToMD5 and the password through
        // Util.md5 before sending; the raw strings are not passed.
        Api.xyFastLogin(Launcher.mAppName, Encrypt.encryptToMD5(Utils.getDeviceID(mContext)),
                Encrypt.encryptToMD5(Utils.getLocalMacAddressFromWifiInfo(mContext)), account, Util.md5(pwd),
                new Api.ApiCallback<BindResultInfo_SMS>() {
                    @Override
                    public void onError(Exception e) {
                        hideLoadingView();
                        ToastUtil.show(mContext, "服务器正忙，请稍后重试...");
                    }

                    @Override
                    public void onResponse(BindResultInfo_SMS response) {
                        hideLoadingView();
                        // Any other flag, null included, counts as a wrong account or password.
                        if ("success".equals(response.getFlag())) {
                            // Nickname and account name go into UserLogin and the cloud user name
                            // into InitInfo before Launcher.callNativeLogin hands on the whole
                            // response, and only after all of these does complete notify the
                            // caller and dismiss.
                            UserLogin.setUserNickName(response.getUserNickName());
                            UserLogin.setXYAccountName(response.getXyCloudUserName());
                            InitInfo.saveAotuLoginname(mContext, response.getXyCloudUserName());
                            Launcher.getInstance().callNativeLogin(5, response);
                            complete();
                        } else {
                            // Failure is reported, but the window stays open with the typed values
                            // so the user can correct them.
                            if (loginStatus != null) {
                                loginStatus.onComplete(false);
                            }
                            ToastUtil.show(mContext, "账号密码不匹配");
                        }
                    }
                });
    }

    /**
     * Shared end of the password and fast-login paths: the listener hears true before the window
     * is dismissed.
     */
    private void complete() {
        if (loginStatus != null) {
            loginStatus.onComplete(true);
        }
        dismiss();
    }

    @Override
    public int getBackGroundColor() {
        return Color.TRANSPARENT;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // BACK closes only this window and does not notify loginStatus, the same as the title
        // bar's back.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            dismiss();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
