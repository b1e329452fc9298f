/*
 * A dialog for setting or changing the account password in one of three modes, chosen through
 * setCurrentType before it is shown: setting a fresh password, resetting it with a phone number
 * and SMS code given through setPhoneNumberAndCode, or changing it after entering the old one.
 * When the dialog is shown, firstPWDTipShow sets the title and shows or hides the old-password
 * field and forgot button to suit the mode. Pressing OK runs subNewPWD. It checks both entries
 * locally, MD5-hashes the new password and calls the server method for the current mode. On
 * success each branch saves the returned user token, rewrites the local saved-account entry
 * through deleteFromLocal and closes the dialog.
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

import com.lordalia.stvgamesdk.plugin.Launcher;
import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.bean.BindResultInfo_SMS;
import com.lordalia.stvgamesdk.plugin.bean.InitInfo;
import com.lordalia.stvgamesdk.plugin.bean.RePWDResult;
import com.lordalia.stvgamesdk.plugin.bean.UCUserInfo;
import com.lordalia.stvgamesdk.plugin.business.UserLogin;
import com.lordalia.stvgamesdk.plugin.net.Api;
import com.lordalia.stvgamesdk.plugin.net.JsonCallback;
import com.lordalia.stvgamesdk.plugin.utils.DisplayHelper;
import com.lordalia.stvgamesdk.plugin.utils.Encrypt;
import com.lordalia.stvgamesdk.plugin.utils.FileUtil;
import com.lordalia.stvgamesdk.plugin.utils.LOG;
import com.lordalia.stvgamesdk.plugin.utils.LRULinkedHashMap;
import com.lordalia.stvgamesdk.plugin.utils.PreferenceUitl;
import com.lordalia.stvgamesdk.plugin.utils.ToastUtil;
import com.lordalia.stvgamesdk.plugin.utils.UserInfoChangeObservable;
import com.lordalia.stvgamesdk.plugin.utils.Util;
import com.lordalia.stvgamesdk.plugin.utils.Utils;
import com.lordalia.stvgamesdk.plugin.widgets.PercentLinearLayout;

public class UserRePWDDialog extends BaseDialog{
    /**
     * Public preference key saved as true after a successful change in the TYPE_NEW_PWD and
     * TYPE_REBY_OLDPWD branches; the phone branch does not write it.
     */
    public static final String PRE_KEY_ISRESETPWD = "isresetedped";
    private static final String TAG="UserRePWDDialog";
    private PercentLinearLayout ll_left_mine;
    /**
     * Holds one of the TYPE_ constants and stays 0 (TYPE_NEW_PWD) unless setCurrentType is called;
     * it is read both when the dialog is shown and when it submits.
     */
    private int currentType;
    private TopBarLayout topBarLayout;
    private EditText et_new_pwd;
    private EditText et_re_new_pwd;
    private Button bt_ok;
    private Button tv_foget;
    /**
     * Used only by the TYPE_REBY_PHONE request; stays an empty string unless setPhoneNumberAndCode
     * is called, and the same holds for phoneCode.
     */
    private String phoneNumber="";
    /**
     * Read by onTouchEvent to decide whether a tap falls outside the left part of the screen.
     */
    private int screenWidth;
    private String phoneCode="";
    private EditText et_orgin_pwd;
    private View view1;


    /**
     * 直接设置新密码的type
     *
     */
    public static final int TYPE_NEW_PWD=0;
    /**
     * 手机重新设置密码
     *
     */
    public static final int TYPE_REBY_PHONE=1;
    /**
     * 根据原密码来重新设置密码
     */
    public static final int TYPE_REBY_OLDPWD=2;

    public UserRePWDDialog(@NonNull Context context) {
        super(context);
        // Element 0 of the returned size is taken as the width; nothing else in this class sets
        // the field again, so it keeps the width measured at construction.
        screenWidth = DisplayHelper.getRealScreenSize(context)[0];

    }
    public int getCurrentType() {
        return currentType;
    }

    /**
     * Call this before show(): the show listener reads the type to lay out the fields, while
     * subNewPWD reads it again on each submit.
     */
    public void setCurrentType(int currentType) {
        this.currentType = currentType;
    }
    /**
     * Both values go unchanged to Api.setNewPWDByCode; this class does not check them.
     */
    public void setPhoneNumberAndCode(String phoneNumber,String code) {
        this.phoneNumber = phoneNumber;
        this.phoneCode = code;
    }


    @Override
    public int getLayout() {
       return  R.layout.layout_re_pwd_dialog;
    }

    @Override
    public void initView(View rooView) {
        ll_left_mine = (PercentLinearLayout)rooView.findViewById(R.id.ll_left_mine);
        et_orgin_pwd = (EditText) findViewById(R.id.et_orgin_pwd);
        view1 = findViewById(R.id.view1);
        et_new_pwd = (EditText) findViewById(R.id.et_new_pwd);
        et_re_new_pwd = (EditText) findViewById(R.id.et_re_new_pwd);
        bt_ok = (Button) findViewById(R.id.bt_ok);
        bt_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                subNewPWD();
            }
        });
        tv_foget = (Button) findViewById(R.id.tv_foget);
        // The forgot button is made focusable so key navigation can reach it, and the listener
        // below changes its text color to mark focus.
        tv_foget.setFocusable(true);
        tv_foget.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){

                    tv_foget.setTextColor(Color.parseColor("#6fb538"));
                }else{
                    tv_foget.setTextColor(Color.parseColor("#999999"));

                }
            }
        });
        tv_foget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new FindPWDByCSDialog is built on every click and shown over this dialog,
                // which stays open.
                FindPWDByCSDialog findPWDByCSDialog = new FindPWDByCSDialog(mContext);
                findPWDByCSDialog.show();
            }
        });
        topBarLayout = (TopBarLayout)rooView.findViewById(R.id.rl_title);
        topBarLayout.setTitleAndAction("设置新密码", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        //对这个对话框的初始化
        setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // The layout is set on each show, not in initView, so a type set after
                // construction but before show() still takes effect.
                firstPWDTipShow();


            }
        });
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                dismiss();
            }
        });

    }

    /**
     * Checks run in order: both fields filled, both pass Util.isPWDLegal, then both equal. The
     * first check that fails shows a toast and returns before any request. For example "abc123"
     * and "abc124" pass the first two checks and stop at the mismatch toast.
     */
    private void subNewPWD() {
        String newPwd = et_new_pwd.getText().toString().trim();
        String reNewPwd = et_re_new_pwd.getText().toString().trim();
        if(TextUtils.isEmpty(newPwd)||TextUtils.isEmpty(reNewPwd)){
            ToastUtil.show(mContext,"请输入6-16位数字或字符");
            return;

        }
        if(!Util.isPWDLegal(newPwd)||!Util.isPWDLegal(reNewPwd)){
            ToastUtil.show(mContext,"请输入6-16位数字或字符");
            return;
        }

        if(!newPwd.equals(reNewPwd)){
            ToastUtil.show(mContext,"两次输入密码不一致");

            return;
        }
            // Every request uses the account name from InitInfo.getXyCloudUsername, while the
            // nickname from the login's InitInfo serves only as the key in the local saved-account
            // map.
            UserLogin userLogin = Launcher.getInstance().getUserLogin();
            InitInfo initInfo = userLogin.getInitInfo();
            String xyAccountName = InitInfo.getXyCloudUsername(mContext);
            String username = initInfo.getUserNickName();
            // The new password leaves this method only as this MD5 hash, both in requests and in
            // the local file.
            String md5Pwd = Util.md5(newPwd);
            LOG.e("devtag","xyAccountName:"+xyAccountName+",username:"+username);
        if(getCurrentType()==TYPE_NEW_PWD){
            // Only this branch shows and hides the loading view around its request.
            showLoadingView();
            // The device ID and Wi-Fi MAC address are each MD5-encoded. They are sent with the app
            // name, the account name and the hashed password.
            Api.xyFastLogin(Launcher.mAppName,
                    Encrypt.encryptToMD5(Utils.getDeviceID(mContext)),
                    Encrypt.encryptToMD5(Utils.getLocalMacAddressFromWifiInfo(mContext)),
                    xyAccountName, md5Pwd, new Api.ApiCallback<BindResultInfo_SMS>() {
                        @Override
                        public void onError(Exception e) {
                            hideLoadingView();

                            ToastUtil.show(mContext,"设置失败");

                        }

                        @Override
                        public void onResponse(BindResultInfo_SMS response) {
                            hideLoadingView();
                            // A null response only hides the loading view and shows no toast, so
                            // the dialog stays open.
                            if(response != null) {
                                if (response.getFlag().equalsIgnoreCase("success")) {
                                    // With an empty phone number, only the nickname entry of the
                                    // saved-account map is rewritten.
                                    deleteFromLocal(username,"",md5Pwd);
                                    InitInfo.saveUserTk(mContext, response.getUserTk());
                                    PreferenceUitl.getInstance(mContext).saveBoolean(PRE_KEY_ISRESETPWD, true);
                                    ToastUtil.show(mContext, "设置成功");
                                    // This runs after the new token is saved because getServerInfo
                                    // fetches nothing when no token is stored.
                                    getServerInfo();
                                    dismiss();
                                } else {
                                    ToastUtil.show(mContext, "设置失败");

                                }
                            }
                        }
                    });
        }else if(getCurrentType()==TYPE_REBY_OLDPWD){
            // The old password is not checked locally; whatever was typed, even nothing, is hashed
            // and sent, and the server's flag decides the result.
            String oldPwd = et_orgin_pwd.getText().toString().trim();
            Api.updatePWDByXYAccount(xyAccountName, Util.md5(oldPwd),md5Pwd, new JsonCallback<RePWDResult>() {
                @Override
                public void onError(Exception e) {
                    ToastUtil.show(mContext,"修改失败");


                }

                @Override
                public void onResponse(RePWDResult response) {
                    if(response != null) {
                        String flag = response.getFlag();
                        // Apart from "success", only flags 401, 402, 403 and 405 show a message;
                        // any other flag leaves the dialog open without a toast.
                        if (flag.equalsIgnoreCase("success")) {
                            deleteFromLocal(username,"",md5Pwd);
                            InitInfo.saveUserTk(mContext, response.getUserTk());
                            PreferenceUitl.getInstance(mContext).saveBoolean(PRE_KEY_ISRESETPWD, true);
                            ToastUtil.show(mContext,"修改成功");
                            dismiss();
                        } else if (flag.equalsIgnoreCase("401")) {
                            ToastUtil.show(mContext,"参数不能为空");
                        } else if (flag.equalsIgnoreCase("402")) {
                            ToastUtil.show(mContext,"新密码与原密码相同");
                        } else if (flag.equalsIgnoreCase("403")) {
                            ToastUtil.show(mContext,"用户不存在");
                        } else if (flag.equalsIgnoreCase("405")) {
                            ToastUtil.show(mContext,"原密码错误");
                        }
                    }
                }
            });
        }else if(getCurrentType()==TYPE_REBY_PHONE){
            // Also sends the phone number and SMS code given through setPhoneNumberAndCode,
            // together with the app name.
            Api.setNewPWDByCode(xyAccountName, phoneNumber, md5Pwd, Launcher.mAppName, phoneCode, new JsonCallback<RePWDResult>() {
                @Override
                public void onError(Exception e) {
                    ToastUtil.show(mContext,"修改失败");

                }

                @Override
                public void onResponse(RePWDResult response) {
                    if(response != null) {
                        if (response.getFlag().equalsIgnoreCase("success")) {
                            String s = Util.md5(newPwd)+"_"+Utils.getAPPName(mContext);
                            // The phone number is passed here, so a saved entry keyed by the phone
                            // number is also removed, and the new hash is stored under the
                            // nickname only.
                            deleteFromLocal(username,phoneNumber,md5Pwd);
                            InitInfo.saveUserTk(mContext, response.getUserTk());
                            ToastUtil.show(mContext,"修改成功");
                            dismiss();
                        } else {
                            // On failure the server's own message is shown, but only when both the
                            // flag and the message are non-empty.
                            if(!TextUtils.isEmpty(response.getFlag())&&!TextUtils.isEmpty(response.getResultMessage())){
                                ToastUtil.show(mContext,response.getResultMessage());

                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Only TYPE_REBY_OLDPWD shows the old-password field, its divider view1 and the forgot button.
     * The other modes set them to GONE, so they take no space in the layout.
     */
    private void firstPWDTipShow(){
        if(getCurrentType()==TYPE_REBY_OLDPWD){
            topBarLayout.setTitle("修改密码");
            et_orgin_pwd.setVisibility(View.VISIBLE);
            view1.setVisibility(View.VISIBLE);
            tv_foget.setVisibility(View.VISIBLE);
        }else{
            topBarLayout.setTitle("设置新密码");
            et_orgin_pwd.setVisibility(View.GONE);
            view1.setVisibility(View.GONE);

            tv_foget.setVisibility(View.GONE);

        }
    }


    @Override
    public int getBackGroundColor() {
        return Color.parseColor("#00000000");
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            // Back on key-down closes the dialog, and the event is still passed to the superclass
            // afterwards.
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                dismiss();

            }


        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            float x = event.getRawX();
            // A tap to the right of 43% of the screen width also closes the mine and user-center
            // dialogs through their static methods. On a 1920-pixel screen the cutoff is
            // (int)825.6 = 825, so x = 826 closes all three.
            if (x > (int)(screenWidth*0.43)) {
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

    /**
     * 更新本地，如果有本地账号才进行更新
     * @param name
     * @param pwdmd5
     */
    private void deleteFromLocal(String name,String phoneNumber, String pwdmd5) {
        // An empty nickname returns at once without reading the file.
        if(TextUtils.isEmpty(name)){
            return;
        }
        // The map is changed only if it already holds the nickname, so an account that was never
        // saved locally is not added.
        LRULinkedHashMap<String, String> savedAccounts = FileUtil.getObjectFromFile(mContext, FileUtil.ACCOUNT_FILE_NAME);
        if(savedAccounts != null && savedAccounts.containsKey(name)){
            savedAccounts.remove(name);
            if(!TextUtils.isEmpty(phoneNumber)) {
                if (savedAccounts.containsKey(phoneNumber)) {
                    savedAccounts.remove(phoneNumber);
                }
            }

            // The stored value is the hash and the app name joined by an underscore, in the form
            // <hash>_<app name>. The whole map is then written back to the file.
            String temp = pwdmd5 + "_" + Utils.getAPPName(mContext);
            savedAccounts.put(name, temp);
            FileUtil.saveObjectToFile(mContext, savedAccounts, FileUtil.ACCOUNT_FILE_NAME);
        }
    }

    /**
     * Fetches user info only when a token is stored. On response the info is cached and passed to
     * UserInfoChangeObservable.notifyChanged; errors are ignored.
     */
    public void getServerInfo(){
        String userTk = InitInfo.getUserTk(mContext);
        if(!TextUtils.isEmpty(userTk)){
            Api.ucGetUserInfo(mContext, new JsonCallback<UCUserInfo>() {
                @Override
                public void onError(Exception e) {

                }

                @Override
                public void onResponse(UCUserInfo response) {
                    UCUserInfo.saveCache(mContext,response );
                    UserInfoChangeObservable.getInstance().notifyChanged(response);

                }
            });

        }

    }
}
