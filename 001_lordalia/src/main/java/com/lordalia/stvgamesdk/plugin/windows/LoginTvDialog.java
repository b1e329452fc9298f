/*
 * Shows the login choice dialog and routes the chosen method to its own window or login call. When
 * the dialog is shown it registers a receiver for login results, configures the sync button,
 * rebuilds the login buttons from cached JSON, replays any pending login held by WxLoginHelper,
 * and refreshes customer service info over the network. initView creates the listener objects
 * through initEvent, and setLoginBtn later hands them to the button slots, so initEvent has to run
 * before resetBtn. The static INSTANCE points at the dialog currently shown, so closeTvDialog and
 * successful logins from other windows can close it.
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
import android.os.Build;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.View;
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
import com.lordalia.stvgamesdk.plugin.bean.SyncSwitch;
import com.lordalia.stvgamesdk.plugin.constant.ApiConstant;
import com.lordalia.stvgamesdk.plugin.constant.PluginConstants;
import com.lordalia.stvgamesdk.plugin.net.Api;
import com.lordalia.stvgamesdk.plugin.utils.DensityUtil;
import com.lordalia.stvgamesdk.plugin.utils.GsonUtil;
import com.lordalia.stvgamesdk.plugin.utils.LOG;
import com.lordalia.stvgamesdk.plugin.utils.PreferenceUitl;
import com.lordalia.stvgamesdk.plugin.utils.QQUtil;
import com.lordalia.stvgamesdk.plugin.utils.StringUtils;
import com.lordalia.stvgamesdk.plugin.utils.WxLoginHelper;
import com.lordalia.stvgamesdk.plugin.widgets.PercentLinearLayout;
import com.lordalia.stvgamesdk.plugin.widgets.PercentRelativeLayout;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Handles clicks for the download button and the service info area itself; each login slot gets
 * one of the inner listener objects instead, chosen by login type.
 */
