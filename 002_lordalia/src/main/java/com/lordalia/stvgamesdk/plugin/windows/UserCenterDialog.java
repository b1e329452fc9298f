/*
 * A slide-in user center panel whose rows come from the channel's server-side switches. show()
 * displays the dialog, then setDatas turns each open switch entry into a CenterItemModel, and
 * addItemsView turns each model into a row in UserCenterLayout. initView binds the header, starts
 * the profile fetch and installs show and dismiss listeners: showing slides the menu in and
 * registers the logout observer and the red-point receiver, and dismissing unregisters both.
 * Static fields keep one shared dialog plus the wallet and coupon dialogs, so the static
 * showWallet and showCoupon can reach the context. Back, menu, or a touch past 43% of the screen
 * width slides the menu out, and the dialog is dismissed when that animation ends.
 */
package com.lordalia.stvgamesdk.plugin.windows;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lordalia.pay.virtual.XYSDK;
import com.lordalia.stvgamesdk.plugin.Launcher;
import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.bean.InitInfo;
import com.lordalia.stvgamesdk.plugin.bean.OnlineSwitch;
import com.lordalia.stvgamesdk.plugin.bean.OnlineSwitchUtils;
import com.lordalia.stvgamesdk.plugin.bean.UCUserInfo;
import com.lordalia.stvgamesdk.plugin.interceptor.KeyEventInvocationHandler;
import com.lordalia.stvgamesdk.plugin.net.Api;
import com.lordalia.stvgamesdk.plugin.net.JsonCallback;
import com.lordalia.stvgamesdk.plugin.utils.DensityUtil;
import com.lordalia.stvgamesdk.plugin.utils.DisplayHelper;
import com.lordalia.stvgamesdk.plugin.utils.LOG;
import com.lordalia.stvgamesdk.plugin.utils.MoneyFormat;
import com.lordalia.stvgamesdk.plugin.utils.PreferenceUitl;
import com.lordalia.stvgamesdk.plugin.utils.ToastUtil;
import com.lordalia.stvgamesdk.plugin.utils.UserInfoChangeObservable;
import com.lordalia.stvgamesdk.plugin.utils.UserLogout;
import com.lordalia.stvgamesdk.plugin.utils.UserLogoutObservable;
import com.lordalia.stvgamesdk.plugin.widgets.CircleImageView;
import com.lordalia.stvgamesdk.plugin.widgets.PercentLinearLayout;
import com.lordalia.stvgamesdk.plugin.widgets.PercentRelativeLayout;
import com.lordalia.stvgamesdk.plugin.widgets.UserCenterItemView;
import com.lordalia.stvgamesdk.plugin.widgets.UserCenterLayout;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class UserCenterDialog extends BaseDialog implements UserLogout {

    private static final String TAG = "UserCenterDialog";
    /**
     * Preference key, false until the first sync row has been built. While it is false the sync
     * row takes default focus; once it is true the wallet row does.
     */
    private static final String HAS_SHOW_SYNC = "hasShowSync";
    /**
     * The last wallet and coupon dialogs opened; showWallet and showCoupon use them to avoid
     * opening a second copy while one is still showing.
     */
    private static UserWalletDialog walletDialog;
    private static UserCouponMall userCouponMall;
    /**
     * The shared instance set by showUserCenter. The static showWallet, showCoupon and
     * showGuideToast dereference it, so showUserCenter must have run before them.
     */
    public static UserCenterDialog userCenterDialog;
    public static final String WALLET_SWITCH="walletSwitch";
    public static final String SUSPENSION_BAL="SUSPENSION_BAL";
    private PercentRelativeLayout rl_userinfo;
    private PercentLinearLayout ll_left_menu;
    private UserCenterLayout layout_user_center;
    private CircleImageView iv_icon;
    private TextView tv_user_name,tv_arrow;
    private Context mContext;
    /**
     * Real screen width in pixels; onTouchEvent compares raw touch x against 43% of it.
     */
    private int screenWidth;
    private int screenHeight;
    /**
     * Rows shown directly in the panel: at most five switch items plus one "更多" row, so it never
     * holds more than six.
     */
    private List<CenterItemModel> mItems;
    /**
     * The wallet row, kept so getServerInfo can overwrite its balance text, and the messageBox
     * row, kept so the red-point broadcast can refresh it.
     */
    private UserCenterItemView userCenterItemView,messageBoxItemView;
    /**
     * The last mall dialog opened from the webActivity row; a new one is created only when this is
     * null or no longer showing.
     */
    private UserMallDialog userMallDialog;
    /**
     * Filled with every accepted item after the first five. The "更多" row's click handler passes
     * this same field to UserMoreDialog.
     */
    private List<CenterItemModel> moreCenterItemList=new LinkedList<>();//最后的更多列表中items

    public UserCenterDialog(@NonNull Context context) {
        super(context);
        mContext=context;
        mItems=new ArrayList<>();
        // The returned array holds the width at index 0 and the height at index 1.
        int[] size = DisplayHelper.getRealScreenSize(context);
        screenWidth =  size[0];
        screenHeight = size[1];
    }

    /**
     * 用户中心显示
     */
    public static void showUserCenter(Context context){
        // Does nothing while the launcher's activity is missing or finishing. The dialog is
        // reused while the same context is passed in, and rebuilt for a new context. showWallet and
        // showCoupon read userCenterDialog.mContext, so they need this instance to exist.
        if (Launcher.getInstance().getContext()!=null&&!Launcher.getInstance().getContext().isFinishing()){
            if (userCenterDialog==null||userCenterDialog.mContext!=context){
                userCenterDialog=new UserCenterDialog(context);
            }
            // show() is overridden below, so each time the panel is shown its rows are rebuilt
            // from the current switches.
            if (!userCenterDialog.isShowing()&&!Launcher.getInstance().getContext().isFinishing()) {
                userCenterDialog.show();
            }
        }
    }
    /**
     * 用户中心隐藏
     */
    public static void dismissUserCenter(){
        // Does not dismiss at once: hideAnimation slides the menu out over 300 ms and dismisses
        // only when it ends. isShowing stays true until then, so a repeated call during the slide
        // starts another animation.
        if (userCenterDialog != null&&userCenterDialog.isShowing()){
            userCenterDialog.hideAnimation();
        }
    }

    @Override
    public int getLayout() {
        return R.layout.layout_user_center_dialog;
    }

    /**
     * Binds the header and list views, sets header focus and click behaviour, starts the profile
     * fetch, and installs the listeners that pair registration on show with removal on dismiss.
     */
    @Override
    public void initView(View rooView) {
        rl_userinfo = (PercentRelativeLayout) rooView.findViewById(R.id.rl_userinfo);
        rl_userinfo.setBackgroundResource(R.drawable.selector_btn_user_center_menu);
        layout_user_center= (UserCenterLayout) rooView.findViewById(R.id.layout_user_center);
        iv_icon = (CircleImageView) rooView.findViewById(R.id.iv_icon);
        tv_user_name = (TextView) rooView.findViewById(R.id.tv_user_name);
        ll_left_menu= (PercentLinearLayout) rooView.findViewById(R.id.ll_left_menu);
        // Starts hidden so the menu is not drawn at its resting spot before showAnimation begins;
        // that animation's start callback makes it visible.
        ll_left_menu.setVisibility(View.INVISIBLE);
        tv_arrow= (TextView) rooView.findViewById(R.id.tv_arrow);
        rl_userinfo.setFocusable(true);
        // On non-phone devices the header can take focus in touch mode, so the focus highlight can
        // land on it.
        if (!DensityUtil.isPhone(mContext)) {
            rl_userinfo.setFocusableInTouchMode(true);
        }
        // The arrow is white while the header has focus and yellow otherwise.
        rl_userinfo.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus){
                    tv_arrow.setTextColor(Color.parseColor("#ffffff"));
                }else {
                    tv_arrow.setTextColor(Color.parseColor("#e8ce22"));
                }
            }
        });
        rl_userinfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserMineDialog.showMineCenter(mContext);
            }
        });
        // Runs once per layout bind, not on every show; onShow below fills the header from the
        // cached profile instead.
        getServerInfo();
        setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                if (!DensityUtil.isPhone(mContext)) {
                    rl_userinfo.setFocusableInTouchMode(true);
                }
                // The cached profile fills the header as soon as the panel appears. With no cache
                // this returns null and whatever getServerInfo set stays in place.
                UCUserInfo ucUserInfo = UCUserInfo.getUcUserInfo(mContext);
                if(ucUserInfo != null){
                    initUserInfo(ucUserInfo);
                }
                // Paired with the unregister call in the dismiss listener, so userLogout reaches
                // this dialog only while it is showing.
                UserLogoutObservable.getInstance().registerObserver(UserCenterDialog.this);
                // Runs after the window is shown and reads the menu's width to set the off-screen
                // starting offset.
                showAnimation();
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction(ACTION_RED_POINT);
                // Registered on every show and unregistered on every dismiss, so the two calls
                // must stay balanced. Android throws IllegalArgumentException when a receiver that
                // is not registered is unregistered.
                mContext.registerReceiver(messageRedPointReceiver, intentFilter);
            }
        });
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // On phones, closing the panel also resets the floating menu button.
                if (DensityUtil.isPhone(mContext)){
                    FloatMenuBtnWindow.resetFloatMenuBtn();
                }
                UserLogoutObservable.getInstance().unregisterObserver(UserCenterDialog.this);
                mContext.unregisterReceiver(messageRedPointReceiver);
            }
        });
    }

    /**
     * Scales X and Y together from fromScale to toScale over 200 ms, with both animators in one
     * AnimatorSet so they stay in step.
     */
    private void scaleAmination(View view,float fromScale,float toScale){
        ObjectAnimator oa1 = ObjectAnimator.ofFloat(view, "scaleX", fromScale,toScale);
        ObjectAnimator oa2 = ObjectAnimator.ofFloat(view, "scaleY", fromScale,toScale);
        AnimatorSet value = new AnimatorSet();
        value.play(oa1).with(oa2);
        value.setDuration(200);
        value.start();
    }


    @Override
    public int getBackGroundColor() {
        // Fully transparent window background, so the game stays visible beside the panel.
        return Color.parseColor("#00000000");
    }

    /**
     * The window is shown first, then the rows are rebuilt. As a result the default-focus request
     * in addItemsView runs on a window that is already visible.
     */
    public void show(){
        super.show();
        setDatas();
        addItemsView();
    }

    /**
     * 设置数据
     */
    private void setDatas() {
        // Both lists are cleared so that repeated shows do not add rows twice.
        mItems.clear();
        moreCenterItemList.clear();
        LinkedHashMap<String, OnlineSwitch> openItem = OnlineSwitchUtils.getInstance().getOpenItems(Launcher.mChannel);
        // With no open switches both lists stay empty, so addItemsView only removes the old rows
        // and the panel shows no items.
        if (openItem == null||openItem.isEmpty()) {
            return;
        }
        // Read once before the loop. When the sync case saves true during this build, the wallet
        // row still does not take focus until the next show. The flag is saved even on phones,
        // where the sync row is dropped below.
        boolean hasShowSync=PreferenceUitl.getInstance(mContext).getBoolean(HAS_SHOW_SYNC,false);
        // The LinkedHashMap's insertion order sets the row order, and so decides which items
        // overflow into the more list.
        for (Map.Entry<String, OnlineSwitch> entry : openItem.entrySet()) {
            String key = entry.getKey();
            OnlineSwitch onlineSwitch = entry.getValue();
            CenterItemModel centerItemModel=null;
            // Keys with no case leave centerItemModel null and are skipped below. Each case uses a
            // built-in title and description whenever the switch's own text is empty.
            switch (key){
                case "messageBox":

                    // title and desc are declared here and reused by the later cases, because all
                    // cases of a switch share one scope.
                    String title;
                    if (TextUtils.isEmpty(onlineSwitch.getTitle())){
                        title="消息";
                    }else {
                        title=onlineSwitch.getTitle();
                    }
                    String desc;
                    if (TextUtils.isEmpty(onlineSwitch.getDescribe())){
                        desc="福利、活动、公告都可以从这里获取喔~";
                    }else {
                        desc=onlineSwitch.getDescribe();
                    }
                    centerItemModel=new CenterItemModel(R.drawable.uc_message, title,desc, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The message dialog opens only when InitInfo.isHasTk is true;
                            // otherwise the click does nothing.
                            if (InitInfo.isHasTk(userCenterDialog.mContext)) {
                                UserMessageDialog userMessageDialog=new UserMessageDialog(mContext);
                                userMessageDialog.show();
                            }
                        }
                    });
                    break;
                case "wallet":
                    if (TextUtils.isEmpty(onlineSwitch.getTitle())){
                        title="钱包";
                    }else {
                        title=onlineSwitch.getTitle();
                    }
                    if (TextUtils.isEmpty(onlineSwitch.getDescribe())){
                        desc="使用y币可以购买道具";
                    }else {
                        desc=onlineSwitch.getDescribe();
                    }
                    // Empty when no cached profile exists. Otherwise it is the formatted cached
                    // coin amount followed by "y币", which getServerInfo later replaces with the
                    // fresh value.
                    String rightDesc="";
                    UCUserInfo ucUserInfo = UCUserInfo.getUcUserInfo(mContext);
                    if (ucUserInfo!=null){
                        rightDesc=MoneyFormat.formatMoney(ucUserInfo.getyCoin())+"y币";
                    }
                    centerItemModel=new CenterItemModel(R.drawable.uc_wallet, title,desc,rightDesc, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showWallet();
                            recordLastRPClickTime(v,"wallet");
                        }
                    });
                    // The WALLET type is how addItemsView finds this row and keeps it for balance
                    // updates.
                    centerItemModel.setItemType(CenterItemType.WALLET);
                    if(hasShowSync){
                        centerItemModel.setDefaultFocuse(true);
                    }
                    break;
                case "coupon":
                    if (TextUtils.isEmpty(onlineSwitch.getTitle())){
                        title="代金券";
                    }else {
                        title=onlineSwitch.getTitle();
                    }
                    if (TextUtils.isEmpty(onlineSwitch.getDescribe())){
                        desc="代金券可抵扣现金购买游戏道具";
                    }else {
                        desc=onlineSwitch.getDescribe();
                    }
                   centerItemModel=new CenterItemModel(R.drawable.uc_coupon, title,desc, new View.OnClickListener() {
                       @Override
                       public void onClick(View v) {
                           showCoupon();
                           recordLastRPClickTime(v,"coupon");
                       }
                   });
                    centerItemModel.setItemType(CenterItemType.MALL);
                    break;
                case "sync":
                    if (TextUtils.isEmpty(onlineSwitch.getTitle())){
                        title="同步账号到手机";
                    }else {
                        title=onlineSwitch.getTitle();
                    }
                    if (TextUtils.isEmpty(onlineSwitch.getDescribe())){
                        desc="手机、电视同一账号";
                    }else {
                        desc=onlineSwitch.getDescribe();
                    }
                    centerItemModel=new CenterItemModel(R.drawable.uc_sync, title,desc, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            KeyEventInvocationHandler.onMenuClickedUserCenter();
                            recordLastRPClickTime(v,"sync");
                        }
                    });
                    // Only the first build with a sync switch focuses the sync row; it then
                    // records that the row has been shown.
                    if (!hasShowSync){
                        centerItemModel.setDefaultFocuse(true);
                        PreferenceUitl.getInstance(mContext).saveBoolean(HAS_SHOW_SYNC,true);
                    }
                    break;
                case "webActivity":
                    if (TextUtils.isEmpty(onlineSwitch.getTitle())){
                        title="两元拼宝";
                    }else {
                        title=onlineSwitch.getTitle();
                    }
                    if (TextUtils.isEmpty(onlineSwitch.getDescribe())){
                        desc="两元小金刚、折扣元宝、话费京东卡等你来拼!";
                    }else {
                        desc=onlineSwitch.getDescribe();
                    }
                    centerItemModel=new CenterItemModel(R.drawable.uc_webmall, title,desc, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A new mall dialog opens only if none is currently showing, and the
                            // click time is recorded only when one is opened.
                            if (userMallDialog==null ||!userMallDialog.isShowing()){
                                userMallDialog=new UserMallDialog(mContext);
                                userMallDialog.show();
                                recordLastRPClickTime(v,"webActivity");
                            }
                        }
                    });
                    break;
                case "downPHGame":
                    if (TextUtils.isEmpty(onlineSwitch.getTitle())){
                        title="下载手机版";
                    }else {
                        title=onlineSwitch.getTitle();
                    }
                    if (TextUtils.isEmpty(onlineSwitch.getDescribe())){
                        desc="随时随地 想玩就玩";
                    }else {
                        desc=onlineSwitch.getDescribe();
                    }
                    centerItemModel=new CenterItemModel(R.drawable.uc_download_pv, title,desc, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CountSyncWindow countSyncWindow=new CountSyncWindow(mContext);
                            countSyncWindow.setGetPhoneVersion(true);
                            countSyncWindow.show();
                            recordLastRPClickTime(v,"downPHGame");
                        }
                    });
                    break;
                case "FAQ":
                    if (TextUtils.isEmpty(onlineSwitch.getTitle())){
                        title="常见问题";
                    }else {
                        title=onlineSwitch.getTitle();
                    }
                    if (TextUtils.isEmpty(onlineSwitch.getDescribe())){
                        desc="疑难杂症不求人";
                    }else {
                        desc=onlineSwitch.getDescribe();
                    }
                    centerItemModel=new CenterItemModel(R.drawable.uc_question, title,desc, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            UserQuestionDialog questionDialog = new UserQuestionDialog(mContext);
                            questionDialog.show();
                            recordLastRPClickTime(v,"FAQ");
                        }
                    });
                    break;
                case "moreGames":
                    if (TextUtils.isEmpty(onlineSwitch.getTitle())){
                        title="更多游戏";
                    }else {
                        title=onlineSwitch.getTitle();
                    }
                    if (TextUtils.isEmpty(onlineSwitch.getDescribe())){
                        desc="";
                    }else {
                        desc=onlineSwitch.getDescribe();
                    }
                    centerItemModel=new CenterItemModel(R.drawable.uc_more_game, title,desc,"", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // On phones, when the switch has a download URL, the trimmed URL is
                            // opened through a browsable ACTION_VIEW intent. Any exception, such
                            // as no app handling the URL, is caught and printed. In every other
                            // case MoreGameToDownWindow is shown with the switch.
                            if (DensityUtil.isPhone(mContext)&& !TextUtils.isEmpty(onlineSwitch.getDownloadUrl())){
                                try {
                                    Intent intent = new Intent();
                                    intent.setAction(Intent.ACTION_VIEW);
                                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                                    // NEW_TASK lets the activity start even when mContext is not
                                    // an Activity.
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    Uri urlStr = Uri.parse(onlineSwitch.getDownloadUrl().trim());
                                    intent.setData(urlStr);
                                    mContext.startActivity(intent);
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            } else {
                                MoreGameToDownWindow moreGameToDownWindow = new MoreGameToDownWindow(mContext);
                                moreGameToDownWindow.setOnlineSwitch(onlineSwitch);
                                moreGameToDownWindow.show();
                            }
                            recordLastRPClickTime(v,"moreGames");
                        }
                    });
                    // Only the moreGames row carries recommendation text and image.
                    centerItemModel.setRecomm(onlineSwitch.getRecomm());//设置推荐
                    centerItemModel.setRecommImg(onlineSwitch.getRecommImg());//设置推荐图片
                    break;
                case "help":
                    if (TextUtils.isEmpty(onlineSwitch.getTitle())){
                        title="客服QQ";
                    }else {
                        title=onlineSwitch.getTitle();
                    }
                    if (TextUtils.isEmpty(onlineSwitch.getDescribe())){
                        desc="有任何问题都可以联系客服MM的";
                    }else {
                        desc=onlineSwitch.getDescribe();
                    }
                    centerItemModel=new CenterItemModel(R.drawable.uc_qq, title,desc, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openQQService();
                            recordLastRPClickTime(v,"help");
                        }
                    });
                    break;

            }
            // The tag is the switch key; the phone filter below and addItemsView's messageBox
            // lookup both read it.
            if (!TextUtils.isEmpty(key) && centerItemModel!=null){
                centerItemModel.setTag(key);
            }
            // size is taken before any add and is used to route the item. On phones, the filter
            // below drops null models, untagged ones, downPHGame and sync.
            int size = mItems.size();
            //手机版不显示下载手机版和同步账号
            if(DensityUtil.isPhone(mContext) && (centerItemModel==null ||centerItemModel.getTag()==null||
                    centerItemModel.getTag().equalsIgnoreCase("downPHGame")||centerItemModel.getTag().equalsIgnoreCase("sync"))){
                centerItemModel=null;
            }

            if (centerItemModel!=null){
                // The first five accepted items fill mItems while size is 0 to 4. The sixth
                // arrives when size is 5: a "更多" row becomes mItems' sixth element and the item
                // itself goes to the more list. After that size stays 6. For example, 8 accepted
                // items give 5 rows plus "更多", with 3 items behind it.
                if (size<5){
                    mItems.add(centerItemModel);
                }else if (size==5){
                    // Each click creates a new UserMoreDialog and gives it the current more list.
                    CenterItemModel itemModel=new CenterItemModel(R.drawable.uc_more,"更多","更多功能来这里", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            UserMoreDialog userMoreDialog=new UserMoreDialog(mContext);
                            userMoreDialog.setMoreCenterItemList(moreCenterItemList);
                            userMoreDialog.show();
                        }
                    });
                    mItems.add(itemModel);
                    moreCenterItemList.add(centerItemModel);
                }else if (size>5){
                    moreCenterItemList.add(centerItemModel);
                }
            }
        }

    }

    /**
     * Acts only for tags present in FloatMenuBtnWindow.map. It stores that map's int under the tag
     * in preferences, refreshes the floating button's red point, and hides the clicked row's red
     * point when v is a UserCenterItemView. Other tags are ignored.
     */
    private void recordLastRPClickTime(View v, String tag) {
        if (FloatMenuBtnWindow.map.containsKey(tag)){
            PreferenceUitl.getInstance(mContext).saveInt(tag, FloatMenuBtnWindow.map.get(tag));
            FloatMenuBtnWindow.updateRedPointUi(mContext);
            if(v instanceof UserCenterItemView){
                ((UserCenterItemView)v).hideRedPoint();
            }
        }
    }

    /**
     * Shows the toast only when XYSDK uses channel pay and DensityUtil.isPhone, called with a null
     * context, returns false. The toast uses the shared dialog's context.
     */
    private static void showGuideToast() {
        if(XYSDK.getInstance().isUseChannelPay() && !DensityUtil.isPhone(null)){
            ToastUtil.getInstance(userCenterDialog.mContext).makeText("下载手机版可使用y币和代金券");
        }
    }

    /**
     * 显示钱包
     */
    public static void showWallet() {
        // Opens a new wallet dialog only when none is showing and InitInfo.isHasTk is true, after
        // the optional guide toast. It relies on the shared userCenterDialog being set.
        if (walletDialog==null ||!walletDialog.isShowing()){
            if (InitInfo.isHasTk(userCenterDialog.mContext)) {
                showGuideToast();
                walletDialog=new UserWalletDialog(userCenterDialog.mContext);
                walletDialog.show();
            }
        }
    }

    /**
     * 显示优惠券
     */
    public static void showCoupon() {
        // Same gating as showWallet, applied to the coupon dialog.
        if (userCouponMall==null ||!userCouponMall.isShowing()){
            if (InitInfo.isHasTk(userCenterDialog.mContext)) {
                showGuideToast();
                userCouponMall=new UserCouponMall(userCenterDialog.mContext);
                userCouponMall.show();
            }
        }
    }

    /**
     * getServerInfo checks this before writing the fresh balance into the wallet row.
     */
    public boolean isWalletOpen(){
       return OnlineSwitchUtils.getInstance().isSwitchOpen("wallet", Launcher.mChannel);
    }


    private void addItemsView() {
        // The old rows are removed first. Each model then adds a row and a divider, so the layout
        // ends with twice as many children as mItems.
        layout_user_center.removeAllViews();
        for (int i = 0; i < mItems.size(); i++) {
            CenterItemModel model = mItems.get(i);
            UserCenterItemView userCenterItemView=new UserCenterItemView(mContext);
            userCenterItemView.setCenterItemModel(model);
            userCenterItemView.setBackgroundResource(R.drawable.selector_btn_user_center_menu);
            userCenterItemView.setFocusable(true);
            layout_user_center.addView(userCenterItemView);
            // Non-phone only. At most one row is marked for default focus per build, because the
            // wallet and sync flags depend on opposite values of hasShowSync. If that item landed
            // in the more list, no row here requests focus.
            if (model.isDefaultFocuse()&&!DensityUtil.isPhone(mContext)){
                userCenterItemView.setFocusableInTouchMode(true);
                userCenterItemView.requestFocus();
            }
            // Rows are matched by type for the wallet and by tag for the message box, and stored
            // for later balance and red-point updates.
            if (model.getItemType()!=null&&model.getItemType()==CenterItemType.WALLET){
                this.userCenterItemView=userCenterItemView;
            }
            if (model.getTag()!=null&&model.getTag().equals("messageBox")){
                this.messageBoxItemView=userCenterItemView;
            }
            View line=new View(mContext);
            line.setBackgroundColor(Color.parseColor("#424242"));
            // Alpha 204 out of 255 draws the divider at about 80% opacity.
            line.getBackground().setAlpha(204);
            // The 0.5 dp divider height is converted to pixels for the current density.
            LinearLayout.LayoutParams lineLp=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(mContext,0.5f));
            line.setLayoutParams(lineLp);
            layout_user_center.addView(line);
        }
    }

    /**
     * 获取服务器用户信息
     */
    public void getServerInfo() {

        // Without a user token the header shows the default icon and a guest greeting. Otherwise
        // the profile is fetched asynchronously. A response is cached, shown in the header,
        // written into the wallet row when that row exists and the wallet switch is open, and
        // broadcast to change observers. Errors are ignored and leave the header unchanged.
        String userTk = InitInfo.getUserTk(mContext);
        if (TextUtils.isEmpty(userTk)){
            iv_icon.setImageResource(R.drawable.uc_default_icon);
            tv_user_name.setText("Hi,游客");
        }else {
            Api.ucGetUserInfo(mContext, new JsonCallback<UCUserInfo>() {
                @Override
                public void onResponse(UCUserInfo response) {
                    UCUserInfo.saveCache(mContext, response);
                    initUserInfo(response);
                    // The fetch starts in initView, so a response that arrives before addItemsView
                    // has run finds no wallet row and skips this update.
                    if (userCenterItemView!=null &&isWalletOpen()){
                        userCenterItemView.updateRightDesc(MoneyFormat.formatMoney(response.getyCoin())+"y币");
                    }
                    UserInfoChangeObservable.getInstance().notifyChanged(response);
                }
                @Override
                public void onError(Exception e) {
                }
            });
        }


    }
    private void openQQService() {
        CustomServiceWindow csWindow = new CustomServiceWindow(mContext);
        csWindow.show();
    }

    /**
     * Loads the head image URL into the round icon, center-cropped, with Glide bound to the
     * application context, and sets the nickname text.
     */
    private void initUserInfo(UCUserInfo userInfo) {
        String head = userInfo.getHeadPortrait();
        String nickName = userInfo.getNickName();
        LOG.i(TAG,"head:"+head);
        Glide.with(getContext().getApplicationContext())
                .load(head)
                .centerCrop().into(iv_icon);
        tv_user_name.setText(nickName);
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Menu and back start the slide-out on key down. The event is still passed to super
        // afterwards, so default key handling continues.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_MENU:
                case KeyEvent.KEYCODE_BACK:
                    dismissUserCenter();
                    break;
                default:
                    break;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            float x = event.getRawX();
            // Touches to the right of the panel close it. With a screen 1920 pixels wide, 1920 ×
            // 0.43 = 825.6 is truncated to 825, so any raw x above 825 triggers the dismissal.
            if (x>(int)(screenWidth*0.43)){
                dismissUserCenter();
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void userLogout() {
        // On logout the dialog is dismissed at once, without the slide-out animation.
        dismiss();
    }

    /**
     * Holds the data for one row: icon resource, title, description, optional right-hand text,
     * click handler, switch-key tag, item type, default-focus flag and recommendation data.
     */
    public static class CenterItemModel {
        private String title,desc,tag,rightDesc,recomm,recommImg;
        private boolean defaultFocuse;
        private int icon;
        private View.OnClickListener onClickListener;
        private CenterItemType itemType;

        public String getRecomm() {
            return recomm;
        }

        public void setRecomm(String recomm) {
            this.recomm = recomm;
        }

        public String getRecommImg() {
            return recommImg;
        }

        public void setRecommImg(String recommImg) {
            this.recommImg = recommImg;
        }

        public String getTag() {
            return tag;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public String getRightDesc() {
            return rightDesc;
        }

        public void setRightDesc(String rightDesc) {
            this.rightDesc = rightDesc;
        }

        public int getIcon() {
            return icon;
        }

        public void setIcon(int icon) {
            this.icon = icon;
        }

        public CenterItemType getItemType() {
            return itemType;
        }

        public void setItemType(CenterItemType itemType) {
            this.itemType = itemType;
        }

        public CenterItemModel(int icon, String title, String desc,String rightDesc, View.OnClickListener onClickListener) {
            this.icon = icon;
            this.title = title;
            this.desc = desc;
            this.rightDesc = rightDesc;
            this.onClickListener = onClickListener;
        }

        /**
         * Leaves rightDesc null; the five-argument constructor takes it explicitly.
         */
        public CenterItemModel(int icon, String title, String desc, View.OnClickListener onClickListener) {
            this(icon,title,desc,null,onClickListener);
        }

        public View.OnClickListener getOnClickListener() {
            return onClickListener;
        }

        public void setOnClickListener(View.OnClickListener onClickListener) {
            this.onClickListener = onClickListener;
        }

        public boolean isDefaultFocuse() {
            return defaultFocuse;
        }

        public void setDefaultFocuse(boolean defaultFocuse) {
            this.defaultFocuse = defaultFocuse;
        }
    }

    private void showAnimation() {
        // Slides the menu from one full width off the left edge to 0 over 300 ms, making it
        // visible when the animation starts.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(ll_left_menu, "translationX", -ll_left_menu.getWidth(), 0f);
        objectAnimator.setDuration(300);
        objectAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                ll_left_menu.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        objectAnimator.start();
    }
    private void hideAnimation() {
        // The reverse slide. The menu is hidden and the dialog dismissed only in onAnimationEnd,
        // so the dismiss listener runs after the menu is off screen.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(ll_left_menu, "translationX",  0,-ll_left_menu.getWidth());
        objectAnimator.setDuration(300);
        objectAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }
            @Override
            public void onAnimationEnd(Animator animation) {
                ll_left_menu.setVisibility(View.INVISIBLE);
                dismiss();
            }
            @Override
            public void onAnimationCancel(Animator animation) {
            }
            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        objectAnimator.start();
    }
    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * WALLET marks the row whose balance text is refreshed; MALL is set on the coupon row.
     */
    public enum CenterItemType{
        WALLET,MALL
    }

    /**
     * On each red-point broadcast the message row refreshes its red point. Nothing happens when no
     * message row was built.
     */
    private BroadcastReceiver messageRedPointReceiver=new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getAction().equals(ACTION_RED_POINT)&&messageBoxItemView!=null){
                messageBoxItemView.updateRedPoint();
            }
        }
    };

    /**
     * The action string used both by the filter registered in onShow and by the check in
     * onReceive.
     */
    public static final String ACTION_RED_POINT="com.lordalia.stvgamesdk.plugin.RED_POINT";
}
