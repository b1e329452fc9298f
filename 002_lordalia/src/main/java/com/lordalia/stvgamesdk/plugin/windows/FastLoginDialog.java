/*
 * Shows a quick-login account, gets a password and signs the user in. initData first looks for an
 * account saved in preferences; if there is one, it shows that account, and if the local file has
 * a hashed password for it, it puts a placeholder in the password field. Without a saved account,
 * it asks the server for one. On tapping login, xyFastLogin checks the input, hashes any new
 * password and calls the server; dealResponse then records the login and saves the
 * account-to-password entry through saveToLocal. The static pwdMd5, oName, ocurentGame and
 * savedAccounts fields carry state from initData into xyFastLogin and saveToLocal, and it outlasts
 * the dialog instance.
 */
package com.lordalia.stvgamesdk.plugin.windows;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lordalia.stvgamesdk.plugin.Launcher;
import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.bean.BindResultInfo_SMS;
import com.lordalia.stvgamesdk.plugin.bean.InitInfo;
import com.lordalia.stvgamesdk.plugin.bean.LoginStatus;
import com.lordalia.stvgamesdk.plugin.bean.XYFastAccount;
import com.lordalia.stvgamesdk.plugin.business.UserLogin;
import com.lordalia.stvgamesdk.plugin.net.Api;
import com.lordalia.stvgamesdk.plugin.utils.Encrypt;
import com.lordalia.stvgamesdk.plugin.utils.FileUtil;
import com.lordalia.stvgamesdk.plugin.utils.LOG;
import com.lordalia.stvgamesdk.plugin.utils.LRULinkedHashMap;
import com.lordalia.stvgamesdk.plugin.utils.NetWorkUtil;
import com.lordalia.stvgamesdk.plugin.utils.PreferenceUitl;
import com.lordalia.stvgamesdk.plugin.utils.ToastUtil;
import com.lordalia.stvgamesdk.plugin.utils.Util;
import com.lordalia.stvgamesdk.plugin.utils.Utils;

/**
 * 快速登录
 */

public class FastLoginDialog extends BaseDialog {
    private static final String TAG = "FastLoginDialog";

    //快速登录存储的key
    private static final String ACCOUNT = "FAST_ACCOUNT";
    /**
     * Preference key for the server's flag. The value "1" means the account already has a
     * password, so the field asks the user to enter it rather than set it.
     */
    private static final String ALREADYLOGIN = "alreadyLogin";
    private LoginStatus loginStatus;
    /**
     * MD5 of the password sent at login. initData restores it from the saved file; xyFastLogin
     * overwrites it only when the user typed a real password.
     */
    private static String pwdMd5 = "";
    /**
     * Account and app name taken from the saved entry; saveToLocal compares against them to skip
     * rewriting an unchanged entry.
     */
    private static String oName = "";
    private static String ocurentGame = "";
    /**
     * Maps account name to a stored string of the form "passwordMd5_appName". initData may replace
     * it with whatever getInfoFromLocal returns, including null.
     */
    private static LRULinkedHashMap<String, String> savedAccounts = new LRULinkedHashMap<>(10);
    private Button bt_login_guest;
    private TextView tv_account;
    private TextView tv_tips;
    private EditText et_set_pwd;
    private TopBarLayout topBarLayout;

    /**
     * The status callback is optional; dealResponse null-checks it before reporting the result.
     */
    public FastLoginDialog(@NonNull Context context, LoginStatus status) {
        super(context);
        loginStatus = status;
    }


    public int getLayout() {
        return R.layout.layout_fastlogin_dialog;
    }

    public void initView(View rooView) {
        tv_tips = (TextView) rooView.findViewById(R.id.tv_tips);
        tv_account = (TextView) rooView.findViewById(R.id.tv_account);
        et_set_pwd = (EditText) rooView.findViewById(R.id.et_set_pwd);
        bt_login_guest = (Button) rooView.findViewById(R.id.bt_login_guest);
        topBarLayout = (TopBarLayout) rooView.findViewById(R.id.rl_title);
        topBarLayout.setTitleAndAction("快速登录", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {

            }
        });