public class LoginTvDialog extends BaseDialog implements
        View.OnClickListener {

    /**
     * Set when the dialog is shown and cleared on dismiss only if it still points at this dialog,
     * so dismissing an older dialog cannot clear the reference to a newer one.
     */
    public static LoginTvDialog INSTANCE = null;
    private OnMenuClicked onMenuClicked;
    private LoginGuestWindow loginGuestWindow;
    private LoginSmsWindow loginSmsWindow;
    private View contentView;
    private IWXAPI api;
    private WxReceiver wxReceiver;
    private Activity mActivity;

    private static final String ACCESS_TOKEN = "wchat_access_token";
    private TextView tv_Number;
    private ImageView mQRCode_pic;
    /**
     * Preference key set to true by setCanExit on every onClick of this dialog, and set by the
     * weichat listener to the negation of the registration result.
     */
    public static final String CAN_SHOW_EXIT = "plugin_can_exit";
    private String mobileKey;
    private String qqNumber;
    private LinearLayout mCSInfo;
    private String qrUrl;

    /**
     * Case-sensitive exact matches against Launcher.mChannel, which is why both "TT" and "tt"
     * appear; a match hides the sync button.
     */
    private final String[] channels = new String[]{"lehihi","lehaihai","leyoupay","xiaoqi","xiongmaowan","TT","tt","youxifan","ttpay"};
    private TvDialogCallback callback;
    private TextView tv_version;
    /**
     * Preference key holding the JSON of the last first service entry, so initView can show
     * service info before the network reply arrives.
     */
    private static final String CACHE_SERVICE_INFO = "LoginTvDialogServiceInfo";
    private PercentLinearLayout btn_layout;
    private ImageView iv_center_cover;
    private PercentRelativeLayout sync_tv;
    private PercentRelativeLayout login_guest,login_phone,login_weichat;
    private TextView tv_guest_btn_desc,tv_weichat_btn_desc,tv_phone_btn_desc;
    private ImageView login_menu_guest_icon,login_menu_phone_icon,login_menu_weichat_icon;
    private ImageButton plugin_download;

    /**
     * The context is cast to Activity, so a non-Activity context throws here; the receiver is
     * registered and unregistered on that Activity.
     */
    public LoginTvDialog(@NonNull Context context, TvDialogCallback callback) {
        super(context);
        this.callback = callback;
        this.mActivity = (Activity) context;
        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                // INSTANCE is set first, and the receiver is registered before doLogin, because
                // doLogin may dismiss at once and the dismiss listener then unregisters the
                // receiver.
                LoginTvDialog.INSTANCE = LoginTvDialog.this;
                wxReceiver = new WxReceiver();
                regisetReceiver("com.lordalia.remote.wx.login.received", wxReceiver);
                setSyncBtn();
                resetBtn();
                // A login result that arrived while no dialog was shown is held by WxLoginHelper;
                // a non-null value logs in and closes the dialog straight away, though initData
                // and the start event still run afterwards.
                InitInfo initInfo = WxLoginHelper.getInstance().getInitInfo();
                doLogin(initInfo);
                initData();
                onUMEventStart();
            }
        });
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Identity check so a later dialog that has already replaced INSTANCE keeps its
                // reference.
                if(LoginTvDialog.INSTANCE == LoginTvDialog.this){
                    LoginTvDialog.INSTANCE = null;
                }
                // wxReceiver is only assigned in onShow, so a dialog dismissed without ever being
                // shown skips unregistering.
                if(wxReceiver != null){
                    mActivity.unregisterReceiver(wxReceiver);
                }
                onUMEventEnd();
            }
        });
    }

    /**
     * Shows the sync button only on a phone whose channel is not in channels and when SyncSwitch
     * exists and is open for that channel; a null channel skips the list check and goes on to
     * isOpen.
     */
    private void setSyncBtn(){
        List<String> ch = Arrays.asList(channels);
        boolean containsCh = false;
        if (Launcher.mChannel != null){
            containsCh = ch.contains(Launcher.mChannel);
        }
        SyncSwitch syncSwitch = SyncSwitch.getSyncSwich();
        if(!DensityUtil.isPhone(getContext()) || containsCh || syncSwitch == null || !syncSwitch.isOpen(Launcher.mChannel)){
            sync_tv.setVisibility(View.GONE);
            // INVISIBLE rather than GONE, so the cover keeps its place in the layout.
            iv_center_cover.setVisibility(View.INVISIBLE);
        }else{
            sync_tv.setVisibility(View.VISIBLE);
            sync_tv.setOnClickListener(new OnSyncBtnClicked());
        }
    }
    /**
     * Both sub-windows are built once here; each closes this dialog only when it reports true, so
     * a failed login leaves the choice screen open.
     */
    private void initDialog(){
        loginSmsWindow = new LoginSmsWindow(mContext, new LoginStatus() {
            @Override
            public void onComplete(boolean flag) {
                if (flag){
                    dismissDialog();
                }
            }
        });
        loginGuestWindow = new LoginGuestWindow(mContext,contentView,new LoginStatus() {
            @Override
            public void onComplete(boolean flag) {
                if(flag){
                    dismissDialog();
                }
            }
        });
    }

    @Override
    public int getLayout() {
        return R.layout.layout_login_tv;
    }

    @Override
    public void initView(View rooView) {
        iv_center_cover = (ImageView) rooView.findViewById(R.id.iv_center_cover);
        sync_tv = (PercentRelativeLayout) rooView.findViewById(R.id.plugin_sync_tv);
        login_guest = (PercentRelativeLayout) rooView.findViewById(R.id.plugin_login_guest);
        login_phone = (PercentRelativeLayout) rooView.findViewById(R.id.plugin_login_phone);
        login_weichat = (PercentRelativeLayout) rooView.findViewById(R.id.plugin_login_weichat);
        btn_layout = (PercentLinearLayout) rooView.findViewById(R.id.btn_layout);
        tv_guest_btn_desc = (TextView) rooView.findViewById(R.id.tv_guest_btn_desc);
        tv_weichat_btn_desc = (TextView) rooView.findViewById(R.id.tv_weichat_btn_desc);
        tv_phone_btn_desc = (TextView) rooView.findViewById(R.id.tv_phone_btn_desc);
        login_menu_guest_icon = (ImageView) rooView.findViewById(R.id.login_menu_guest_icon);
        login_menu_phone_icon = (ImageView) rooView.findViewById(R.id.login_menu_phone_icon);
        login_menu_weichat_icon = (ImageView) rooView.findViewById(R.id.login_menu_weichat_icon);
        plugin_download = (ImageButton) rooView.findViewById(R.id.plugin_download);
        mCSInfo = (LinearLayout) rooView.findViewById(R.id.ll_cs_info);
        tv_version = (TextView) rooView.findViewById(R.id.tv_version);
        mCSInfo.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if(b){
                    UMEvent.onEvent(mContext, "LOGIN_OPTION_service_btn_selected");
                }
            }
        });
        tv_Number = (TextView) rooView.findViewById(R.id.tv_qq_number);
        mQRCode_pic = (ImageView) rooView.findViewById(R.id.iv_qr_pic);
        // Initial focus goes to the weichat slot so a remote control starts on the first button.
        login_weichat.requestFocus();
        initEvent();
        // Returns true for every key, so key events delivered to the root view's listener are
        // consumed there; the back key is caught earlier in dispatchKeyEvent when a callback
        // exists.
        rooView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                return true;
            }
        });
        tv_Number.getPaint().setAntiAlias(true);
        // Defaults to false, and INVISIBLE keeps the button's space, so the layout does not shift.
        boolean showDownloadBtn = PreferenceUitl.getInstance(mContext).getBoolean("downloadBtnShow", false);
        if(showDownloadBtn){
            plugin_download.setVisibility(View.VISIBLE);
        }else{
            plugin_download.setVisibility(View.INVISIBLE);
        }
        tv_version.setText("V" + PluginConstants.SDK_VERSION_NAME);
        // Shows the last cached service entry at once; initData replaces it if the request
        // succeeds.
        String cache = PreferenceUitl.getInstance(mContext).getString(CACHE_SERVICE_INFO,"");
        if(!StringUtils.isEmpty(cache)){
            CustomListInfo.Entity entity = GsonUtil.parseJsonToBean(cache, CustomListInfo.Entity.class);
            setServiceInfo(entity);
        }
        initDialog();
    }

    @Override
    public int getBackGroundColor() {
        return 0;
    }

    private void initEvent(){
        plugin_download.setOnClickListener(this);
        mCSInfo.setOnClickListener(this);
        weiChatClicklistener = new WeiChatClicklistener();
        phoneClickListener = new PhoneClickListener();
        guestClickListener = new GuestClickListener();
        thirdClickListener = new ThirdClickListener();
        weiChatFocusChangeListener = new WeiChatFocusChangeListener();
        phoneFocusChangeListener = new PhoneFocusChangeListener();
        guestFocusChangeListener = new GuestFocusChangeListener();
        thirdFocusChangeListener = new ThirdFocusChangeListener();
    }
    /**
     * Builds the buttons from cached JSON under "UserLoginEventLoginBtn". Only counts of 1 and 3
     * are honoured: one item fills the guest slot, three items fill the weichat, phone and guest
     * slots in order. Any other count, a null list or unparseable data falls back to setNormal.
     * For example, a list of two items still gets the multi-button padding and then the three
     * default buttons.
     */
    private void resetBtn() {
        String btnData = PreferenceUitl.getInstance(mContext).getString("UserLoginEventLoginBtn", "");
        LOG.i("获取登录按钮数据",btnData);
        LoginInfo info = GsonUtil.parseJsonToBean(btnData, LoginInfo.class);
        if(info != null){
            List<LoginBtnItem> btnItems = info.getLoginBtnItems();
            if(btnItems != null){
                setLayoutPadding(btnItems.size());
                if(btnItems.size() == 1){
                    setLoginBtn(login_guest,login_menu_guest_icon,tv_guest_btn_desc,btnItems.get(0));
                }else if(btnItems.size() == 3){
                    setLoginBtn(login_weichat,login_menu_weichat_icon,tv_weichat_btn_desc,btnItems.get(0));
                    setLoginBtn(login_phone,login_menu_phone_icon,tv_phone_btn_desc,btnItems.get(1));
                    setLoginBtn(login_guest,login_menu_guest_icon,tv_guest_btn_desc,btnItems.get(2));
                }else{
                    LOG.i("按钮items数据为0 设置默认",btnData);
                    setNormal();
                }
            }else{
                LOG.i("按钮items数据为空 设置默认",btnData);
                setNormal();
            }
        }else{
            LOG.i("按钮info数据为空 设置默认",btnData);
            setNormal();
        }
        // On non-phone devices focus is forced onto the first slot so remote navigation starts
        // there.
        if (!DensityUtil.isPhone(mContext)){
            login_weichat.setFocusable(true);
            login_weichat.setFocusableInTouchMode(true);
            login_weichat.requestFocus();
            login_weichat.requestFocusFromTouch();
        }
    }
    // 设置按钮区域布局padding
    private void setLayoutPadding(int btnSize){
        int height = DensityUtil.getScreenHeight(mContext);
        int padding = (int) (height * 0.056);
        int paddingOne = (int) (height * 0.08);
        if(btnSize == 1){
            btn_layout.setPadding(0,paddingOne,0,paddingOne);
        }else{
            btn_layout.setPadding(0,padding,0,padding);
        }
    }

    // 设置默认的三个按钮
    private void setNormal(){
        setLoginBtn(login_weichat,login_menu_weichat_icon,tv_weichat_btn_desc,new LoginBtnItem(1));
        setLoginBtn(login_phone,login_menu_phone_icon,tv_phone_btn_desc,new LoginBtnItem(2));
        setLoginBtn(login_guest,login_menu_guest_icon,tv_guest_btn_desc,new LoginBtnItem(0));
    }
    // 设置按钮
    private void setLoginBtn(PercentRelativeLayout imageButton,ImageView icon,TextView desc,LoginBtnItem btnItem){
        View.OnClickListener onClickListener;
        View.OnFocusChangeListener onFocusChangeListener;
        String descString;
        int iconInt;
        if(btnItem.getLoginType()  == 1){
            onClickListener = weiChatClicklistener;
            onFocusChangeListener = weiChatFocusChangeListener;
            descString = "微信登录";
            iconInt = R.drawable.login_menu_weichat ;
        }else if(btnItem.getLoginType() == 2){
            onClickListener = phoneClickListener;
            onFocusChangeListener = phoneFocusChangeListener;
            descString = "手机登录";
            iconInt = R.drawable.login_menu_phone;
        }else if(btnItem.getLoginType() == 3){
            onClickListener = thirdClickListener;
            onFocusChangeListener = thirdFocusChangeListener;
            // For the channel equal to ApiConstant.CHANNEL_SHIBOYUN the account button reads 点击登录
            // instead of 账号登录.
            if(ApiConstant.CHANNEL_SHIBOYUN.equals(Launcher.mChannel)){
                descString = "点击登录";
            }else{
                descString = "账号登录";
            }
            iconInt = R.drawable.login_menu_account;
        }else{
            onClickListener = guestClickListener;
            onFocusChangeListener = guestFocusChangeListener;
            descString = "游客登录";
            iconInt = R.drawable.login_menu_guest;
        }
        icon.setImageResource(iconInt);
        desc.setText(descString);
        imageButton.setVisibility(View.VISIBLE);
        imageButton.setOnClickListener(onClickListener);
        imageButton.setOnFocusChangeListener(onFocusChangeListener);
    }
    // 按名称获取drawable资源id
    private int getDrawableIdByName(String drawableName){
        int resId = -1;
        try {
            resId = mContext.getResources().getIdentifier(drawableName,"drawable", mContext.getPackageName());
        }catch (Throwable e){
            LOG.i("获取三方登录按钮资源id错误",e.getMessage());
        }
        return resId;
    }
    // 按钮缩放
    private void scaleByFocus(ImageButton button,boolean flag){
        float start;
        float end;
        if(flag){
            start = 1.0f;
            end = 1.15f;
        }else{
            start = 1.15f;
            end = 1.0f;
        }
        ObjectAnimator objectAnimatorX = ObjectAnimator.ofFloat(button,"scaleX",start,end);
        ObjectAnimator objectAnimatorY = ObjectAnimator.ofFloat(button,"scaleY",start,end);
        AnimatorSet set = new AnimatorSet();
        set.play(objectAnimatorX).with(objectAnimatorY);
        set.setDuration(100);
        set.start();
    }
    /**
     * Requests the service list for Launcher.mAppId; errors are only logged, which leaves any
     * cached info on screen.
     */
    private void initData() {
        Api.customList(String.valueOf(Launcher.mAppId), new Api.ApiCallback<CustomListInfo>() {
            @Override
            public void onError(Exception e) {
                LOG.e("customList", "Exception:" + e.toString());
            }
            @Override
            public void onResponse(CustomListInfo response) {
                LOG.e("customList", "response:" + GsonUtil.toString(response));
                // Requires the "success" flag and a non-empty list; only the first entry is cached
                // and shown.
                if (null != response && "success".equals(response.getFlag())
                        && response.getList() != null && !response.getList().isEmpty()) {
                    CustomListInfo.Entity list = response.getList().get(0);
                    PreferenceUitl.getInstance(mContext).saveString(CACHE_SERVICE_INFO, GsonUtil.bean2Json(list));
                    setServiceInfo(list);
                }
            }
        });
    }

    /**
     * A null or hidden entry changes nothing, so it does not hide an area that is already visible.
     * Status 0 shows a phone number. Status 1 shows the group number and stores qrUrl, qqNumber
     * and mobileKey for the click handler. Any other status makes the area visible without
     * changing its text.
     */
    private void setServiceInfo(CustomListInfo.Entity list){
        if(list != null) {
            if (!list.isHiden()) {
                mCSInfo.setVisibility(View.VISIBLE);
                if (list.getStatus() == 0) {
                    String phoneNumber = "客服电话: " + list.getPhoneNumber();
                    tv_Number.setText(phoneNumber);
                } else if (list.getStatus() == 1) {
                    qrUrl = list.getImgPath();
                    qqNumber = list.getQqNum();
                    mobileKey = list.getMobileKey();
                    tv_Number.setText("官方交流群: "+ qqNumber);
                }

            }
        }
    }


    /**
     * Listener objects are created in initEvent and handed to slots by setLoginBtn.
     */
    private WeiChatClicklistener weiChatClicklistener ;


    private PhoneClickListener phoneClickListener;
    private GuestClickListener guestClickListener;
    private ThirdClickListener thirdClickListener;
    private WeiChatFocusChangeListener weiChatFocusChangeListener;
    private PhoneFocusChangeListener phoneFocusChangeListener;
    private GuestFocusChangeListener guestFocusChangeListener;
    private ThirdFocusChangeListener thirdFocusChangeListener;
    /**
     * The focus listeners only report which login option gained focus; they do not change the
     * view.
     */
    private class WeiChatFocusChangeListener implements View.OnFocusChangeListener{
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if(hasFocus){
                UMEvent.onEvent(mContext, "LOGIN_OPTION_weichat_btn_selected");
            }
        }
    }
    private class PhoneFocusChangeListener implements View.OnFocusChangeListener{
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if(hasFocus){
                UMEvent.onEvent(mContext, "LOGIN_OPTION_sms_btn_selected");
            }
        }
    }
    private class GuestFocusChangeListener implements View.OnFocusChangeListener{
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if(hasFocus){
                UMEvent.onEvent(mContext, "LOGIN_OPTION_guest_btn_selected");
            }
        }
    }
    private class ThirdFocusChangeListener implements View.OnFocusChangeListener{
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if(hasFocus){
                UMEvent.onEvent(mContext, "LOGIN_OPTION_third_btn_selected");
            }
        }
    }

    /**
     * On a phone whose package does not end in ".letv" or ".mitv", this resets the async account
     * and registers the app id with WxLoginHelper; CAN_SHOW_EXIT is saved as true when
     * regToWeichat returns false. Otherwise Launcher shows its own login window for this method.
     */
    private class WeiChatClicklistener implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            UMEvent.onEvent(mContext, "LOGIN_OPTION_weichat_btn_clicked");
            umevent(LoginType.WeiXin);
            String pkgName = getContext().getPackageName();
            if(DensityUtil.isPhone(getContext()) && !pkgName.endsWith(".letv") && !pkgName.endsWith(".mitv")){
                WxLoginHelper.getInstance().resetAsyncAccount();
                boolean canExit = !WxLoginHelper.getInstance().regToWeichat(mActivity, ApiConstant.getWeiChatAppId(mContext).getAppid());
                PreferenceUitl.getInstance(mContext).saveBoolean(CAN_SHOW_EXIT,canExit);
            }else{// TV 或 乐视/小米 包：直接弹出微信登录窗口
                Launcher.getInstance().showLoginWeichat(contentView);
            }

        }
    }
    /**
     * Opens the SMS window only if it is not already showing, so repeated clicks do not stack it.
     */
    private class PhoneClickListener implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            UMEvent.onEvent(mContext, "LOGIN_OPTION_sms_btn_clicked");
            umevent(LoginType.SMS);
            if (loginSmsWindow != null && !loginSmsWindow.isShowing()) {
                loginSmsWindow.show();
            }
        }
    }
    /**
     * Same single-show guard as the phone button, applied to the guest window.
     */
    private class GuestClickListener implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            UMEvent.onEvent(mContext, "LOGIN_OPTION_guest_btn_clicked");
            umevent(LoginType.Guest);
            if (loginGuestWindow != null && !loginGuestWindow.isShowing()) {
                loginGuestWindow.show();
            }
        }
    }
    /**
     * Starts Launcher's third-party login and then XYSDK's login; the dialog stays open until
     * another path dismisses it.
     */
    public class ThirdClickListener implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            UMEvent.onEvent(v.getContext(), "LOGIN_OPTION_third_btn_clicked");
            umevent(LoginType.Other);
            LOG.i("点击了三方登录","------");
            Launcher.getInstance().thirdLogin();
            XYSDK.getInstance().login();
        }
    }


    /**
     * From API level 33 the receiver is registered with RECEIVER_NOT_EXPORTED, so only broadcasts
     * from this app or the system reach it; the login result must therefore be sent from within
     * the app.
     */
    private void regisetReceiver(String tag_broadcast, BroadcastReceiver mobileBroadReceiver){
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(tag_broadcast);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mActivity.registerReceiver(mobileBroadReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            mActivity.registerReceiver(mobileBroadReceiver, intentFilter);
        }
    }


    /**
     * Reads the "wx_login_info" parcelable from the broadcast; doLogin ignores a missing extra.
     */
    private class WxReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            InitInfo info = intent.getParcelableExtra("wx_login_info");
            LOG.e("WxReceiver", "Receiver...WxLoginInfo:" + GsonUtil.toString(info));
            doLogin(info);
        }
    }

    /**
     * Clears the pending info in WxLoginHelper first, so the next show does not replay the same
     * login. It then calls the native login with type 1 and closes the dialog; null info does
     * nothing.
     */
    private void doLogin(InitInfo info){
        if(info != null){
            WxLoginHelper.getInstance().setInitInfo(null);
            info.getAccessToken();
            info.getUserName();
            Launcher.getInstance().callNativeLogin(1, info);
            dismissDialog();
        }
    }

    /**
     * Clears the cached async account before starting the scanner, so the scan result is not mixed
     * with older account data.
     */
    private class OnSyncBtnClicked implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            MyLOG.e("OnSyncBtnClicked");
            UMEvent.onEvent(mContext, "ACC_PH_clickSynch");
            umevent(LoginType.Synch);
            AsyncAccount.removeCache(mContext);
            Launcher.getInstance().startScanner();
        }
    }

    /**
     * The constant name, through toString, becomes the "LoginType" value in analytics events.
     */
    public enum LoginType{
        Guest,
        WeiXin,
        SMS,
        Other,
        Synch
    }
    /**
     * Sends the same map twice, once under a fixed event name and once under a name suffixed with
     * SDK_VERSION_NAME, so counts can be split by SDK version.
     */
    private void umevent(LoginType t){
        Map<String, String> map = new HashMap<>();
        map.put("Device",DensityUtil.isPhone(null)?"Phone":"TV");
        map.put("LoginType",t.toString());
        UMEvent.onEvent(mContext,"PROC_clickLogin",map);
        UMEvent.onEvent(mContext,"PROC_clickLogin_" + PluginConstants.SDK_VERSION_NAME,map);
    }

    /**
     * Every click on the download button or the service area sets CAN_SHOW_EXIT to true before
     * dispatching. The service click does nothing unless qrUrl was set, which only happens for
     * status 1. On a phone it then joins the group with mobileKey; elsewhere it shows the QR
     * window.
     */
    @Override
    public void onClick(View v) {
        setCanExit(mContext);
        switch (v.getId()) {
            case R.id.plugin_download:
                DownloadPhoneWindow downloadPhoneWindow = new DownloadPhoneWindow(mContext);
                downloadPhoneWindow.show();
                break;
            case R.id.ll_cs_info:
                UMEvent.onEvent(mContext, "LOGIN_OPTION_service_btn_clicked");
                if(StringUtils.isEmpty(qrUrl)){
                    break;
                }
                if(DensityUtil.isPhone(mActivity)) {
                    QQUtil.joinQQGroup(mobileKey);
                }else{
                    CustomServiceWindow csWindow = new CustomServiceWindow(mActivity,qrUrl,qqNumber);
                    csWindow.show();
                }
                break;
        }
    }
    private void dismissDialog(){
        dismiss();
    }
    /**
     * Dismisses the current dialog only when one is registered and still showing.
     */
    public static void closeTvDialog(){
        if(INSTANCE != null && INSTANCE.isShowing()){
            INSTANCE.dismissDialog();
        }
    }
    /**
     * Checks only the key code, so both the down and the up event of one back press reach the
     * callback and are consumed; without a callback the default handling closes the dialog as
     * usual.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if(event.getKeyCode() == KeyEvent.KEYCODE_BACK && callback != null){
            callback.onDispatchKeyEvent(event.getKeyCode(),event);
            LOG.i("返回键事件","keyCode:"+event.getKeyCode());
            return true;
        }
        return super.dispatchKeyEvent(event);
    }
    /**
     * Static so other windows can set the exit flag without holding a dialog instance.
     */
    public static void setCanExit(Context context){
        PreferenceUitl.getInstance(context).saveBoolean(CAN_SHOW_EXIT,true);
    }
    public void setOnMenuClickedListener(OnMenuClicked onMenuClicked){
        this.onMenuClicked = onMenuClicked;
    }
    public interface OnMenuClicked{
        void run();
    }
    /**
     * Receives back-key events that the dialog consumes instead of letting it close by itself.
     */
    public interface TvDialogCallback{
        void onDispatchKeyEvent(int keyCode,KeyEvent event);
    }
}
