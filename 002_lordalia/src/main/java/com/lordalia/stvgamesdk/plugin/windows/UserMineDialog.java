/*
 * Builds the personal "mine" panel and routes its rows to child dialogs. showMineCenter and
 * dismissMCImmediately work on one static instance. Each show sets the wallet and coupon rows from
 * online switches and fills rows and flags from cached UCUserInfo through initUserInfo. It then
 * registers with UserInfoChangeObservable; the dismiss listener unregisters. While registered,
 * onChanged repaints the rows. Row clicks go through onItemClick, which uses the flags set by
 * initUserInfo to pick the password, phone-binding or certification dialog. getServerInfo fetches
 * fresh info, caches it and notifies observers, which is how this panel refreshes after
 * certification succeeds.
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

import com.lordalia.pay.virtual.XYSDK;
import com.lordalia.stvgamesdk.plugin.Launcher;
import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.bean.InitInfo;
import com.lordalia.stvgamesdk.plugin.bean.OnlineSwitchUtils;
import com.lordalia.stvgamesdk.plugin.bean.UCUserInfo;
import com.lordalia.stvgamesdk.plugin.net.Api;
import com.lordalia.stvgamesdk.plugin.net.JsonCallback;
import com.lordalia.stvgamesdk.plugin.utils.DensityUtil;
import com.lordalia.stvgamesdk.plugin.utils.DisplayHelper;
import com.lordalia.stvgamesdk.plugin.utils.InfoChange;
import com.lordalia.stvgamesdk.plugin.utils.LOG;
import com.lordalia.stvgamesdk.plugin.utils.PreferenceUitl;
import com.lordalia.stvgamesdk.plugin.utils.ToastUtil;
import com.lordalia.stvgamesdk.plugin.utils.UserInfoChangeObservable;
import com.lordalia.stvgamesdk.plugin.widgets.PercentLinearLayout;
import com.lordalia.stvgamesdk.plugin.widgets.PercentRelativeLayout;
import com.lordalia.stvgamesdk.plugin.widgets.UserMineItem;

/**
 *
 * 个人信息配置
 */
public class UserMineDialog extends BaseDialog implements UserMineItem.OnItemClickListener,InfoChange {

    /**
     * Preference key for the auto-login switch. Both the click handler and initUserInfo read it
     * with a default of true, so a missing value counts as on.
     */
    public static final String SWITCH_AOTU_LOGIN = "isAotuLogin";
    private static final String TAG = "UserMineDialog";
    /**
     * Static, so it holds the view of whichever instance last ran initView.
     */
    private static PercentLinearLayout ll_left_mine;
    private UserMineItem rl_pc,rl_nickname,rl_userid,rl_modify_pwd,rl_bind_phone,rl_wollet ,rl_coupon,rl_authen;
    private PercentRelativeLayout rl_switch;
    private Button bt_auto_swith;
    /**
     * Set only in initUserInfo and false until the first info arrives. With no cached info, the
     * password row takes the new-password path and the phone row takes the first-bind path.
     */
    private boolean isHasSetPwd/*是否有密码*/,isBinded/*是否绑定*/,isAuthed/*是否认证*/;
    private UserChangeNickNameDialog nickNameDialog;
    private UserCenterIconDialog iconDialog;
    /**
     * Updated only when the info has a non-empty phone, so a later info with no phone leaves the
     * old number here.
     */
    private String lastPhoneNumber;
    private  int screenWidth;
    private UserReBindDialog userReBindDialog;
    private UserRePWDDialog rePWDDialog;
    private PhoneConfirmDialog phoneConfirmDialog;
    private UserWalletDialog walletDialog;
    private UserCouponMall userCouponMall;
    private String realName;
    /**
     * Like lastPhoneNumber, kept from the last non-empty value. realName, by contrast, is
     * overwritten on every initUserInfo call.
     */
    private String identity;
    private TopBarLayout topBarLayout;
    private static UserMineDialog userMineDialog;