        bt_login_guest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                xyFastLogin();
            }
        });
        //默认信息填充
        initData();
    }

    /**
     * Chooses between local data and a server call. A saved account shows at once with the tips
     * hidden; otherwise getXYAccount fills the field asynchronously.
     */
    private void initData() {
        String temp = null;
        //从本地获得快速登录的信息，有就显示，没有则去服务端拉取
        String account = PreferenceUitl.getInstance(mContext).getString(ACCOUNT, "");
        if (!TextUtils.isEmpty(account)) {
            tv_tips.setVisibility(View.INVISIBLE);
            tv_account.setText(account);
            savedAccounts = getInfoFromLocal();
            if (savedAccounts != null && savedAccounts.size() > 0) {
                if (savedAccounts.containsKey(account)) {
                    temp = savedAccounts.get(account);
                    // The saved value is split on "_": for "abc_GameX", index 0 gives pwdMd5 "abc"
                    // and index 1 gives ocurentGame "GameX".
                    String[] temps = temp.split("_");
                    oName = account;
                    ocurentGame = temps[1];
                    pwdMd5 = temps[0];

                    //回填密码
                    if (!TextUtils.isEmpty(pwdMd5)) {
                        // The field shows a six-character placeholder instead of a real password.
                        // xyFastLogin recognises it and sends the saved hash. The cursor is then
                        // moved to the end of the text.
                        et_set_pwd.setText("......");
                        et_set_pwd.setSelection(et_set_pwd.getText().toString().length());
                    }
                }
            }

        } else {
            //获得快速登录信息
            getXYAccount();
        }


    }

    private void getXYAccount() {
        showLoadingView();
        // Sends the app name plus MD5 hashes of the device ID and Wi-Fi MAC address. The server
        // returns an account, which is shown and stored under ACCOUNT for later runs.
        Api.getXYAccount(Launcher.mAppName, Encrypt.encryptToMD5(Utils.getDeviceID(mContext)), Encrypt.encryptToMD5(Utils.getLocalMacAddressFromWifiInfo(mContext)), new Api.ApiCallback<XYFastAccount>() {
            @Override
            public void onError(Exception e) {
                hideLoadingView();
                ToastUtil.show(mContext, "服务器繁忙,请稍后再试!");
            }

            @Override
            public void onResponse(XYFastAccount response) {
                hideLoadingView();
                if (response != null) {
                    if (response.getFlag().equalsIgnoreCase("success")) {
                        String account = response.getAccount();
                        tv_account.setText(account);
                        PreferenceUitl.getInstance(mContext).saveString(ACCOUNT, account);
                        //是否已经注册的返回
                        String flag = response.getAlreadyLogin();
                        PreferenceUitl.getInstance(mContext).saveString(ALREADYLOGIN, flag);
                        // Only the exact flag "1" switches the field to password entry; any other
                        // value, including empty, shows the tips and a set-password hint.
                        if (!TextUtils.isEmpty(flag) && flag.equals("1")) {
                            tv_tips.setVisibility(View.INVISIBLE);
                            et_set_pwd.setHint("输入密码（6~16位数字/字母）");
                        } else {
                            tv_tips.setVisibility(View.VISIBLE);
                            et_set_pwd.setHint("设置密码（6~16位数字/字母）");
                        }
                    } else {
                        ToastUtil.show(mContext, "系统繁忙,请稍后再试!");
                    }
                } else {
                    ToastUtil.show(mContext, "系统繁忙,请稍后再试!");
                }
            }
        });
    }

    private void xyFastLogin() {
        if (!NetWorkUtil.isNetworkConnected(mContext)) {
            ToastUtil.show(mContext, "网络异常,请检查网络");
        } else {
            final String pwd = et_set_pwd.getText().toString().trim();
            final String account = tv_account.getText().toString().trim();

            if (TextUtils.isEmpty(account)) {
                ToastUtil.show(mContext, "账号不能为空");
            } else {
                if (TextUtils.isEmpty(pwd)) {
                    ToastUtil.show(mContext, "密码不能为空");
                } else {
                    // A typed password is checked by Util.isPWDLegal and hashed into pwdMd5. A
                    // placeholder keeps the hash restored by initData.
                    if (!pwd.contains("......")) {
                        if (!Util.isPWDLegal(pwd)) {
                            ToastUtil.show(mContext, "请输入6-16位数字或字母");
                            return;
                        }
                        pwdMd5 = Util.md5(pwd);
                    } else {
                        // The six-character placeholder alone always passes this 6 to 16 length
                        // check, so the saved hash is sent unchanged.
                        if (pwd.length() < 6 || pwd.length() > 16) {
                            ToastUtil.show(mContext, "请输入6-16位数字或字母");
                            return;
                        }
                    }
                    showLoadingView();
                    // Sends the account together with pwdMd5. account and pwdMd5 are read when the
                    // callback runs, so the hash saved afterwards is the one current at that
                    // moment.
                    Api.xyFastLogin(Launcher.mAppName, Encrypt.encryptToMD5(Utils.getDeviceID(mContext)), Encrypt.encryptToMD5(Utils.getLocalMacAddressFromWifiInfo(mContext)), account, pwdMd5, new Api.ApiCallback<BindResultInfo_SMS>() {
                        @Override
                        public void onError(Exception e) {
                            hideLoadingView();
                            ToastUtil.show(FastLoginDialog.this.mContext, "服务器正忙，请稍后重试...");
                        }

                        @Override
                        public void onResponse(BindResultInfo_SMS response) {
                            hideLoadingView();
                            // A response with a null flag is dropped silently: the loading view is
                            // hidden but no message appears.
                            if (response.getFlag() != null) {
                                dealResponse(account, pwdMd5, response);
                            }
                        }
                    });
                }

            }
        }
    }

    private void dealResponse(String account, String pwdmd5, BindResultInfo_SMS response) {
        // On success, it marks the account as registered, records the user names, passes the
        // response to the launcher, and saves the credentials before the status callback and
        // dismiss.
        if (response.getFlag().equals("success")) {//成功
            PreferenceUitl.getInstance(mContext).saveString(ALREADYLOGIN, "1");
            UserLogin.setUserNickName(response.getUserNickName());
            UserLogin.setXYAccountName(response.getXyCloudUserName());
            InitInfo.saveAotuLoginname(mContext, response.getXyCloudUserName());
            Launcher.getInstance().callNativeLogin(5, response);
            //保存账号密码到本地
            String temp = pwdmd5 + "_" + Utils.getAPPName(mContext);
            saveToLocal(account, temp, Utils.getAPPName(mContext));//存用户名称 密码 应用名字

            if (loginStatus != null) {
                loginStatus.onComplete(true);
            }
            dismiss();
            LOG.i("登陆成功！", "");
        } else {
            if (loginStatus != null) {
                loginStatus.onComplete(false);
            }
            ToastUtil.show(mContext, "账号密码不匹配");
        }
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

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Writes the map to the account file only when something changed: the name is new, it differs
     * from the loaded account, the app name differs, or the stored string differs. For example,
     * saving "u1" with "abc_GameX" when that same pair was loaded does not write the file.
     */
    private void saveToLocal(String name, String pwd, String gamestr) {
        //本地文件不存在时从空表开始
        if (savedAccounts == null) {
            savedAccounts = new LRULinkedHashMap<>(10);
        }
        if (!savedAccounts.containsKey(name) || !name.equalsIgnoreCase(oName) || !ocurentGame.equalsIgnoreCase(gamestr) || !pwd.equals(savedAccounts.get(name))) {//如果之前存储的用户名不存在或者不相同，或者密码有变，则保存，否则不保存
            // Removing before put re-inserts the entry rather than overwriting it in place.
            if (savedAccounts.containsKey(name)) {
                savedAccounts.remove(name);
            }
            savedAccounts.put(name, pwd);
            FileUtil.saveObjectToFile(mContext, savedAccounts, FileUtil.ACCOUNT_FILE_NAME);
        }
    }

    /**
     * Reads the saved map from the account file. Both callers handle a null result, which initData
     * may get when nothing has been saved yet.
     */
    private LRULinkedHashMap<String, String> getInfoFromLocal() {
        return FileUtil.getObjectFromFile(mContext, FileUtil.ACCOUNT_FILE_NAME);

    }
}
