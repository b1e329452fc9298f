package com.lordalia.stvgamesdk.plugin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.lordalia.analysis.Analysis;
import com.lordalia.paylib.StvPayInfo;
import com.lordalia.stvgamesdk.plugin.bean.CouponMallTip;
import com.lordalia.stvgamesdk.plugin.interceptor.KeyEventInvocationHandler;
import com.lordalia.stvgamesdk.plugin.net.Api;
import com.lordalia.stvgamesdk.plugin.net.JsonCallback;
import com.lordalia.stvgamesdk.plugin.utils.DensityUtil;
import com.lordalia.stvgamesdk.plugin.utils.LOG;
import com.lordalia.stvgamesdk.plugin.utils.ToastUtil;
import com.lordalia.ysdk.bridge.LaunchParameter;
import com.lordalia.ysdk.bridge.SDKInterface;

import java.util.Map;
import java.util.Observable;

/**
 * Host activity that starts the SDK, logs the user in and wires a few test buttons for login,
 * exit, payment and coupon calls.
 */
public class MainActivity extends Activity {
    /** Events are posted here as the game host posts them: marked changed, then sent. */
    private Observable observable = new Observable() {
        @Override
        public void notifyObservers(Object arg) {
            setChanged();
            super.notifyObservers(arg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //全屏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // requestWindowFeature above must run before setContentView, or Android throws when the
        // feature is requested.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main1);
        //隐藏导航栏
        findViewById(R.id.activity_main).setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        //appid:1024
        boolean isTV = DensityUtil.isTvOption(this);
        // sdkInterface is a field initializer, so it is already non-null here because field
        // initializers run before onCreate. The SDK reports login, logout and payment results back
        // through it.
        LaunchParameter pa = new LaunchParameter(MainActivity.this, 1024, "xiaoy", "CJHWY", isTV, new Object[]{observable, sdkInterface});
        // The class loader is set before launch so the SDK has it from the start.
        pa.setClassLoader(getClassLoader());
        Launcher.launch(pa);
        // Analysis is set up from the launched parameters, with app id and channel set before
        // init.
        Analysis.setAppID(String.valueOf(pa.getAppId()));
        Analysis.setChannel(pa.getChannel());
        Analysis.setExceptionAnalysis(false);
        Analysis.init(pa.getActivity());
        Analysis.setDebug(true);
        // 用户登录
        Launcher.getInstance().userLogin();
        testCode();
        DensityUtil.getScreenLargeSize(this);
    }

    private void testCode() {
        LOG.i("oncreate", "oncreate");
        findViewById(R.id.qr_code).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int screenSize = getWindow().getDecorView().getWidth();
                LOG.i("screenSize", "" + screenSize);
            }
        });
        findViewById(R.id.btn_logout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Launcher.getInstance().showExit(1);
            }
        });
        btnAction();
    }

    private void btnAction() {
        findViewById(R.id.btn_order).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                        String goodsId = String.valueOf(System.currentTimeMillis());
                        String orderId = String.valueOf(System.currentTimeMillis());
                        // Amounts must agree: order 0.1 = cash 0.1 + discount 0.
                        double orderAmount = 0.1;
                        double discountAmount = 0;
                        double cashFee = 0.1;
                        toPay(goodsId, orderId, orderAmount, cashFee, discountAmount);
            }
        });

        findViewById(R.id.btn_left_center).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtil.show(MainActivity.this, "左侧的按钮");
                Api.getCouponMallTip(MainActivity.this, new JsonCallback<CouponMallTip>() {
                    @Override
                    public void onResponse(CouponMallTip response) {

                    }

                    @Override
                    public void onError(Exception e) {
                        LOG.i("JsonCallback", "getCouponMallTip失败：" + e.getMessage());
                    }
                });
            }
        });
    }

    /**
     * 支付
     *
     * @param goodsId
     * @param orderId
     * @param orderAmount
     */
    private void toPay(String goodsId, String orderId, double orderAmount, double cashFee, double discountFee) {
        StvPayInfo stvPayInfo = new StvPayInfo();
        //订单id
        stvPayInfo.setOrderId(orderId);
        //goodsId
        stvPayInfo.setGoodsId(goodsId);
        //总金额
        stvPayInfo.setTotalFee(orderAmount);
        //支付通知地址
        stvPayInfo.setNotifyUrl("http://www.notify.example");
        //商品描述
        stvPayInfo.setBody("测试下单支付项");
        //商品详情
        stvPayInfo.setDetail("测试下单支付项");
        //透传数据
        stvPayInfo.setAttach(String.valueOf(Launcher.mAppId));
        //CP名称
        stvPayInfo.setCpName("示例游戏");
        //TV或Phone
        stvPayInfo.setTvOrPhone("Phone");
        //支付类型
        stvPayInfo.setPayType(0);
        //现金金额
        stvPayInfo.setCashFee(cashFee);
        //优惠金额
        stvPayInfo.setDiscountFee(discountFee);
        Launcher.getInstance().stvPay(stvPayInfo);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the SDK started by Launcher.launch in onCreate.
        Launcher.releaseSDK();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //菜单键打开用户中心
        if (keyCode == KeyEvent.KEYCODE_MENU && event.getAction() == KeyEvent.ACTION_DOWN) {
            KeyEventInvocationHandler keyEventInvocationHandler = new KeyEventInvocationHandler();
            keyEventInvocationHandler.showUserCenter();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LOG.i("MainActivity", "onActivityResult->requestCode:" + requestCode + " resultCode:" + resultCode);
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Callbacks the SDK invokes on this host; empty ones ignore the event.
     */
    public SDKInterface sdkInterface = new SDKInterface() {

        public void logout() {

        }

        public Observable getEventObservable() {
            return null;
        }

        @Override
        public void onExit() {

        }

        @Override
        public void onEventValue(String key, String value, Map<String, String> map, int du) {

        }

        @Override
        public void onPluginMessage(String message) {

        }

        @Override
        public void loginCompleted(int loginType, String userName, String accessToken, int vMacNum, int uuidInt) {
            LOG.self().hzw("=====login======" + userName);
            // Posting on the decor view runs the scene change on the main thread one second after
            // login completes.
            getWindow().getDecorView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Launcher.getInstance().onSceneChange("Country");
                }
            }, 1000L);
        }

        @Override
        public void payCallBack(int payType, int status, String message) {

        }

        @Override
        public void logoutSuccess() {
            LOG.i("宿主注销登录", "success");
            // After a successful logout the login flow starts again, so the user is prompted at
            // once.
            Launcher.getInstance().userLogin();
        }

        @Override
        public void logoutFailed() {
            LOG.i("宿主注销登录", "failed");
        }

        @Override
        public void thirdLogin(int fastLogin, String accessToken, int vMacNum, int uuidInt, int userType, String userName,String userNickName) {
            LOG.i("thirdLoginGame:","fastLogin:" + fastLogin + " vMacNum:" + vMacNum + " uuidInt:" + uuidInt
            + " userType:" + userType + " userName:" + userName);
        }

        @Override
        public void thirdLoginComplete(boolean isSuccess) {

        }
    };
}