    public UserMineDialog(@NonNull Context context) {
        super(context);
        // Real screen width in pixels, used by onTouchEvent to decide which touches close the
        // panels.
        screenWidth = DisplayHelper.getRealScreenSize(context)[0];
    }

    @Override
    public int getLayout() {
        return R.layout.layout_user_mine_dialog;
    }

    @Override
    public void initView(View rooView) {
        ll_left_mine = (PercentLinearLayout) rooView.findViewById(R.id.ll_left_mine);
        rl_pc = (UserMineItem) rooView.findViewById(R.id.rl_pc);
        // Each item is passed as both the source and the listener owner. rl_userid gets no
        // listener, so that row only displays the user name.
        rl_pc.setOnItemClickListener(rl_pc,this);
        rl_nickname = (UserMineItem) rooView.findViewById(R.id.rl_nickname);
        rl_nickname.setOnItemClickListener(rl_nickname,this);
        rl_userid = (UserMineItem) rooView.findViewById(R.id.rl_userid);
        rl_modify_pwd = (UserMineItem) rooView.findViewById(R.id.rl_modify_pwd);
        rl_modify_pwd.setOnItemClickListener(rl_modify_pwd,this);
        rl_bind_phone = (UserMineItem) rooView.findViewById(R.id.rl_bind_phone);
        rl_bind_phone.setOnItemClickListener(rl_bind_phone,this);
        rl_wollet = (UserMineItem) rooView.findViewById(R.id.rl_wollet);
        rl_wollet.setOnItemClickListener(rl_wollet,this);
        rl_coupon = (UserMineItem) rooView.findViewById(R.id.rl_coupon);
        rl_coupon.setOnItemClickListener(rl_coupon,this);
        rl_authen = (UserMineItem) rooView.findViewById(R.id.rl_authen);
        rl_authen.setOnItemClickListener(rl_authen,this);
        rl_switch = (PercentRelativeLayout) rooView.findViewById(R.id.rl_switch);
        bt_auto_swith = (Button) rooView.findViewById(R.id.bt_auto_swith);
        // Reads the stored state (default on), writes its opposite and shows the new state's
        // image. From on, one tap stores false and shows switch_off.
        rl_switch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isOpen = PreferenceUitl.getInstance(mContext).getBoolean(SWITCH_AOTU_LOGIN,true);
                if (isOpen){
                    bt_auto_swith.setBackgroundResource(R.drawable.switch_off);
                    PreferenceUitl.getInstance(mContext).saveBoolean(SWITCH_AOTU_LOGIN,false);
                }else{
                    bt_auto_swith.setBackgroundResource(R.drawable.switch_on);
                    PreferenceUitl.getInstance(mContext).saveBoolean(SWITCH_AOTU_LOGIN,true);
                }
            }
        });

        topBarLayout = (TopBarLayout) rooView.findViewById(R.id.rl_title);
        topBarLayout.setTitleAndAction("我的", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes through the static method, which acts on the instance held by
                // showMineCenter.
                dismissMCImmediately();
            }
        });

        setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                LOG.i(TAG,"...onShow()...");

                // On non-phone devices, focus goes to the avatar row and the switch row is made
                // focusable, so key navigation has a starting point.
                if (!DensityUtil.isPhone(mContext)){
                    rl_pc.requestFocus();
                    rl_pc.setFocusable(true);
                    rl_pc.setFocusableInTouchMode(true);

                    rl_switch.setFocusable(true);
                    rl_switch.setFocusableInTouchMode(true);
                }

                //init items
                if (OnlineSwitchUtils.getInstance().isSwitchOpenOnUCMine("wallet",Launcher.mChannel)){
                    // The wallet row shows only when the "wallet" online switch is open for
                    // Launcher.mChannel. The coupon row below follows the same rule with "coupon".
                    rl_wollet.setVisibility(View.VISIBLE);
                }else{
                    rl_wollet.setVisibility(View.GONE);
                }

                if (OnlineSwitchUtils.getInstance().isSwitchOpenOnUCMine("coupon",Launcher.mChannel)){
                    rl_coupon.setVisibility(View.VISIBLE);
                }else{
                    rl_coupon.setVisibility(View.GONE);
                }

                String xyCloudUsername = InitInfo.getXyCloudUsername(mContext);
                // The two trailing spaces are padding, and showCertificatedDialog reads this text
                // back through getRightText, so the padding reaches the certificated dialog's user
                // name.
                rl_userid.setRightText(xyCloudUsername+"  ");
                UCUserInfo ucUserInfo = UCUserInfo.getUcUserInfo(mContext);
                // With no cached info, the rows and flags keep whatever the previous show set.
                if (ucUserInfo != null) {
                    initUserInfo(ucUserInfo);
                }

                // Registered after the rows are filled, so the first repaint comes from a change
                // notification, not this show. The dismiss listener undoes it.
                UserInfoChangeObservable.getInstance().registerObserver(UserMineDialog.this);
            }
        });


        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                LOG.i(TAG,"...OnDismiss()...");

                UserInfoChangeObservable.getInstance().unregisterObserver(UserMineDialog.this);
            }
        });
    }

    /**
     * Repaints the rows from info and sets the three flags. It also re-reads the auto-login
     * preference, so the switch image matches storage after any update.
     */
    private void initUserInfo(UCUserInfo userInfo) {
        //showInfo
        String head = userInfo.getHeadPortrait();
        String nickName = userInfo.getNickName();
        String wholeName = nickName;
        rl_pc.setRightImge(head);
        rl_nickname.setRightText(wholeName + " >");
        String isSetPwd = userInfo.getIsSetPwd();
        String phone = userInfo.getPhone();
        String identity = userInfo.getIdentity();
        String realName = userInfo.getRealName();

        this.realName = realName;

        // Only a value equal to "N" in any case, such as "n", means no password. Any other value,
        // including null, is treated as a password being set.
        if ("N".equalsIgnoreCase(isSetPwd)){
            isHasSetPwd = false;//未设置密码时
            rl_modify_pwd.setLeftText("设置新密码");
        }else{
            isHasSetPwd = true;
            rl_modify_pwd.setLeftText("修改密码");
        }

        // A non-empty phone means bound and also keeps the number for the confirm dialogs.
        if (!TextUtils.isEmpty(phone) ){
            isBinded = true;
            lastPhoneNumber = phone;
            rl_bind_phone.setRightText("已绑定 >");
        }else{
            isBinded = false;
            rl_bind_phone.setRightText("未绑定 >");
        }

        // A non-empty identity means certified; that decides which dialog opens when the
        // certification row is tapped.
        if (!TextUtils.isEmpty(identity) ){
            isAuthed = true;
            this.identity = identity;
            rl_authen.setRightText("已认证 >");
        }else{
            isAuthed = false;
            rl_authen.setRightText("未认证 >");
        }

        //自动登录
        boolean isOpen = PreferenceUitl.getInstance(mContext).getBoolean(SWITCH_AOTU_LOGIN,true);
        // Same default of true as the click handler, so both agree when nothing is stored.
        if (isOpen){
            bt_auto_swith.setBackgroundResource(R.drawable.switch_on);
        }else{
            bt_auto_swith.setBackgroundResource(R.drawable.switch_off);
        }
    }

    /**
     * The one static instance is created with the context passed in, and is created again when a
     * later call passes a different context. A call while it is showing only logs.
     */
    public static void showMineCenter(Context context) {
        if (userMineDialog ==null || userMineDialog.mContext != context){
            userMineDialog = new UserMineDialog(context);
        }
        if (!userMineDialog.isShowing()){
            userMineDialog.show();
        }else{
            LOG.i(TAG,"UserMineDialog ... isShowing...");
        }
    }

    /**
     * Does nothing if no instance exists yet or it is not showing.
     */
    public static void dismissMCImmediately(){
        if (userMineDialog != null) {
            if (userMineDialog.isShowing()){
                userMineDialog.dismiss();
            }
        }
    }

    @Override
    public int getBackGroundColor() {
        return Color.parseColor("#00000000");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back on key-down closes through the static method, then the event still goes to the base
        // class.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                dismissMCImmediately();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN){
            float rawX = event.getRawX();
            // A touch-down to the right of 43% of the screen width closes this panel and the user
            // center. For a 1920 px screen the limit is (int) 825.6 = 825, so rawX 826.0 closes
            // both and 825.0 does not.
            if (rawX > (int) (screenWidth*0.43)){
                dismissMCImmediately();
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
    public void onItemClick(View v) {
        // Rows are matched by view id. The certification row branches on isAuthed; unknown ids
        // fall to the empty default.
        switch (v.getId()){
            case R.id.rl_wollet:
                //我的钱包
                showWallet();
                break;
            case R.id.rl_coupon:
                // 我的代金券
                showCoupon();
                break;
            case R.id.rl_pc:
                showIcons();
                break;
            case R.id.rl_nickname:
                showNickNames();
                break;
            case R.id.rl_bind_phone:
                showReBindDialog();
                break;
            case R.id.rl_modify_pwd:
                showRePWDDialog();
                break;
            case R.id.rl_authen:
                if (isAuthed){
                    showCertificatedDialog();
                }else{
                    showCertificationDialog();
                }

                break;
                default:
        }

    }

    /**
     * Ignored while hidden; the next show reloads from the cache anyway.
     */
    public void updateUserInfo(UCUserInfo info) {
        if (isShowing()){
            initUserInfo(info);
        }
    }

    private void showIcons() {
        // The avatar dialog is created once and reused, and is only shown if not already visible.
        // The nickname dialog below works the same way.
        if (iconDialog ==null){
            iconDialog = new UserCenterIconDialog(mContext);
        }
        if (!iconDialog.isShowing()){
            iconDialog.show();
        }
    }

    private void showNickNames() {
        if (nickNameDialog==null){
            nickNameDialog = new UserChangeNickNameDialog(mContext);
        }
        if (!nickNameDialog.isShowing()){
            nickNameDialog.show();
        }
    }

    /**
     * The guide toast shows only when channel billing is used and the device is not a phone.
     */
    private void showGuideToast() {
        //是否使用渠道计费
        if (XYSDK.getInstance().isUseChannelPay()) {
            if (!DensityUtil.isPhone(null)) {
                ToastUtil.getInstance(mContext).makeText("下载手机版可使用y币和代金券");
            }
        }
    }

    public void  showWallet(){
        // A new wallet dialog is built on each tap unless the last one is still showing. Nothing
        // happens unless InitInfo.isHasTk reports a token. showCoupon follows the same pattern.
        if (walletDialog==null || !walletDialog.isShowing()) {
            if (InitInfo.isHasTk(mContext)){
                showGuideToast();
                walletDialog = new UserWalletDialog(mContext);
                walletDialog.show();
            }
        }
    }

    public void showCoupon() {
        if (userCouponMall==null || !userCouponMall.isShowing()){
            if (InitInfo.isHasTk(mContext)){
                showGuideToast();
                userCouponMall = new UserCouponMall(mContext);
                userCouponMall.show();
            }
        }
    }

    //展示实名认证页面
    private void showCertificatedDialog(){
        // A new dialog on each call, filled from the user-id row text and the identity and real
        // name saved by initUserInfo.
        CertificatedDialog certificatedDialog = new CertificatedDialog(mContext);
        certificatedDialog.setUserName(rl_userid.getRightText());
        certificatedDialog.setID(identity);
        certificatedDialog.setRealName(realName);
        certificatedDialog.show();

    }

    //展示实名认证弹框
    private void showCertificationDialog(){
        String userName = InitInfo.getUserName(Launcher.getInstance().getContext());
        // When the user confirms, getServerInfo refreshes the cache and notifies observers.
        // onChanged then repaints, so the row reads certified without reopening the panel.
        CertificationDialog cd = new CertificationDialog(getContext(), new CertificationDialog.CertificationDialogCallback() {
            @Override
            public void cancle() {

            }

            @Override
            public void ok() {
                //更新个人信息
                getServerInfo();
            }
        });
        cd.setUserName(userName);
        cd.show();
    }

    /**
     * Three paths: password set and phone bound opens phone confirmation for a password change;
     * password set but no phone opens change-by-old-password; no password opens set-new-password.
     * Any earlier dialog of the chosen kind is dismissed and replaced, so only one is ever held.
     */
    private void showRePWDDialog() {
          //设置密码时
        if (isHasSetPwd){//已设置
            if (isBinded){//已绑定
                if (phoneConfirmDialog!=null){
                    if (phoneConfirmDialog.isShowing()){
                         phoneConfirmDialog.dismiss();
                    }
                    phoneConfirmDialog = null;
                }
                phoneConfirmDialog = new PhoneConfirmDialog(mContext);
                phoneConfirmDialog.setCurrentType(PhoneConfirmDialog.TYPE_CONFIRM_PWD);
                phoneConfirmDialog.setLastPhone(lastPhoneNumber);
                phoneConfirmDialog.show();
            }else{
                if (rePWDDialog!=null){
                    if (rePWDDialog.isShowing()){
                        rePWDDialog.dismiss();
                    }
                    rePWDDialog = null;
                }
                rePWDDialog = new UserRePWDDialog(mContext);
                rePWDDialog.setCurrentType(UserRePWDDialog.TYPE_REBY_OLDPWD);
                rePWDDialog.show();
            }
        }else{
            if (rePWDDialog!=null){
                if (rePWDDialog.isShowing()){
                    rePWDDialog.dismiss();
                }
                rePWDDialog = null;
            }
            rePWDDialog = new UserRePWDDialog(mContext);
            //设置密码
            rePWDDialog.setCurrentType(UserRePWDDialog.TYPE_NEW_PWD);
            rePWDDialog.show();
        }

    }
    private void showReBindDialog() {
        // A bound phone opens phone confirmation with the saved number; otherwise a first-bind
        // dialog opens. Either way the earlier dialog of that kind is dismissed and replaced
        // first.
        if (isBinded){
            if (phoneConfirmDialog!=null){
                if (phoneConfirmDialog.isShowing()){
                    phoneConfirmDialog.dismiss();
                }
                phoneConfirmDialog = null;
            }

            phoneConfirmDialog = new PhoneConfirmDialog(mContext);
            phoneConfirmDialog.setCurrentType(PhoneConfirmDialog.TYPE_CONFIRM_PHONE);
            phoneConfirmDialog.setLastPhone(lastPhoneNumber);
            phoneConfirmDialog.show();
        }  else{
            //show phone to bind
            if (userReBindDialog!=null){
                if (userReBindDialog.isShowing()){
                    userReBindDialog.dismiss();
                }
                userReBindDialog = null;
            }
            userReBindDialog = new UserReBindDialog(mContext);
            userReBindDialog .setCurrentType(UserReBindDialog.TYPE_FIRST_BIND);
            userReBindDialog .show();
        }


    }

    @Override
    public void onChanged(UCUserInfo info){

        updateUserInfo(info);

    }
    /**
     * 拉取个人信息,缓存并通知更新
     */
    public void getServerInfo() {
        // Without a stored token, no request is made and nothing is shown. On success the response
        // is cached first, so later shows read it, and then observers are notified, which repaints
        // this panel if it is showing.
        String tk = InitInfo.getUserTk(mContext);
        if (!TextUtils.isEmpty(tk)){
            Api.ucGetUserInfo(mContext, new JsonCallback<UCUserInfo>() {
                @Override
                public void onError(Exception e) {
                    LOG.i(TAG,"ucGetUserInfo error: " + e);
                    ToastUtil.getInstance(mContext).makeText("获取个人信息失败，请稍后重试");
                }

                @Override
                public void onResponse(UCUserInfo response) {
                    UCUserInfo.saveCache(mContext,response);
                    UserInfoChangeObservable.getInstance().notifyChanged(response);
                }
            });
        }

     }

}
