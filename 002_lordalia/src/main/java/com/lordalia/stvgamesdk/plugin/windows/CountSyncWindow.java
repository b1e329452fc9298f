/*
 * Shows a two-page dialog that moves the current TV login to a phone. Page 0 holds a QR code for
 * downloading the phone app, and page 1 holds a QR code that the phone app scans. When the dialog
 * shows, it encrypts the account details and asks the server for a sync QR code tied to an event
 * id. It draws that code on an IO thread, then draws the download code from the same server URL.
 * It then polls the server with a Timer until a result arrives. The show and dismiss listeners
 * share needQuery and timer with the poll callbacks, and setGetPhoneVersion must be called before
 * show because onShow reads it.
 */
package com.lordalia.stvgamesdk.plugin.windows;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lordalia.analysis.Analysis;
import com.lordalia.stvgamesdk.plugin.Launcher;
import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.ad.UMEvent;
import com.lordalia.stvgamesdk.plugin.bean.AsyncAccount;
import com.lordalia.stvgamesdk.plugin.bean.InitInfo;
import com.lordalia.stvgamesdk.plugin.bean.SyncInfo;
import com.lordalia.stvgamesdk.plugin.bean.SyncResultInfo;
import com.lordalia.stvgamesdk.plugin.bean.SyncSwitch;
import com.lordalia.stvgamesdk.plugin.bean.UCUserInfo;
import com.lordalia.stvgamesdk.plugin.business.UserLogin;
import com.lordalia.stvgamesdk.plugin.net.Api;
import com.lordalia.stvgamesdk.plugin.utils.BitmapUtils;
import com.lordalia.stvgamesdk.plugin.utils.DesUtil;
import com.lordalia.stvgamesdk.plugin.utils.DeviceState;
import com.lordalia.stvgamesdk.plugin.utils.GlideUtils;
import com.lordalia.stvgamesdk.plugin.utils.GsonUtil;
import com.lordalia.stvgamesdk.plugin.utils.LOG;
import com.lordalia.stvgamesdk.plugin.utils.PreferenceUitl;
import com.lordalia.stvgamesdk.plugin.utils.QRCodeUtil;
import com.lordalia.stvgamesdk.plugin.utils.ToastUtil;
import com.lordalia.stvgamesdk.plugin.utils.UserLogoutObservable;
import com.lordalia.stvgamesdk.plugin.utils.Utils;
import com.lordalia.stvgamesdk.plugin.widgets.LoadingViewSmall;
import com.lordalia.stvgamesdk.plugin.widgets.PercentLinearLayout;
import com.lordalia.stvgamesdk.plugin.widgets.PercentRelativeLayout;
import com.lordalia.stvgamesdk.plugin.widgets.RollViewPager;
import com.lordalia.stvgamesdk.plugin.widgets.SlideShowView;
import com.lordalia.stvgamesdk.plugin.widgets.SlideViewPager;
import com.lordalia.stvgamesdk.plugin.widgets.colortextview.ColorfulText;
import com.lordalia.stvgamesdk.plugin.widgets.colortextview.ColorfulTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Page indices are fixed by initView: index 0 is the download page and index 1 is the scan-to-sync
 * page, and the key handling and the page-choice logic depend on that order.
 */
public class CountSyncWindow extends BaseDialog {
    public static final String TAG = "CountSyncWindow";
    private SlideViewPager root_view_pager;

    private View scanPhoneapk;
    private View scanSync;
    private SlideShowView slide_show_view;

    private ImageView iv_center_view;
    private ImageView sync_get_phone_icon, sync_get_sync_icon;
    private TextView sync_get_phone_text, sync_get_sync_text;
    private TextView tv_support, tv_support_get_ph;

    /**
     * Both arrays share iv_center_view, so in setGudie the loop that runs second decides its final
     * selected state.
     */
    private View[] selecterViewsLeft, selecterViewsRight;
    private PercentLinearLayout ll_get_phone_title;
    private TextView tv_guide_toast,tv_guide_toast2;
    private ImageView mQrCode, mQrCode_phone;

