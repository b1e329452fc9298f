/*
 * Abstract splash screen. onCreate reads the app id from the subclass and the channel from
 * ChannelUtils, then has SplashLoader fill the image view from a storage directory built from
 * both. After four seconds it calls the subclass's toMainActivity and finishes. Back presses are
 * ignored, so the splash cannot be dismissed early.
 */
package com.lordalia.ysdk.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.widget.ImageView;

import com.lordalia.ysdk.R;
import com.lordalia.ysdk.business.SplashLoader;
import com.lordalia.ysdk.utils.ChannelUtils;

import java.io.File;

/**
 * 描述：开屏界面，用于更换初始化界面和显示服务器图片
 */
public   abstract class SplashScreenActivity extends Activity {

    private  ImageView iv_splash_view;

    /**
     * Milliseconds the splash stays up before toMainActivity runs.
     */
    private static final int DURATION = 4000;

    private String mAppId;
    private String mChannel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);
        mAppId = getAppId();
        mChannel = ChannelUtils.getXiaoYSDKChannel(this);
        initSplashImageView();

    }

    private void hideSystemUI() {
        getWindow().getDecorView();
    }

    /**
     * 加载开屏页并处理服务器图片
     */
    private void initSplashImageView() {
        iv_splash_view = (ImageView) findViewById(R.id.iv_splash_view);
        SplashLoader splashLoader = SplashLoader.getInstance(this, getSpViewExtPath(this));
        splashLoader.setImage(iv_splash_view, String.valueOf(mAppId), mChannel);
        // Posted on the view, so the Runnable runs on the UI thread. Calling finish after
        // toMainActivity removes the splash from the back stack.
        iv_splash_view.postDelayed(new Runnable() {
            @Override
            public void run() {
                toMainActivity();
                finish();
            }
        }, DURATION);
    }

    /**
     * 默认存储在外置sdcard，此函数若返回true，则将图片存储在内置sdcard
     */
    public boolean useInteriorStorage() {
        // Reads mChannel only when external storage is mounted, so it is valid only after onCreate
        // has set the channel.
        return !Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                || mChannel.equals("tianhua");
    }

    /**
     *
     * @param context
     *            上下文
     * @return 返回启动图片的下载和存储路径目录
     */
    public String getSpViewExtPath(Context context) {
        String defStoragePath;
        if (useInteriorStorage()) {
            defStoragePath = context.getFilesDir().getAbsolutePath();
        } else {
            defStoragePath = Environment.getExternalStorageDirectory().getAbsolutePath();
        }
        // No separator is added between channel and app id: channel "abc" with app id "12" gives
        // <dir>/abc12.
        return defStoragePath + File.separator + mChannel + mAppId;
    }

    @Override
    public void onBackPressed() {
    }
    public abstract void toMainActivity();
    public abstract String getAppId();
}
