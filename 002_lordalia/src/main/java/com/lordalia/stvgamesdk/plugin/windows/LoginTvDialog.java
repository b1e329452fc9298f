/*
 * Presents the SDK login chooser as a dialog that adapts to portrait phones and landscape TV
 * screens. When the dialog is shown, the button set is built from a cached server config or a
 * default set, and a broadcast receiver for WeChat login results is registered. Any pending login
 * held by WxLoginHelper is consumed right away, and customer-service info is fetched. Each login
 * button gets one click handler and one focus handler, chosen by login type. The handlers open
 * sub-windows, start a third-party or scanner flow, or pass login info to the Launcher; a
 * successful result dismisses the dialog. The static INSTANCE lets other code close whichever
 * dialog is currently showing.
 */
package com.lordalia.stvgamesdk.plugin.windows;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Build;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lordalia.pay.virtual.XYSDK;
import com.lordalia.stvgamesdk.plugin.Launcher;
import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.ad.MyLOG;
import com.lordalia.stvgamesdk.plugin.ad.UMEvent;
import com.lordalia.stvgamesdk.plugin.bean.AsyncAccount;
import com.lordalia.stvgamesdk.plugin.bean.CustomListInfo;
import com.lordalia.stvgamesdk.plugin.bean.InitInfo;
import com.lordalia.stvgamesdk.plugin.bean.LoginBtnItem;
import com.lordalia.stvgamesdk.plugin.bean.LoginInfo;
import com.lordalia.stvgamesdk.plugin.bean.LoginStatus;
import com.lordalia.stvgamesdk.plugin.bean.OnlineSwitchUtils;
import com.lordalia.stvgamesdk.plugin.constant.ApiConstant;
import com.lordalia.stvgamesdk.plugin.constant.PluginConstants;
import com.lordalia.stvgamesdk.plugin.net.Api;
import com.lordalia.stvgamesdk.plugin.utils.DensityUtil;
import com.lordalia.stvgamesdk.plugin.utils.DeviceState;
import com.lordalia.stvgamesdk.plugin.utils.GsonUtil;
import com.lordalia.stvgamesdk.plugin.utils.LOG;
import com.lordalia.stvgamesdk.plugin.utils.NetWorkUtil;
import com.lordalia.stvgamesdk.plugin.utils.PreferenceUitl;
import com.lordalia.stvgamesdk.plugin.utils.QQUtil;
import com.lordalia.stvgamesdk.plugin.utils.StringUtils;
import com.lordalia.stvgamesdk.plugin.utils.ToastUtil;
import com.lordalia.stvgamesdk.plugin.utils.WxLoginHelper;
import com.lordalia.stvgamesdk.plugin.widgets.PercentLinearLayout;
import com.lordalia.stvgamesdk.plugin.widgets.PercentRelativeLayout;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class LoginTvDialog extends BaseDialog implements View.OnClickListener {
    /**
     * Orientation recorded by getLayout. It is static, so it holds the value from the most recent
     * getLayout call, and onShow reads it to hide the sync and guest buttons in portrait.
     */
    private static int ori;
    /**
     * Channel ids for which setSyncBtn hides the sync button even on a phone with the switch open.
     */
    private final String[] channels =
            {"lehihi","lehaihai", "leyoupay", "xiaoqi", "xiongmaowan", "TT","tt","youxifan", "ttpay", "tianqi","youhao","huaweitv"};
    private static final String TAG = "LoginTvDialog";
    /**
     * The dialog currently showing. It is set in onShow and cleared in onDismiss, so closeTvDialog
     * can reach it without holding a reference.
     */
    public static LoginTvDialog INSTANCE = null;
    private PercentLinearLayout btn_layout;
    private TextView tv_version;
    private TextView tv_Number;
    private static final String IS_PHONE = "LoginWindowIsPHone";
    /**
     * Preference key that onClick, setCanExit and the WeChat click handler write to.
     */
    public static final String CAN_SHOW_EXIT = "plugin_can_exit";
    private View contentView;
    private LoginByGuestWindow loginGuestWindow;
    private FastLoginDialog fastLoginDialog;
    private LoginSmsWindow loginSmsWindow;

    private GuestFocusChangeListener xiaoyFocusChangeListener;

    private GuestClickListener guestClickListener;
    private PercentRelativeLayout login_guest;
    private PercentRelativeLayout login_weichat;
    private PercentRelativeLayout login_phone;
    private PercentRelativeLayout sync_tv;
    private LinearLayout mCSInfo;
    private ImageView login_menu_guest_icon;
    private ImageView login_menu_phone_icon;
    private ImageView login_menu_weichat_icon;
    private ImageView login_sync_icon;
    private ImageView iv_center_cover;
    private XiaoyClickListener xiaoyClickListener;
    private ImageView mQRCode_pic;
    private TvDialogCallback callback;
    private Activity mActivity;
    /**
     * These three fields are filled only when the service info has status 1. onClick opens the
     * group window or joins the group only when qrUrl is non-empty.
     */
    private String qrUrl;
    private String qqNumber;
    private String mobileKey;
    private PhoneClickListener phoneClickListener;
    private PhoneFocusChangeListener phoneFocusChangeListener;
    private EditText et_username;
    private Button bt_login;
    private IWXAPI api;
    private static final String ACCESS_TOKEN = "wchat_access_token";
    private WeiChatFocusChangeListener weiChatFocusChangeListener;
    private WeiChatClicklistener weiChatClicklistener;

    private ThirdFocusChangeListener thirdFocusChangeListener;
    private ThirdClickListener thirdClickListener;


    private OnMenuClicked onMenuClicked;
    private ImageButton plugin_download;

    // 登录按钮的文字描述
    private TextView tv_guest_btn_desc;
    private TextView tv_weichat_btn_desc;
    private TextView tv_phone_btn_desc;
    private TextView tv_sync_btn_desc;

    /**
     * The ordinals are what LoginBtnItem stores: Guest=0, WeiXin=1, SMS=2, Other=3, Synch=4.
     * setLoginBtn compares against these numbers.
     */
    public static enum LoginType {
        Guest,      // 游客登录
        WeiXin,     // 微信登录
        SMS,        // 短信登录
        Other,      // 第三方登录
        Synch       // 同步账号
    }

    /**
     * 接收微信登录结果的广播。
     */
    private WxReceiver wxReceiver;

    /**
     * Preference key holding the first service-info entity as JSON, so initView can show it before
     * the network request returns.
     */
    private static final String CACHE_SERVICE_INFO = "LoginTvDialogServiceInfo";

    public LoginTvDialog(@NonNull Context context, TvDialogCallback callback) {
        super(context);
        this.callback = callback;
        mActivity = (Activity) context;
        // Setup runs on every show rather than in the constructor, so a re-shown dialog
        // re-registers the receiver, rebuilds its buttons and picks up any pending login again.
        setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                LoginTvDialog.INSTANCE = LoginTvDialog.this;

                wxReceiver = new WxReceiver();
                // The receiver must be registered before doLogin below, so a result broadcast
                // after the pending check is not lost.
                regisetReceiver("com.lordalia.remote.wx.login.received", wxReceiver);

                // setSyncBtn runs before resetBtn. A four-item config passed to setLoginBtn makes
                // sync_tv visible again, even when setSyncBtn hid it.
                setSyncBtn();
                resetBtn();
                // A value of 1 is Configuration.ORIENTATION_PORTRAIT, as recorded by getLayout. In
                // portrait, the sync and guest buttons are hidden whatever the config said.
                if(ori == 1) {
                    sync_tv.setVisibility(View.GONE);
                    login_guest.setVisibility(View.GONE);
                }
                InitInfo initInfo = WxLoginHelper.getInstance().getInitInfo();
                // Consumes login info stored by the helper before the dialog appeared. If it is
                // present, the dialog is dismissed at once, though initData and the start event
                // still run.
                doLogin(initInfo);
                initData();
                onUMEventStart();
            }
        });
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Clears INSTANCE only if it still points here, so dismissing an older dialog does
                // not drop a newer one that replaced it.
                if (LoginTvDialog.INSTANCE == LoginTvDialog.this) {
                    LoginTvDialog.INSTANCE = null;
                }
                if (wxReceiver != null) {
                    mActivity.unregisterReceiver(wxReceiver);
                }
                onUMEventEnd();
            }
        });
    }

    /**
     * Returns -1 only if the lookup throws. An unknown name makes getIdentifier return 0, which
     * callers must also treat as not found.
     */
    private int getDrawableIdByName(String dmName) {
        int id = -1;
        try {
            id = mContext.getResources().getIdentifier(dmName, "drawable", mContext.getPackageName());
        } catch (Throwable e) {
            LOG.i("获取三方登录按钮资源id错误", e.getMessage());
        }
        return id;
    }


    private void setSyncBtn() {
        // A null channel leaves containsCh false, so it never matches the list.
        List<String> ch = Arrays.asList(channels);
        boolean containsCh = false;
        if(Launcher.mChannel != null){
            containsCh = ch.contains(Launcher.mChannel);
        }
        boolean isopen = OnlineSwitchUtils.getInstance().isSwitchOpen("sync", Launcher.mChannel);
        // The sync button appears only on a phone whose channel is not in channels and whose
        // "sync" online switch is open. Otherwise the center cover image is also made invisible.
        if(DensityUtil.isPhone(getContext()) && !containsCh && isopen ){
            sync_tv.setVisibility(View.VISIBLE);
            sync_tv.setOnClickListener(new OnSyncBtnClicked());
        }else{
            sync_tv.setVisibility(View.GONE);
            iv_center_cover.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Builds the SMS and guest windows once per initView. Both report back through LoginStatus,
     * and success closes this dialog.
     */
    private void initDialog() {

        loginSmsWindow = new LoginSmsWindow(mContext, new LoginStatus() {
            @Override
            public void onComplete(boolean isSuccess) {
                if (isSuccess) {
                    dismissDialog();
                }
            }
        });
        loginGuestWindow = new LoginByGuestWindow(mContext, contentView, new LoginStatus() {
            @Override
            public void onComplete(boolean isSuccess) {
                if (isSuccess) {
                    dismissDialog();
                }
            }
        });
    }

    @Override
    public int getLayout() {
        // Portrait picks the phone layout and centers the window, and any other orientation picks
        // the TV layout. The choice is also stored in the static ori.
        int orientation = DeviceState.getOrientation(getContext());
        int layout = 0;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            getWindow().setGravity(Gravity.CENTER);
            LOG.i(TAG, "getLayout1");
            layout = R.layout.layout_login_phone;
            ori = Configuration.ORIENTATION_PORTRAIT;
        } else {
            LOG.i(TAG, "getLayout2");
            layout = R.layout.layout_login_tv;
            ori = Configuration.ORIENTATION_LANDSCAPE;
        }

        return layout;
    }

    @Override
    public void initView(View rooView) {
        contentView = rooView;
        iv_center_cover = (ImageView) rooView.findViewById(R.id.iv_center_cover);
        sync_tv = (PercentRelativeLayout) rooView.findViewById(R.id.plugin_sync_tv);
        login_guest = (PercentRelativeLayout) rooView.findViewById(R.id.plugin_login_guest);
        login_phone = (PercentRelativeLayout) rooView.findViewById(R.id.plugin_login_phone);
        login_weichat = (PercentRelativeLayout) rooView.findViewById(R.id.plugin_login_weichat);
        btn_layout = (PercentLinearLayout) rooView.findViewById(R.id.btn_layout);

        tv_guest_btn_desc = ((TextView) rooView.findViewById(R.id.tv_guest_btn_desc));
        tv_weichat_btn_desc = ((TextView) rooView.findViewById(R.id.tv_weichat_btn_desc));
        tv_phone_btn_desc = ((TextView) rooView.findViewById(R.id.tv_phone_btn_desc));
        tv_sync_btn_desc = ((TextView) rooView.findViewById(R.id.tv_sync_btn_desc));
        login_menu_guest_icon = ((ImageView) rooView.findViewById(R.id.login_menu_guest_icon));
        login_menu_phone_icon = ((ImageView) rooView.findViewById(R.id.login_menu_phone_icon));
        login_menu_weichat_icon = ((ImageView) rooView.findViewById(R.id.login_menu_weichat_icon));
        login_sync_icon = ((ImageView) rooView.findViewById(R.id.login_sync_icon));

        plugin_download = (ImageButton) rooView.findViewById(R.id.plugin_download);
        mCSInfo = (LinearLayout) rooView.findViewById(R.id.ll_cs_info);
        tv_version = (TextView) rooView.findViewById(R.id.tv_version);
        // Focus on the service panel is only reported to analytics. Clicks go through onClick via
        // initEvent.
        mCSInfo.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus) {
                    UMEvent.onEvent(mContext,"LOGIN_OPTION_service_btn_selected");
                }
            }
        });
        tv_Number = (TextView) rooView.findViewById(R.id.tv_qq_number);
        mQRCode_pic = (ImageView) rooView.findViewById(R.id.iv_qr_pic);

        // Gives the WeChat button initial focus so a TV remote starts on it.
        login_weichat.requestFocus();
        initEvent();
        // Returning true consumes every key event that reaches the root view.
        rooView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                return true;
            }
        });
        tv_Number.getPaint().setAntiAlias(true);

        // The download button defaults to hidden. INVISIBLE keeps its layout space, so the other
        // views do not shift.
        boolean showDownloadBtn = PreferenceUitl.getInstance(mContext).getBoolean("downloadBtnShow", false);
        if (showDownloadBtn) {
            plugin_download.setVisibility(View.VISIBLE);
        }else{
            plugin_download.setVisibility(View.INVISIBLE);
        }

        tv_version.setText("V" + PluginConstants.SDK_VERSION_NAME);

        // Shows the last cached service info immediately. initData later replaces it with fresh
        // data from the server.
        String cache = PreferenceUitl.getInstance(mContext).getString(CACHE_SERVICE_INFO,"");
        if(!StringUtils.isEmpty(cache)) {
            CustomListInfo.Entity entity = GsonUtil.parseJsonToBean(cache,CustomListInfo.Entity.class);
            setServiceInfo(entity);
        }

        // Runs last because the guest window takes contentView, which is assigned at the top of
        // this method.
        initDialog();
    }

    @Override
    public int getBackGroundColor() {
        return 0;
    }

    /**
     * Creates one listener instance per login kind. setLoginBtn shares these instances among the
     * buttons, so initEvent must run before resetBtn.
     */
    private void initEvent() {
        plugin_download.setOnClickListener(this);
        mCSInfo.setOnClickListener(this);

        weiChatClicklistener = new WeiChatClicklistener();
        phoneClickListener = new PhoneClickListener();
        xiaoyClickListener = new XiaoyClickListener();
        thirdClickListener = new ThirdClickListener();
        guestClickListener = new GuestClickListener();

        weiChatFocusChangeListener = new WeiChatFocusChangeListener();
        phoneFocusChangeListener = new PhoneFocusChangeListener();
        xiaoyFocusChangeListener = new GuestFocusChangeListener();
        thirdFocusChangeListener = new ThirdFocusChangeListener();

    }

    /**
     * 重新设置按钮数据.
     * UserLoginEventLoginBtn
     */
    private void resetBtn() {

        // The cached JSON decides which slots are used. With 1 item, only the guest slot is set.
        // With 3, the WeChat, phone and guest slots are set in order. With 4, the sync slot comes
        // third, before guest. Any other count, a null list or unparseable data falls back to
        // setNormal.
        String btnData = PreferenceUitl.getInstance(mContext).getString("UserLoginEventLoginBtn", "");
        LOG.i("获取登录按钮数据", btnData);
        LoginInfo info = GsonUtil.parseJsonToBean(btnData, LoginInfo.class);
        if (info == null) {
            LOG.i("按钮info数据为空 设置默认", btnData);
            setNormal();
        } else {
            List<LoginBtnItem> btnItems = info.getLoginBtnItems();

            LOG.i("获取登录按钮数据 btnItems.size() = ", "btnItems.size() = " + (btnItems != null ? btnItems.size() : null));

            if (btnItems != null) {
                setLayoutPadding( btnItems.size());
                if (btnItems.size() == 1) {
                    setLoginBtn(login_guest, login_menu_guest_icon, tv_guest_btn_desc,  btnItems.get(0));
                } else if (btnItems.size() == 3) {
                    setLoginBtn(login_weichat,  login_menu_weichat_icon, tv_weichat_btn_desc,   btnItems.get(0));
                    setLoginBtn(login_phone, login_menu_phone_icon, tv_phone_btn_desc,   btnItems.get(1));
                    setLoginBtn(login_guest, login_menu_guest_icon, tv_guest_btn_desc,   btnItems.get(2));
                } else if (btnItems.size() == 4) {
                    setLoginBtn(login_weichat,  login_menu_weichat_icon, tv_weichat_btn_desc,   btnItems.get(0));
                    setLoginBtn(login_phone, login_menu_phone_icon, tv_phone_btn_desc,    btnItems.get(1));
                    setLoginBtn(sync_tv, login_sync_icon, tv_sync_btn_desc,    btnItems.get(2));
                    setLoginBtn(login_guest, login_menu_guest_icon, tv_guest_btn_desc,   btnItems.get(3));
                } else {
                    LOG.i("按钮items数据为0 设置默认", btnData);
                    setNormal();
                }
            } else {
                LOG.i("按钮items数据为空 设置默认", btnData);
                setNormal();
            }
        }

        // On TV, focus is forced onto the WeChat slot whichever type it now holds, including in
        // touch mode.
        if (DensityUtil.isPhone(mContext) == false) {
            login_weichat.setFocusable(true);
            login_weichat.setFocusableInTouchMode(true);
            login_weichat.requestFocus();
            login_weichat.requestFocusFromTouch();
        }
    }



    /**
     * Padding is a share of screen height. For a height of 1080 px, one button gets 86 px top and
     * bottom (1080 × 0.08 = 86.4), and any other count gets 60 px (1080 × 0.056 = 60.48).
     */
    private void setLayoutPadding(int btnSize) {
        int height = DensityUtil.getScreenHeight(mContext);
        int padding = (int) (height * 0.056);
        int paddingOne = (int) (height * 0.08);
        if (btnSize == 1) {
            btn_layout.setPadding(0, paddingOne, 0, paddingOne);
        } else {
            btn_layout.setPadding(0, padding, 0, padding);
        }
    }

    /**
     * The default set is WeChat and SMS. The Guest-type item is added only when the device is not
     * in portrait, and setLoginBtn routes it to the account window rather than the fast guest
     * login.
     */
    private void setNormal() {
        LoginBtnItem item;
        item = new LoginBtnItem(LoginType.WeiXin.ordinal());
        setLoginBtn(login_weichat, login_menu_weichat_icon, tv_weichat_btn_desc,  item);

        item = new LoginBtnItem(LoginType.SMS.ordinal());
        setLoginBtn(login_phone, login_menu_phone_icon, tv_phone_btn_desc,  item);
        if(DeviceState.getOrientation(getContext()) != Configuration.ORIENTATION_PORTRAIT){
            item = new LoginBtnItem(LoginType.Guest.ordinal());
            setLoginBtn(login_guest, login_menu_guest_icon, tv_guest_btn_desc,  item);
        }
        return;
    }

    /**
     * Maps the item's numeric type to a handler pair, icon and label, then shows the slot. The
     * same slot can therefore hold any login type, depending on the config order.
     */
    private void setLoginBtn(PercentRelativeLayout imageButton, ImageView iv_icon, TextView tv_desc, LoginBtnItem item) {
        View.OnClickListener clickListener = null;
        View.OnFocusChangeListener focusChangeListener = null;

        int img;
        String desc;

        if (item.getLoginType() == LoginType.WeiXin.ordinal()) {
            clickListener = weiChatClicklistener;
            focusChangeListener = weiChatFocusChangeListener;
            desc = "微信登录";
            img = R.drawable.login_menu_weichat;
        } else if (item.getLoginType() == LoginType.SMS.ordinal()) {
            clickListener = phoneClickListener;
            focusChangeListener = phoneFocusChangeListener;
            img = R.drawable.login_menu_phone;
            desc = "手机号登录";
        } else if (item.getLoginType() == LoginType.Other.ordinal()) {

            clickListener = thirdClickListener;
            focusChangeListener = thirdFocusChangeListener;
            img = R.drawable.login_menu_account;
            // The ApiConstant.CHANNEL_SHIBOYUN channel gets a different label for the same
            // third-party flow.
            if (ApiConstant.CHANNEL_SHIBOYUN.equals(Launcher.mChannel)) {
                desc = "点击登录";
            } else {
                desc = "账号登录";
            }
        } else if (item.getLoginType() == 4) {
            // 服务端下发的游客登录类型
            clickListener = guestClickListener;
            focusChangeListener = xiaoyFocusChangeListener;
            img = R.drawable.login_menu_xiaoy;
            desc = "游客登录";
        } else {
            // Reached by type 0 (Guest) and any unrecognized value. These open LoginByGuestWindow.
            clickListener = xiaoyClickListener;
            focusChangeListener = xiaoyFocusChangeListener;
            desc = "小y账号登录";
            img = R.drawable.login_menu_xiaoy;
        }

        iv_icon.setImageResource(img);
        tv_desc.setText(desc);
        imageButton.setVisibility(View.VISIBLE);
        imageButton.setOnClickListener(clickListener);
        imageButton.setOnFocusChangeListener(focusChangeListener);
        return;
    }

    /**
     * Focus grows the button from 1.0 to 1.15 in both axes, and losing focus shrinks it back. Each
     * runs as one 100 ms animation.
     */
    private void scaleByFocus(ImageButton img, boolean hasFocus) {
        float start = 1f;
        float end = 1.15f;
        if (hasFocus == true) {
            start = 1f;
            end = 1.15f;
        } else {
            start = 1.15f;
            end = 1f;
        }
        ObjectAnimator oa1 = ObjectAnimator.ofFloat(img, "scaleX", start, end);
        ObjectAnimator oa2 = ObjectAnimator.ofFloat(img, "scaleY", start, end);
        AnimatorSet as2 = new AnimatorSet();
        as2.play(oa1).with(oa2);
        as2.setDuration(100);
        as2.start();
    }


    private void initData(){
        // Only the first list entity is used. It is cached before it is applied, so a later open
        // can show it offline.
        Api.customList(String.valueOf(Launcher.mAppId), new Api.ApiCallback<CustomListInfo>() {
            @Override
            public void onError(Exception e) {
                LOG.e("customList", "Exception:" + e.toString());
            }

            @Override
            public void onResponse(CustomListInfo info) {
                LOG.e("customList", "response:" + GsonUtil.toString(info));

                // A missing response, a flag other than "success" or an empty list leaves both the
                // cache and the current display untouched.
                if(info == null || !"success".equals(info.getFlag())){ return; }
                if(info.getList() == null || info.getList().isEmpty()){ return; }

                CustomListInfo.Entity list = info.getList().get(0);

                PreferenceUitl.getInstance(mContext).saveString(CACHE_SERVICE_INFO, GsonUtil.bean2Json(list));

                setServiceInfo(list);
            }


        });
    }

    /**
     * Does nothing for a null or hidden entity, or for the huaweitv channel, whatever the case.
     * Status 0 shows a phone number, and status 1 shows a group number and stores the data onClick
     * needs. Other statuses make the panel visible without changing its text.
     */
    private void setServiceInfo(CustomListInfo.Entity list) {
        if(list == null){ return; }
        if(list.isHiden()) { return; }
        if(Launcher.mChannel.equalsIgnoreCase("huaweitv")) { return; }


        mCSInfo.setVisibility(View.VISIBLE);
        if(list.getStatus() == 0){
            String serviceInfo = "客服电话: " + list.getPhoneNumber();
            tv_Number.setText(serviceInfo);
        }else if(list.getStatus() == 1){
            qrUrl = list.getImgPath();
            qqNumber = list.getQqNum();
            mobileKey = list.getMobileKey();
            tv_Number.setText("官方交流群: " + qqNumber);
        }
    }

    private void regisetReceiver(String tag_broadcast, BroadcastReceiver receiver) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(tag_broadcast);
        // From Android 13 an export flag is required. RECEIVER_NOT_EXPORTED accepts only
        // broadcasts sent from within this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mActivity.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            mActivity.registerReceiver(receiver, filter);
        }
    }

    /**
     * 执行登录
     */
    private void doLogin(InitInfo info) {
        // A null info does nothing. Otherwise the helper's stored info is cleared first, so the
        // same login is not replayed on the next show. The info is then passed to the Launcher's
        // native login, and the dialog closes.
        if (info != null) {
            WxLoginHelper.getInstance().setInitInfo(null);
            String accessToken = info.getAccessToken();
            String userName = info.getUserName();
            Launcher.getInstance().callNativeLogin(1, info);
            dismissDialog();
        }
    }

    @Override
    public void onClick(View v) {
        // Any click routed here sets the exit flag, even when the case below does nothing.
        setCanExit(mContext);

        switch (v.getId()) {
            case R.id.plugin_download:
                DownloadPhoneWindow downloadPhoneWindow = new DownloadPhoneWindow(mContext);
                downloadPhoneWindow.show();
                break;
            case R.id.ll_cs_info:
                UMEvent.onEvent(mContext,"LOGIN_OPTION_service_btn_clicked");
                // Nothing happens until status-1 service info has supplied qrUrl. Phones join the
                // group through mobileKey, and other devices show the QR-code window.
                if(!StringUtils.isEmpty(qrUrl)) {
                    if(DensityUtil.isPhone(mActivity)){
                        QQUtil.joinQQGroup(mobileKey);
                    }else {
                        CustomServiceWindow csWindow = new CustomServiceWindow(mActivity, qrUrl, qqNumber);
                        csWindow.show();
                    }
                }
                break;
        }
    }

    /**
     * Sends the same device and login-type map twice, once under a fixed event name and once under
     * a name with the SDK version added.
     */
    private void umevent(LoginType loginType) {
        HashMap<String, String> map = new HashMap<String, String>();
        boolean isPhone = DensityUtil.isPhone(null);
        String type = isPhone ? "Phone" : "TV";
        map.put("Device", type);
        map.put("LoginType", loginType.toString());
        UMEvent.onEvent(mContext, "PROC_clickLogin", map);
        UMEvent.onEvent(mContext, "PROC_clickLogin_" + PluginConstants.SDK_VERSION_NAME, map);
    }

    private void dismissDialog() {
        LoginTvDialog.this.dismiss();
    }

    /**
     * 关闭登录对话框
     */
    public static void closeTvDialog() {
        // Does nothing if no dialog was registered or it is no longer showing.
        if (INSTANCE != null && INSTANCE.isShowing()) {
            INSTANCE.dismissDialog();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean result = true;
        // With a callback set, the back key is forwarded on both down and up and is always
        // consumed. The exit prompt is requested only on the up event, and only when mAppId is at
        // least 1022. Without a callback, back falls through to the default handling.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && callback != null) {
            callback.onDispatchKeyEvent(event.getKeyCode(), event);
            LOG.i(TAG, "dispatchKeyEvent keyCode:" + event.getKeyCode());
            if (event.getAction() == KeyEvent.ACTION_UP && Launcher.mAppId >= 1022) {
                LOG.i(TAG, "dispatchKeyEvent showExit");
                Launcher.getInstance().showExit(0);
            }
        } else {
            result = super.dispatchKeyEvent(event);
        }
        return result;
    }

    public static void setCanExit(Context context) {
        PreferenceUitl.getInstance(context).saveBoolean(CAN_SHOW_EXIT, true);
    }

    public void setOnMenuClickedListener(OnMenuClicked onMenuClicked) {
        this.onMenuClicked = onMenuClicked;
    }

    public interface OnMenuClicked {
        public void run();
    }

    public static interface TvDialogCallback {
        public void onDispatchKeyEvent(int keyCode, KeyEvent event);
    }

    /**
     * Clears the cached synced account before starting the scanner, so the scan starts without the
     * previous sync.
     */
    private class OnSyncBtnClicked implements View.OnClickListener {
        @Override
        public void onClick(View v) {

            MyLOG.e("OnSyncBtnClicked");
            UMEvent.onEvent(mContext, "ACC_PH_clickSynch");
            umevent(LoginType.Synch);
            AsyncAccount.removeCache(mContext);
            Launcher.getInstance().startScanner();
        }
    }

    public class ThirdClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            UMEvent.onEvent(v.getContext(),"LOGIN_OPTION_third_btn_clicked");
            umevent(LoginType.Other);
            LOG.i("点击了三方登录", "------");
            // Both the Launcher's third-party login and XYSDK's login are started, in that order,
            // on each click.
            Launcher.getInstance().thirdLogin();
            XYSDK.getInstance().login();
        }
    }

    private class ThirdFocusChangeListener implements View.OnFocusChangeListener {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if(hasFocus) {
                UMEvent.onEvent(mContext,"LOGIN_OPTION_third_btn_selected");
            }
        }
    }

    private class WeiChatClicklistener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            UMEvent.onEvent(mContext,"LOGIN_OPTION_weichat_btn_clicked");
            umevent(LoginType.WeiXin);

            String packageName = getContext().getPackageName();
            // Phones, except for package names ending in .letv or .mitv, and any portrait device
            // use the WeChat app-registration flow. The remaining landscape devices show the
            // Launcher's WeChat login view, anchored on contentView.
            if ((DensityUtil.isPhone(getContext())
                    && !packageName.endsWith(".letv")
                    && !packageName.endsWith(".mitv"))
                    || DeviceState.getOrientation(mContext) == Configuration.ORIENTATION_PORTRAIT) {
                WxLoginHelper.getInstance().resetAsyncAccount();
                // The exit flag is stored as the negation of regToWeichat's result, so it is true
                // exactly when that call returns false.
                boolean canExit = !WxLoginHelper.getInstance().regToWeichat(mActivity, ApiConstant.getWeiChatAppId(mContext).getAppid());
                PreferenceUitl.getInstance(mContext).saveBoolean(CAN_SHOW_EXIT, canExit);
            } else {
                if (DeviceState.getOrientation(mContext) != Configuration.ORIENTATION_PORTRAIT) {
                    Launcher.getInstance().showLoginWeichat(contentView);
                }
            }
        }
    }

    private class WeiChatFocusChangeListener implements View.OnFocusChangeListener {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if(hasFocus) {
                UMEvent.onEvent(mContext,"LOGIN_OPTION_weichat_btn_selected");
            }
        }
    }

    private class PhoneClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            UMEvent.onEvent(mContext,"LOGIN_OPTION_sms_btn_clicked");
            umevent(LoginType.SMS);
            // Shows the window only if initView has already built it and it is not already open,
            // so repeated clicks do not stack it.
            if (loginSmsWindow != null && !loginSmsWindow.isShowing()) {
                loginSmsWindow.show();
            }
        }
    }

    private class PhoneFocusChangeListener implements View.OnFocusChangeListener {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if(hasFocus) {
                UMEvent.onEvent(mContext,"LOGIN_OPTION_sms_btn_selected");
            }
        }
    }

    private class XiaoyClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            UMEvent.onEvent(mContext,"LOGIN_OPTION_guest_btn_clicked");
            umevent(LoginType.Guest);
            if (loginGuestWindow != null && !loginGuestWindow.isShowing()) {
                loginGuestWindow.show();
            }
        }
    }

    private class GuestFocusChangeListener implements View.OnFocusChangeListener {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if(hasFocus) {
                UMEvent.onEvent(mContext,"LOGIN_OPTION_guest_btn_selected");
            }
        }
    }


    private class GuestClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Stops with a toast when there is no network, and ignores the click while a
            // fast-login dialog is already open. Otherwise a new dialog is built on each click.
            boolean isConnect = NetWorkUtil.isNetworkConnected(mContext);
            if (!isConnect) {
                ToastUtil.show(mContext, "网络异常,请检查网络");
                return;
            }
            if(fastLoginDialog!= null && fastLoginDialog.isShowing()){
                return;
            }
            fastLoginDialog = new FastLoginDialog(mContext, new LoginStatus() {
                @Override
                public void onComplete(boolean isSuccess) {
                    if (isSuccess) {
                        // Dismisses this login dialog, not the fast-login dialog, once the fast
                        // login succeeds.
                        dismiss();
                    }
                }
            });
            fastLoginDialog.show();
        }
    }

    /**
     * 接收微信登录信息广播
     */
    private class WxReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The info may be null if the extra is missing. In that case doLogin does nothing and
            // the dialog stays open.
            InitInfo info = intent.getParcelableExtra("wx_login_info");
            LOG.e("WxReceiver", "Receiver...WxLoginInfo:" + GsonUtil.toString(info));
            doLogin(info);
        }
    }
}