    private PercentRelativeLayout sync_qr_root, layout_center, pll_left;

    private PercentRelativeLayout mDownLoadPage;
    private LoadingViewSmall loading_small, loading_small_phone;

    // 同步结果码
    private final int SUCCESS = 0;
    /**
     * Any code other than these four, or 0 (SUCCESS), ends polling for that event with no further
     * action.
     */
    private final int INVALID = 1011;
    private final int TIMEOUT = 1012;
    private final int FAIL = 1013;

    private ColorfulTextView tv_user_phone_client, tv_next_sync;
    private Button bt_to_next;

    private RollViewPager rollViewPager; // 轮播图
    private LinearLayout llDots; // 点
    private List<ImageView> topAdPointList;// 存储引导页用到的点

    /**
     * getPhoneVersion is read in onShow to open the download page and lock paging; hasSetPhone
     * turns true once the download QR bitmap is loaded.
     */
    private boolean hasSetPhone, getPhoneVersion;//标识是否刷新过手机扫码二维码
    /**
     * 服务端返回的二维码url
     */
    private String url_orginal;
    /**
     * Checked on entry to queryService, so pending retries stop making requests once a dismiss or
     * a back press clears it; onShow sets it true again.
     */
    private boolean needQuery = true;
    /**
     * A new Timer is made on each show because the dismiss listener cancels the old one, and a
     * cancelled Timer cannot schedule again; scheduling after cancel throws IllegalStateException,
     * which the poll callbacks catch.
     */
    private Timer timer;
    private List<View> selecters = new ArrayList<View>();


    public CountSyncWindow(@NonNull Context context) {
        super(context);
    }

    @Override
    public int getLayout() {
        return R.layout.count_sync_window;
    }


