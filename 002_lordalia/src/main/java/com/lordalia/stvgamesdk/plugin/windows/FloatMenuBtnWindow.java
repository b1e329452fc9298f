/*
 * Shows a draggable floating menu button in an application-level window over the current activity,
 * with one shared instance created, shown and dismissed through the static helpers. Once shown, a
 * main-looper handler checks every second and, after at least a second without a touch, slides the
 * button mostly past its screen edge and fades it. The next touch restores the button instead of
 * starting a drag. Dragging moves the window through its layout params, and releasing snaps it to
 * the nearer side. On show it fetches user info and red-point data, and a static map of codes to
 * update times plus the message query state decide whether the red dot is visible.
 */
package com.lordalia.stvgamesdk.plugin.windows;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.lordalia.paylib.utils.LOG;
import com.lordalia.stvgamesdk.plugin.Launcher;
import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.bean.InitInfo;
import com.lordalia.stvgamesdk.plugin.bean.OnlineSwitchUtils;
import com.lordalia.stvgamesdk.plugin.bean.UCRedPoint;
import com.lordalia.stvgamesdk.plugin.bean.UCUserInfo;
import com.lordalia.stvgamesdk.plugin.constant.ApiConstant;
import com.lordalia.stvgamesdk.plugin.interceptor.KeyEventInvocationHandler;
import com.lordalia.stvgamesdk.plugin.net.Api;
import com.lordalia.stvgamesdk.plugin.net.JsonCallback;
import com.lordalia.stvgamesdk.plugin.utils.DensityUtil;
import com.lordalia.stvgamesdk.plugin.utils.DeviceState;
import com.lordalia.stvgamesdk.plugin.utils.DisplayHelper;
import com.lordalia.stvgamesdk.plugin.utils.MessageQueryUtils;
import com.lordalia.stvgamesdk.plugin.utils.PreferenceUitl;
import com.lordalia.stvgamesdk.plugin.utils.UpdateRedPointUtils;
import com.lordalia.stvgamesdk.plugin.widgets.FloatBtn;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FloatMenuBtnWindow {

    private static final String TAG = "LeftMenuBtnWindow";
    /**
     * Duration in ms shared by the weaken slide, the toast slide-out and the restore animations.
     */
    private static final int WEAKEN_DURATION = 200;//弱化效果持续时间
    private static final int ANIMATION_DURATION = 3000;
    /**
     * Alpha of the button while weakened; reset animates back from this value to 1.
     */
    private static final float ALPHA = 0.5f;//低调状态时透明度
    /**
     * Shared instance: showFloatMenuBtn creates it when null, and dismiss clears it so the next
     * show builds a fresh window.
     */
    private static FloatMenuBtnWindow leftMenuBtnWindow;
    /**
     * Static holder of the first element of the latest red-point response, readable without an
     * instance.
     */
    public static UCRedPoint ucRedPoint;
    private Context mContext;
    private View contentView;
    private WindowManager windowManager;
    private WindowManager.LayoutParams params;
    private FloatBtn btn_menu;

    private int screenWidth;
    private int screenHeight;
    private int flags;
    private long downTime;
    /**
     * Latest slide animator built by weak or reset; the toast-end callback inside weak reads this
     * field at the moment it fires.
     */
    ValueAnimator transAnimator;
    /**
     * Offset from the raw touch point to the window position, captured on ACTION_DOWN so the
     * window follows the finger without jumping to it.
     */
    private float distancesX, distancesY;
    private TextView tv_toast;

    /**
     * Static so the static showRedPoint can reach it; it stays null until initView has bound it.
     */
    private static ImageView iv_red_point;//小红点


    private boolean isShowing = false;
    private boolean isWeaken = false;//是否已经弱化
    /**
     * True between a drag move and the release; weak does nothing while it is set.
     */
    private boolean isMoving = false;
    /**
     * Set on release from the side the button snapped to; chooses the slide direction in weak and
     * reset.
     */
    private boolean showAtLeft = true;//是否在左侧
    /**
     * Idle reference for the weaken check, refreshed on show, on release and by setLastTouchTime.
     */
    private long lastTouchTime = 0;
    /**
     * Maps codes to update times from the red-point response; updateRedPointUi reads it back, and
     * a click stores its SUSPENSION_BAL entry in preferences.
     */
    public static Map<String, Integer> map = new HashMap<String, Integer>();

    /**
     * Reads the real screen size before initWindowManager, which sizes the right-placed window
     * from screenHeight. The view is inflated without a parent and only added to the window in
     * show; when getOrientation reports 1 the portrait layout is used.
     */
    protected FloatMenuBtnWindow(Context context) {
        this.mContext = context;
        int[] screenSize = DisplayHelper.getRealScreenSize(mContext);
        this.screenWidth = screenSize[0];
        this.screenHeight = screenSize[1];
        initWindowManager();
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (DeviceState.getOrientation(mContext) == 1) {
            this.contentView = layoutInflater.inflate(R.layout.layout_left_menu_btn_portrait,null);
        } else {
            this.contentView = layoutInflater.inflate(R.layout.layout_left_menu_btn,null);
        }
    }

    /**
     * Builds the layout params once; later moves only change x, y and width. The flags keep the
     * window from taking focus and let touches outside it reach the windows below. Non-phone
     * devices get a fixed width of 1000 px. Right placement switches gravity and uses a square of
     * 9.8% of the screen height, e.g. 1080 * 0.098 = 105 px.
     */
    private void initWindowManager() {
        this.windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        this.params = new WindowManager.LayoutParams();
        this.params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        if (DensityUtil.isPhone(mContext)) {
            this.params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else {
            this.params.width = 1000;
        }
        this.params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        this.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL//点击Window以外的区域，事件传递给后面Window
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                | WindowManager.LayoutParams.FLAG_FULLSCREEN;


        this.params.flags = this.flags;
        this.params.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        if (isPutMenuViewToRight()) {
            params.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
            this.params.width = (int) (screenHeight*0.098);
            this.params.height = (int) (screenHeight*0.098);
        }
        this.params.format = PixelFormat.TRANSLUCENT;
    }

    /**
     * True only for app ids 1021, 1022 and 1024, and only when the device is not a phone.
     */
    private boolean isPutMenuViewToRight() {
        return (Launcher.mAppId == 1021 || Launcher.mAppId == 1022 || Launcher.mAppId == 1024) && !DensityUtil.isPhone(Launcher.getInstance().getContext());
    }

    /**
     * The view is added before initView binds its children; lastTouchTime is reset so the first
     * weaken waits at least a second after showing.
     */
    private void setContentView(View rootView) {
        this.windowManager.addView(rootView, this.params);
        getServerInfo();
        initView(rootView);
        lastTouchTime = System.currentTimeMillis();
    }

    /**
     * On phones the hint text is hidden, so weak skips its slide-out and goes straight to the
     * button animation.
     */
    private void initView(View rootView) {
        btn_menu = (FloatBtn) rootView.findViewById(R.id.btn_menu);
        btn_menu.setBackgroundResource(R.drawable.float_menu_btn_img);
        tv_toast = (TextView) rootView.findViewById(R.id.tv_toast);
        if (DensityUtil.isPhone(mContext)) {
            tv_toast.setVisibility(View.GONE);
        }
        if (ApiConstant.CHANNEL_SHIBOYUN_XIAOY.equals(Launcher.mChannel)) {
            tv_toast.setText("按遥控器【1】键，进入用户中心");
        }
        LOG.i(TAG, "进入了设置");
        btn_menu.setFocusable(true);
        btn_menu.setFocusableInTouchMode(true);
        btn_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the user center only while the host activity exists and is not finishing;
                // otherwise the click does nothing.
                if (Launcher.getInstance().getContext() != null && !Launcher.getInstance().getContext().isFinishing()) {
                    UserCenterDialog.showUserCenter(Launcher.getInstance().getContext());
                    if (map.containsKey("SUSPENSION_BAL")) {
                        //把记录值置为默认
                        PreferenceUitl.getInstance(mContext).saveInt("SUSPENSION_BAL", map.get("SUSPENSION_BAL"));
                    }
                }
            }
        });
        btn_menu.setOnTouchListener(new MyOnTouchListener());
        iv_red_point = (ImageView) rootView.findViewById(R.id.iv_red_point);
    }


    /**
     * Becomes a no-op once dismiss has nulled windowManager, so animator callbacks still running
     * after dismiss do not touch the removed view.
     */
    private void updateLayout() {
        if (windowManager != null) {
            this.windowManager.updateViewLayout(contentView, params);
        }
    }

    /**
     * 显示悬浮按钮
     */
    public void show() {
        LOG.i(TAG, "show start");
        // Guards against adding the same view twice. The zero-delay message starts the one-second
        // weaken loop.
        if (!this.isShowing) {
            setContentView(this.contentView);
            this.isShowing = true;
            handler.sendEmptyMessageDelayed(0, 0);
            LOG.i(TAG, "show end");
        }
    }

    /**
     * 关闭悬浮按钮
     */
    public void dismiss() {
        // Removes the view synchronously and clears the shared instance; weakenLeftMenu checks
        // isShowing, so the handler loop stops at its next message.
        if (isShowing) {
            windowManager.removeViewImmediate(contentView);
            leftMenuBtnWindow = null;
            windowManager = null;
            isShowing = false;
            LOG.i(TAG, "dismiss");
        }
    }

    public boolean isShowing() {
        return isShowing;
    }

    public boolean isWeaken() {
        return isWeaken;
    }

    /**
     * 弱化菜单按钮
     */

    private void weakenLeftMenu() {
        if (isShowing) {
            long nowTime = System.currentTimeMillis();
            long diff = nowTime - lastTouchTime;
            long diffSecond = diff / 1000;

            if (diffSecond >= 1) {
                weak();
            }
            handler.sendEmptyMessageDelayed(0, 1000);
        }
    }

    /**
     * Skips when already weakened, while dragging, or before the views are bound. The button
     * slides by three quarters of its width, with integer division first: width 120 gives 120/4*3
     * = 90, and 122 gives 30*3 = 90. On the left x goes from 0 to -90, past the edge; on the right
     * x grows by 90 beyond its snapped position.
     */
    private void weak() {
        if (!isWeaken && !isMoving && btn_menu != null) {
            int btnMenuWith = btn_menu.getWidth();
            int changeWith = btnMenuWith / 4 * 3;
            if (showAtLeft) {
                transAnimator = ValueAnimator.ofInt(0, -changeWith);
            } else {
                transAnimator = ValueAnimator.ofInt(params.x, params.x + changeWith);
            }
            transAnimator.setDuration(WEAKEN_DURATION);
            transAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    Integer value = (Integer) valueAnimator.getAnimatedValue();
                    LOG.i(TAG, "transAnimator:" + value);
                    params.x = value;
                    updateLayout();
                }
            });
            ObjectAnimator btnMenuAlphaAnimator = ObjectAnimator.ofFloat(btn_menu, "alpha", 1f, ALPHA);
            btnMenuAlphaAnimator.setDuration(WEAKEN_DURATION);
            // isWeaken turns true only when both slide and fade have finished, not when they
            // start.
            final AnimatorSet set = new AnimatorSet();
            set.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    isWeaken = true;
                }
            });
            // When the hint is visible, it slides out first; only its end callback narrows the
            // window and starts the button set.
            ObjectAnimator tvToastAnimator = toastAnima(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    tv_toast.setVisibility(View.GONE);

                    setWinWidth();
                    set.play(transAnimator).with(btnMenuAlphaAnimator);
                    set.start();
                }
            });

            if (tv_toast.getVisibility() == View.VISIBLE) {
                tvToastAnimator.start();
            } else {
                set.play(transAnimator).with(btnMenuAlphaAnimator);
                set.start();
            }
        }
    }

    /**
     * Slides the hint left by its own width over WEAKEN_DURATION with acceleration; the listener
     * is attached only when non-null.
     */
    private ObjectAnimator toastAnima(AnimatorListenerAdapter animationListener) {
        ObjectAnimator tvToastAnimator = ObjectAnimator.ofFloat(tv_toast, "translationX", 0, -tv_toast.getWidth());
        tvToastAnimator.setDuration(WEAKEN_DURATION);
        tvToastAnimator.setInterpolator(new AccelerateInterpolator());
        if (animationListener != null) {
            tvToastAnimator.addListener(animationListener);
        }
        return tvToastAnimator;

    }

    /**
     * 手指点击就把提示框隐藏
     */
    private void hideToast() {
        ObjectAnimator tvToastAnimator = toastAnima(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                tv_toast.setVisibility(View.GONE);
                setWinWidth();
            }
        });
        if (tv_toast.getVisibility() == View.VISIBLE) {
            tvToastAnimator.start();
        }
    }

    /**
     * Width is 19.6% of the screen height, or 9.8% for right placement, e.g. 1080 gives 211 px or
     * 105 px.
     */
    private void setWinWidth() {
        this.params.width = (int) (0.196*screenHeight);
        if (isPutMenuViewToRight()) {
            this.params.width = (int) (0.098*screenHeight);
        }
        updateLayout();
    }

    /**
     * Bound to the main looper so the weaken check and its animations run on the UI thread; only
     * message 0 is handled.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                weakenLeftMenu();
            }
        }
    };

    /**
     * 恢复正常
     */
    private void reset() {
        if (isWeaken) {
            int btnMenuWith = btn_menu.getWidth();
            int changeWith = btnMenuWith / 4 * 3;
            if (showAtLeft) {
                transAnimator = ValueAnimator.ofInt(-changeWith, 0);
            } else {
                transAnimator = ValueAnimator.ofInt(params.x, params.x - changeWith);
            }
            transAnimator.setDuration(WEAKEN_DURATION);
            transAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    Integer value = (Integer) valueAnimator.getAnimatedValue();
                    params.x = value;
                    updateLayout();
                }
            });
            ObjectAnimator btnMenuAlphaAnimator = ObjectAnimator.ofFloat(btn_menu, "alpha", ALPHA, 1f);
            btnMenuAlphaAnimator.setDuration(WEAKEN_DURATION);
            AnimatorSet set = new AnimatorSet();
            set.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    isWeaken = false;
                    if (!DensityUtil.isPhone(mContext)) {
                        KeyEventInvocationHandler.showUserCenterByMenu();
                    }
                }
            });
            set.play(transAnimator).with(btnMenuAlphaAnimator);
            set.start();
        }
    }

    /**
     * Restarts the one-second idle countdown used by weakenLeftMenu.
     */
    public void setLastTouchTime() {
        lastTouchTime = System.currentTimeMillis();
    }

    public static void showFloatMenuBtn(Context context) {
        // Failures while building or adding the window are logged and not rethrown to the caller.
        try {
            if (leftMenuBtnWindow == null) {
                leftMenuBtnWindow = new FloatMenuBtnWindow(context);
            }
            leftMenuBtnWindow.show();
        } catch (Exception e) {
            LOG.i(TAG, "悬浮窗按钮启动异常" + e.getMessage());
        }
    }

    public static void dismissFloatMenuBtn() {
        try {
            if (leftMenuBtnWindow != null) {
                leftMenuBtnWindow.dismiss();
            }
        } catch (Exception e) {
            LOG.i(TAG, "悬浮窗按钮关闭异常" + e.getMessage());
        }

    }

    /**
     * Refreshing the touch time before reset keeps the polling loop from weakening the button
     * again within the next second.
     */
    public static void resetFloatMenuBtn() {

        if (leftMenuBtnWindow != null) {
            leftMenuBtnWindow.setLastTouchTime();
            leftMenuBtnWindow.reset();
        }
    }

    public static boolean isFloatShowing() {
        return leftMenuBtnWindow != null ? leftMenuBtnWindow.isShowing() : false;
    }

    public static boolean isFloatingWeaken() {
        return leftMenuBtnWindow != null ? leftMenuBtnWindow.isWeaken() : false;
    }

    /**
     * Drags the window, snaps it to a side on release, and decides whether the release counts as a
     * click.
     */
    private class MyOnTouchListener implements View.OnTouchListener {
        private int lastX = 0;
        private int lastY = 0;
        private int downX, downY;

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            switch (event.getAction()) {
                // A touch on a weakened button only restores it and is consumed, so no drag or
                // click follows. Otherwise the start point and offset are recorded, e.g. params.x
                // 0 and rawX 40 give distancesX -40, so a move to rawX 140 puts x at 100.
                case MotionEvent.ACTION_DOWN:
                    downTime = System.currentTimeMillis();
                    if (isWeaken) {
                        reset();
                        return true;
                    }
                    hideToast();
                    downX = this.lastX = (int) event.getRawX();
                    downY = this.lastY = (int) event.getRawY();
                    distancesX = params.x - this.lastX;
                    distancesY = params.y - this.lastY;
                    break;
                // Snaps by the release x against half the screen width: width 1920 with a 200 px
                // view gives target 0 on the left or 1720 on the right.
                case MotionEvent.ACTION_UP:
                    isMoving = false;
                    // These locals shadow the listener's lastX and lastY fields for the rest of
                    // this case.
                    float lastX = event.getRawX();
                    float lastY = event.getRawY();
                    float targetX = 0;
                    if(lastX < screenWidth/2) {
                        showAtLeft = true;
                        targetX = 0;
                    } else {
                        showAtLeft = false;
                        targetX = screenWidth - contentView.getWidth();
                    }

                    ValueAnimator valueAnimator = ValueAnimator.ofFloat(params.x, targetX);
                    valueAnimator.setDuration(300).start();
                    valueAnimator.setInterpolator(new AccelerateInterpolator());


                    valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator valueAnimator) {
                            float animatedValue = (float) valueAnimator.getAnimatedValue();
                            //动态的将动画的进度回调给params.x;在updateview中不停的更新新的params的值从而达到动画效果
                            params.x = (int) animatedValue;
                            updateLayout();
                        }


                    });
                    lastTouchTime = System.currentTimeMillis();
                    // 移动超过阈值时消费事件，否则交给点击处理
                    if(Math.abs(lastX - downX) > 6f || Math.abs(lastY - downY) > 6f) {
                        return true;
                    }
                    break;
                // Ignored while weakened. Clamps x to between 0 and screenWidth minus the view
                // width. Because gravity centers the window vertically, y = 0 is the middle: with
                // a 1080 screen and a 200 view, top = 440 and y stays in [-440, 440].
                case MotionEvent.ACTION_MOVE:
                    if (isWeaken) {
                        return true;
                    }
                    params.x = (int) (event.getRawX() + distancesX);
                    params.y = (int) (event.getRawY() + distancesY);
                    if (params.x < 0) {
                        params.x = 0;
                    }
                    int right = screenWidth - contentView.getWidth();
                    if (params.x > right) {
                        params.x = right;
                    }

                    int top = (screenHeight - contentView.getHeight()) / 2;

                    if (params.y < -top) {
                        params.y = -top;
                    }

                    int bottom = screenHeight - top - contentView.getHeight();
                    if (params.y > bottom) {
                        params.y = bottom;
                    }

                    LOG.i(TAG, "params.x:" + params.x);
                    LOG.i(TAG, "params.y:" + params.y + " right：" + right);
                    updateLayout();
                    this.lastX = (int) event.getRawX();
                    this.lastY = (int) event.getRawY();
                    // Blocks weak until release clears it.
                    isMoving = true;
                    break;
                default:
                    break;

            }
            // False lets the view run its own handling, including the click, for all cases that
            // did not return earlier.
            return false;
        }
    }

    /**
     * With a user token, starts a message query, caches the fetched user info on success, and
     * requests red-point data; errors from both requests are ignored.
     */
    public void getServerInfo() {
        String initToken = InitInfo.getUserTk(mContext);
        // Without a user token, no request is sent and the red point keeps its current state.
        if (!TextUtils.isEmpty(initToken)) {
            MessageQueryUtils.getInstance(mContext).query();
            Api.ucGetUserInfo(mContext, new JsonCallback<UCUserInfo>() {

                @Override
                public void onError(Exception e) {
                }

                @Override
                public void onResponse(UCUserInfo response) {
                    if (response != null) {
                        UCUserInfo.saveCache(mContext, response);
                    }
                }
            });

            Api.getRedPoint(mContext, new JsonCallback<List<UCRedPoint>>() {

                @Override
                public void onError(Exception e) {
                }

                @Override
                public void onResponse(final List<UCRedPoint> response) {
                    // Only the first element of the response is used. Its main code time is
                    // recorded, and each item marked "Y" whose code is among the channel's open
                    // items is also recorded. isNeedShow is asked until it first returns true. A
                    // null or empty response leaves this false, so the dot then depends only on
                    // the message query state.
                    boolean mainNeedShow = false;
                    LOG.i("renbj", "getRedPoint...");
                    if (response != null && response.size() > 0) {
                        Set<String> strings = OnlineSwitchUtils.getInstance().getOpenItems(Launcher.mChannel).keySet();
                        ucRedPoint = response.get(0);
                        List<UCRedPoint.ItemsBean> items = ucRedPoint.getItems();
                        map.put(ucRedPoint.getMainCode(), ucRedPoint.getUpdateTime());
                        for (UCRedPoint.ItemsBean itemsBean : items) {
                            if (itemsBean.getIsShow().equalsIgnoreCase("Y")) {
                                if (strings.contains(itemsBean.getMainCode())) {
                                    map.put(itemsBean.getMainCode(), itemsBean.getUpdateTime());
                                    if (!mainNeedShow) {
                                        mainNeedShow = UpdateRedPointUtils.getInstance(mContext).isNeedShow(itemsBean.getMainCode(), map);
                                    }
                                }
                            }
                        }
                    }
                    showRedPoint(mContext, mainNeedShow);

                }
            });
        }
    }

    /**
     * Asks isNeedShow for every stored code except SUSPENSION_BAL, compared case-insensitively,
     * and stops asking after the first true. The result is then combined with the message query
     * flag before updating the dot.
     */
    public static void updateRedPointUi(final Context context) {
        boolean mainNeedShow = false;
        Set<Map.Entry<String, Integer>> entrySet = map.entrySet();
        Iterator<Map.Entry<String, Integer>> iterator = entrySet.iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, Integer> next = iterator.next();
            if (!mainNeedShow) {
                if (!next.getKey().equalsIgnoreCase("SUSPENSION_BAL")) {
                    mainNeedShow = UpdateRedPointUtils.getInstance(context).isNeedShow(next.getKey(), map);
                }
            }
        }

        MessageQueryUtils instance = MessageQueryUtils.getInstance(context);
        boolean redPointShow = instance.isRedPointShow();

        if (!mainNeedShow && !redPointShow) {
            mainNeedShow = false;
        } else {
            mainNeedShow = true;
        }
        showRedPoint(context, mainNeedShow);
    }

    /**
     * Shows the dot when either input is true. It only switches between VISIBLE and INVISIBLE, so
     * a dot in the GONE state is left unchanged.
     */
    private static void showRedPoint(Context context, boolean mainNeedShow) {
        MessageQueryUtils instance = MessageQueryUtils.getInstance(context.getApplicationContext());
        boolean redPointTips = instance.isRedPointShow();
        if (mainNeedShow || redPointTips) {
            if (iv_red_point.getVisibility() == View.INVISIBLE) {
                iv_red_point.setVisibility(View.VISIBLE);
            }
        } else {
            if (iv_red_point.getVisibility() == View.VISIBLE) {
                iv_red_point.setVisibility(View.INVISIBLE);
            }
        }
    }



}