    /**
     * Binds the host views, builds both pager pages, and wires the show and dismiss listeners that
     * start and stop the QR and polling cycle.
     */
    @Override
    public void initView(View rooView) {
        root_view_pager = (SlideViewPager) rooView.findViewById(R.id.root_view_pager);
        iv_center_view = (ImageView) rooView.findViewById(R.id.iv_center_view);
        sync_get_phone_icon = (ImageView) rooView.findViewById(R.id.sync_get_phone_icon);
        sync_get_sync_icon = (ImageView) rooView.findViewById(R.id.sync_get_sync_icon);
        sync_get_phone_text = (TextView) rooView.findViewById(R.id.sync_get_phone_text);
        sync_get_sync_text = (TextView) rooView.findViewById(R.id.sync_get_sync_text);
        tv_support = (TextView) rooView.findViewById(R.id.tv_support);
        tv_support_get_ph = (TextView) rooView.findViewById(R.id.tv_support_get_ph);

        pll_left = (PercentRelativeLayout) rooView.findViewById(R.id.pll_left);
        ll_get_phone_title = (PercentLinearLayout) rooView.findViewById(R.id.ll_get_phone_title);

        selecterViewsLeft = new View[]{iv_center_view, sync_get_phone_icon, sync_get_phone_text};
        selecterViewsRight = new View[]{iv_center_view, sync_get_sync_icon, sync_get_sync_text};

        scanSync = View.inflate(mContext, R.layout.layout_scan_sync, null);
        scanPhoneapk = View.inflate(mContext, R.layout.layout_scan_phoneapk, null);

        // The order of adding sets the page indices: scanPhoneapk becomes 0 and scanSync becomes
        // 1.
        ScanPagerAdapter adapter = new ScanPagerAdapter();
        adapter.addView(scanPhoneapk);
        adapter.addView(scanSync);
        root_view_pager.setAdapter(adapter);

        root_view_pager.setFocusable(false);
        root_view_pager.setFocusableInTouchMode(false);

        root_view_pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the guide highlight in step with the page; on entering page 1 the help
                // carousel restarts at its first image and the download area becomes focusable so
                // it can take key focus and clicks.
                setGudie(position);
                if (position == 1) {
                    rollViewPager.setCurrentItem(0);
                    mDownLoadPage.setFocusable(true);
                    mDownLoadPage.setFocusableInTouchMode(true);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // These must run before the listeners fire and before initGuideToast, because they assign
        // loading_small, tv_guide_toast, bt_to_next and the other page views those code paths use.
        initSync();
        initGetPhone();

        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // Resets the state that the previous dismiss cleared, starts the loading
                // animations, then kicks off the QR request chain and the carousel.
                needQuery = true;
                timer = new Timer();
                loading_small.start();
                loading_small_phone.start();
                createQrCodeAndShow();
                startPoll();
                //首次同步账号显示手机安装页面，再次同步账号显示扫码页面
                boolean hasSync = PreferenceUitl.getInstance(mContext).getBoolean("hasSyncAccount", false);
                if (hasSync && !getPhoneVersion){
                    root_view_pager.setCurrentItem(1);
                }else {
                    root_view_pager.setCurrentItem(0);
                }

                // In get-phone mode the next button, the sync hint and the left guide are hidden
                // and swiping is off, so the user stays on the download page; otherwise the
                // get-phone title and its support label are hidden.
                if (getPhoneVersion) {
                    bt_to_next.setVisibility(View.INVISIBLE);
                    tv_guide_toast2.setVisibility(View.INVISIBLE);
                    root_view_pager.setScroll(false);//禁止滑动
                    pll_left.setVisibility(View.INVISIBLE);
                } else {
                    ll_get_phone_title.setVisibility(View.INVISIBLE);
                    tv_support_get_ph.setVisibility(View.INVISIBLE);
                }
                // The flag is written only after the page has been chosen, so the current show
                // still sees the old value.
                hasSync();
            }
        });
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Stops polling and the retry timer before halting the animations and the
                // carousel; tasks already queued on the timer are discarded by cancel.
                needQuery = false;
                timer.cancel();
                loading_small.stop();
                loading_small_phone.stop();
                stopRoll();
            }
        });
        // Starts with the left guide highlighted, matching page 0.
        setGudie(0);
        initGuideToast();
        setSupprotPlatform();
    }

    /**
     * Builds the download-page hint by formatting the sync_guide_toast resource with the app name,
     * and the scan-page hint by joining the app name into a fixed sentence.
     */
    private void initGuideToast() {
        String toastFormat = mContext.getResources().getString(R.string.sync_guide_toast);
        String appName = DeviceState.getAppName(mContext);
        String str = String.format(toastFormat, appName);
        tv_guide_toast2.setText(str);
        tv_guide_toast.setText("(*仅小y手机版" + DeviceState.getAppName(getContext()) + "可同步账号)");
    }

    public void hasSync() {
        PreferenceUitl.getInstance(mContext).saveBoolean("hasSyncAccount", true);
    }

    /**
     * For position 0 the center image ends unselected, because the right loop clears it last; for
     * position 1 it ends selected. Any other position changes nothing.
     */
    private void setGudie(int position) {
        if (position == 0) {
            for (View view : selecterViewsLeft) {
                view.setSelected(true);
            }
            for (View view : selecterViewsRight) {
                view.setSelected(false);
            }
        } else if (position == 1) {
            for (View view : selecterViewsLeft) {
                view.setSelected(false);
            }
            for (View view : selecterViewsRight) {
                view.setSelected(true);
            }
        }
    }

    /**
     * Reads the online config value "supportPlatform" as JSON with androidSwitch and iosSwitch
     * strings, and checks each switch against the launcher channel. An empty value or any parse
     * failure leaves both false, so both labels are hidden. When only iOS is on, the labels are
     * hidden as well.
     */
    private void setSupprotPlatform() {
        boolean supportAndroid = false;//默认不支持安卓平台
        boolean supportIOS = false;//默认不支持IOS
        String jsonStr = Analysis.getOnlineConfigParams("supportPlatform");
        LOG.i(TAG, "supportPlatform->" + jsonStr);
        if (!TextUtils.isEmpty(jsonStr)) {
            try {
                JSONObject json = new JSONObject(jsonStr);
                String supportAndroidStr = json.getString("androidSwitch");
                String supportIOSStr = json.getString("iosSwitch");
                supportAndroid = SyncSwitch.getSwichByJson(supportAndroidStr).isOpen(Launcher.mChannel);//Android平台开关
                supportIOS = SyncSwitch.getSwichByJson(supportIOSStr).isOpen(Launcher.mChannel);//IOS平台开关
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        LOG.i(TAG, "supportAndroid->" + supportAndroid + " supportIOS->" + supportIOS);

        if (supportAndroid && !supportIOS) {
            tv_support.setText("（仅支持安卓手机）");
            tv_support_get_ph.setText("（仅支持安卓手机）");
        } else if (supportAndroid && supportIOS) {
            tv_support.setText("（支持安卓和苹果手机）");
            tv_support_get_ph.setText("（支持安卓和苹果手机）");
        } else {
            tv_support.setVisibility(View.INVISIBLE);
            tv_support_get_ph.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * Binds the scan-sync page's views; rollViewPager and llDots must be assigned before
     * initCarousel runs at the end.
     */
    private void initSync() {
        tv_guide_toast = (TextView) scanSync.findViewById(R.id.tv_guide_toast);
        sync_qr_root = (PercentRelativeLayout) scanSync.findViewById(R.id.sync_qr_root);
        mQrCode = (ImageView) scanSync.findViewById(R.id.iv_QRCode);
        slide_show_view = (SlideShowView) scanSync.findViewById(R.id.slide_show_view);
        tv_user_phone_client = (ColorfulTextView) scanSync.findViewById(R.id.tv_user_phone_client);
        mDownLoadPage = (PercentRelativeLayout) scanSync.findViewById(R.id.bt_download);
        loading_small = (LoadingViewSmall) scanSync.findViewById(R.id.loading_small);

        rollViewPager = (RollViewPager) scanSync.findViewById(R.id.vp_guide);
        rollViewPager.setDuration(3000);
        llDots = (LinearLayout) scanSync.findViewById(R.id.llDots);
        rollViewPager.setFocusable(false);
        List<ColorfulText> list = new ArrayList();
        // One colored text entry telling the user to scan with the phone app, with the app name
        // inserted.
        list.add(new ColorfulText("用【" + DeviceState.getAppName(mContext) + "】小y手机版扫码", Color.parseColor("#f0f0f0")));
        tv_user_phone_client.setStringList(list);
        initCarousel();
    }

    /**
     * Binds the download page's views; its next button jumps straight to the scan page at index 1.
     */
    private void initGetPhone() {
        tv_guide_toast2 = (TextView) scanPhoneapk.findViewById(R.id.tv_guide_toast2);
        layout_center = (PercentRelativeLayout) scanPhoneapk.findViewById(R.id.layout_center);
        mQrCode_phone = (ImageView) scanPhoneapk.findViewById(R.id.iv_QRCode_phone);
        loading_small_phone = (LoadingViewSmall) scanPhoneapk.findViewById(R.id.loading_small_phone);
        tv_next_sync = (ColorfulTextView) scanPhoneapk.findViewById(R.id.tv_next_sync);
        bt_to_next = (Button) scanPhoneapk.findViewById(R.id.bt_to_next);

        List<ColorfulText> list = new ArrayList();
        list.add(new ColorfulText("扫码下载【" + DeviceState.getAppName(mContext) + "】小y手机版", Color.parseColor("#f0f0f0")));
        tv_next_sync.setStringList(list);
        bt_to_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                root_view_pager.setCurrentItem(1);
            }
        });
    }


    /**
     * 生成加密字段和二维码。将生成的二维码传到主线程展示出来
     */
    public void createQrCodeAndShow() {
        // Runs doSync on an IO thread and delivers the bitmap on the main thread. doSync emits
        // only when the server code is 0 and a bitmap was produced; otherwise neither callback
        // runs. This is also called again on TIMEOUT or INVALID to get a fresh code and event.
        Observable.create(new Observable.OnSubscribe<Bitmap>() {
            @Override
            public void call(Subscriber<? super Bitmap> subscriber) {
                doSync(subscriber);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Bitmap>() {
                    @Override
                    public void call(Bitmap bitmap) {
                        // The download QR is built only after the sync QR arrives, because it uses
                        // url_orginal, which doSync has just stored.
                        GlideUtils.loadBitmap(getContext(), bitmap, mQrCode);
                        createQrCodeAndShowPhone();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // On a request error both spinners stop and a toast asks the user to retry
                        // later; no polling is started.
                        loading_small.stop();
                        loading_small_phone.stop();
                        ToastUtil.show(mContext, "二维码获取失败，请稍后重试");
                    }
                });

    }

    /**
     * Sends the encrypted account string, parses the reply into SyncInfo, and keeps its URL for
     * the download QR. For code 0 it appends the channel and event id, builds a QR code with the
     * sync icon as logo, emits it, and starts polling that event.
     */
    private void doSync(final Subscriber<? super Bitmap> subscriber) {
        Api.getSyncQRCode(generateEncryptContent(), new Api.ApiCallback() {
            @Override
            public void onError(Exception error) {
                error.printStackTrace();
                subscriber.onError(error);
            }

            @Override
            public void onResponse(Object object) {
                String json = object.toString();
                LOG.Jack("json_getSyncQRCode:" + json);
                SyncInfo syncInfo = GsonUtil.parseJsonToBean(json, SyncInfo.class);
                final String eventId = syncInfo.getEventId();
                url_orginal = syncInfo.getUrl();

                // The download area is re-wired on every response; clicking it returns to page 0.
                mDownLoadPage.setOnClickListener(new SyncOnClicked());

                int syncCode = syncInfo.getCode();
                switch (syncCode) {
                    case 0:
                        String qrUrl = makeQrUrl(url_orginal, eventId);
                        Bitmap logobm= BitmapFactory.decodeResource(mContext.getResources(),R.drawable.sync_icon);
                        Bitmap bitmap = QRCodeUtil.generateQrCodeBitmap(getContext(),qrUrl, logobm);
                        if (bitmap != null) {
                            subscriber.onNext(bitmap);
                            subscriber.onCompleted();
                            // Polling starts only after the bitmap has been handed to the
                            // subscriber, so a null bitmap means no poll for that event.
                            queryService(eventId);
                        }
                        break;
                    default:
                        LOG.Jack("syncCode:" + syncCode);
                        break;
                }
            }
        });
    }

    /**
     * Polls one event id and chooses the next step from the reply: a network error retries after
     * 5000 ms, FAIL retries after 2000 ms, TIMEOUT or INVALID asks for a new code and event, and
     * SUCCESS logs the TV user out. needQuery is checked only at entry, so a running request still
     * completes.
     */
    private void queryService(final String eventId) {
        if (!needQuery) return;
        LOG.Jack("queryService_eventId:" + eventId);
        Api.querySyncResult(eventId, new Api.ApiCallback() {
            @Override
            public void onError(Exception error) {
                LOG.Jack("requestfailed   error:" + error.toString());
                try {
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            queryService(eventId);
                        }
                    }, 5000);
                } catch (IllegalStateException e) {
                    LOG.Jack("timer cancelled");
                }
            }

            @Override
            public void onResponse(Object object) {
                String json = object.toString();
                LOG.Jack("json_queryService:" + json);
                SyncResultInfo syncInfo = GsonUtil.parseJsonToBean(json, SyncResultInfo.class);
                int code = Integer.valueOf(syncInfo.getCode());
                switch (code) {
                    case SUCCESS://成功
                        LOG.Jack("syncSuccess");
                        //同步账号成功后，退出当前登录账号
                        Launcher.getInstance().logoutSuccess();
                        InitInfo.deleteUserName(mContext);
                        FloatMenuBtnWindow.dismissFloatMenuBtn();
                        InitInfo.saveUserTk(mContext, "");
                        InitInfo.saveXyCloudUsername(mContext, "");
                        UCUserInfo.saveCache(mContext, null);
                        AsyncAccount.removeCache(mContext);
                        UserLogoutObservable.getInstance().notifyChanged();
                        ToastUtil.show(mContext, "账号已同步到手机");
                        umevent();
                        CountSyncWindow.this.dismiss();
                        break;
                    case FAIL://失败
                        try {
                            // FAIL keeps the same event id and asks again after 2000 ms; if the
                            // dialog was dismissed, the cancelled timer throws and the retry is
                            // dropped.
                            timer.schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    LOG.Jack("continue2query...");
                                    queryService(eventId);
                                }
                            }, 2000);
                        } catch (IllegalStateException e) {
                            LOG.Jack("timer cancelled");
                        }
                        break;
                    case TIMEOUT://超时
                    case INVALID://已失效
                        // A new QR request replaces this event; polling of the old event id ends
                        // here.
                        createQrCodeAndShow();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * 同步成功后扫码友盟统计
     */
    private void umevent() {
        // Maps user types 0 to 3 to analytics labels. Any other type sends an empty label, and
        // nothing is sent if the login or its InitInfo is null.
        UserLogin userLogin = Launcher.getInstance().getUserLogin();
        if (userLogin != null) {
            InitInfo initInfo = userLogin.getInitInfo();
            if (initInfo != null) {
                int loginType = initInfo.getUserType();
                String label = "";
                switch (loginType) {
                    case 0:
                        label = "Guest";
                        break;
                    case 1:
                        label = "WeiXin";
                        break;
                    case 2:
                        label = "SMS";
                        break;
                    case 3:
                        label = "Other";
                        break;
                }
                UMEvent.onEvent(Launcher.getInstance().getContext(), "ACC_TV_scanLoginSuccessLogout", label);
            }
        }
    }

    @Override
    public int getBackGroundColor() {
        return Color.TRANSPARENT;
    }


    /**
     * Serves the two pages built in initView. instantiateItem returns the page View itself, which
     * is why isViewFromObject can compare by identity.
     */
    private class ScanPagerAdapter extends PagerAdapter {
        private List<View> mViewList = new ArrayList<>();

        public ScanPagerAdapter() {
            super();
        }

        private void addView(View view) {
            mViewList.add(view);
        }

        @Override
        public int getCount() {
            return mViewList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(mViewList.get(position));
            return mViewList.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes by position, not by the passed object, which works because each position
            // always maps to the same View.
            container.removeView(mViewList.get(position));
        }
    }

    /**
     * The base handler runs first; off page 0 the dialog also stops polling and dismisses itself.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (root_view_pager.getCurrentItem()!=0){
            LOG.Jack("onBackPressed");
            needQuery = false;
            dismiss();
        }
    }

    // 初始化轮播图
    private void initCarousel() {
        List<Integer> topNews = new ArrayList<>();
        topNews.add(R.drawable.sync_help1);
        topNews.add(R.drawable.sync_help2);
        topNews.add(R.drawable.sync_help3);
        rollViewPager.setImageUrls(topNews);
        initPoint(topNews);
        rollViewPager.setDefaultResourceId(Color.GRAY);
        rollViewPager.startRoll();
    }

    /**
     * Restarts the carousel rolling on each show, after a dismiss has stopped it.
     */
    private void startPoll() {
        if (rollViewPager != null) {
            rollViewPager.startRoll();
        }
    }

    // 停止轮播
    private void stopRoll() {
        if (rollViewPager != null) {
            rollViewPager.stopRoll();
        }
    }

    // 初始化轮播的点
    private void initPoint(List<Integer> topNews) {
        topAdPointList = new ArrayList<>();
        llDots.removeAllViews();
        for (int i = 0; i < topNews.size(); i++) {
            // 初始化点
            ImageView point = new ImageView(getContext());
            if (i == 0) {
                point.setBackgroundResource(R.drawable.sync_dot_focus);
            } else {
                point.setBackgroundResource(R.drawable.sync_dot_normal);
            }
            topAdPointList.add(point);
            LinearLayout.LayoutParams llparams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            llparams.leftMargin = 20;
            llDots.addView(point, llparams);
        }
        rollViewPager.setTopNewsPoints(topAdPointList);
    }

    /**
     * 二维码的链接拼接，附加渠道和eventId
     */
    private String makeQrUrl(String content, String eventId) {
        String finalUrl = "";
        try {
            StringBuilder sb = new StringBuilder();
            sb.append(appendChannel(content)).append("&").append("eventId=").append(eventId);
            finalUrl = sb.toString();
            LOG.Jack("finalUrl" + "：" + finalUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return finalUrl;
    }

    /**
     * 二维码的链接拼接，附加渠道
     */
    private String appendChannel(String content) {
        String url = "";
        try {
            StringBuffer sb = new StringBuffer(content);
            sb.append("&").append("cn=").append(Launcher.mChannel);
            url = sb.toString();
        } catch (Exception e) {
        }
        return url;
    }

    /**
     * 生成加密字段
     */
    private String generateEncryptContent() {
        String flag = "#";
        InitInfo initInfo = Launcher.getInstance().getInitInfo();
        String nickName = initInfo.getUserNickName();
        String userName = initInfo.getUserName();
        initInfo.getAccessToken();
        int loginType = initInfo.getUserType();
        StringBuilder sb_conent = new StringBuilder();
        sb_conent.append("uname:").append(userName).append(flag)
                .append("loginType:").append(loginType).append(flag)
                .append("bindFlag:").append(initInfo.getBindFlag()).append(flag)
                .append("mac:").append(Api.getDeviceID(getContext())).append(flag)
                .append("uuid:").append(Utils.getDeviceUUID(getContext())).append(flag)
                .append("appName:").append(Launcher.mAppName).append(flag)
                .append("nk:").append(nickName).append(flag).append("autoLoginName:").append(InitInfo.getAotuLoginname(getContext()));
        String content = sb_conent.toString();
        String encrypt_content = null;
        try {
            encrypt_content = new DesUtil().encrypt(content);
            String decrypt_content = new DesUtil().decrypt(encrypt_content);
            LOG.Jack("加密后的内容:" + encrypt_content);
            LOG.Jack("解密后的字符:" + decrypt_content);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return encrypt_content;
    }

    /**
     * 抽取channel生成的bitmap到主线程显示
     */
    private void createQrCodeAndShowPhone() {
        Observable.create(new Observable.OnSubscribe<Bitmap>() {
            @Override
            public void call(Subscriber<? super Bitmap> subscriber) {
                Bitmap logobm;
                Drawable icon = DeviceState.getAppIcon(mContext);
                if (icon != null) {
                    logobm = BitmapUtils.drawableToBitmap(icon);
                } else {
                    logobm = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.qr_center_img);
                }
                Bitmap qrbitmap = QRCodeUtil.generateQrCodeBitmap(getContext(),appendChannel(url_orginal), logobm);
                subscriber.onNext(qrbitmap);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Bitmap>() {
                    @Override
                    public void call(Bitmap bitmap) {
                        if (bitmap != null) {
                            GlideUtils.loadBitmap(getContext(), bitmap, mQrCode_phone);
                            hasSetPhone = true;
                        }
                    }
                });
    }


    /**
     * Left and right D-pad keys are consumed, so remote-control arrows never turn the pager; pages
     * change only through the next button, the download-area click, or swiping when it is enabled.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_DPAD_RIGHT:
            case KeyEvent.KEYCODE_DPAD_LEFT:
                return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * On back key down while on page 0 the dialog dismisses; on other pages back is handled by
     * onBackPressed.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        LOG.i(TAG, "keyCode:" + keyCode
                + " action:" + event.getAction()
                + " currentItem:" + root_view_pager.getCurrentItem());
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (root_view_pager.getCurrentItem() == 0) {
                dismiss();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Must be called before show, since onShow reads this value once to pick the page and the
     * visibility set.
     */
    public void setGetPhoneVersion(boolean getPhoneVersion) {
        this.getPhoneVersion = getPhoneVersion;
    }

    /**
     * Attached to the download area in doSync; it sends an analytics event, then returns to the
     * download page at index 0.
     */
    public class SyncOnClicked implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            UMEvent.onEvent(mContext, "ACC_TV_clickGetPH");
            root_view_pager.setCurrentItem(0);
        }
    }
}
