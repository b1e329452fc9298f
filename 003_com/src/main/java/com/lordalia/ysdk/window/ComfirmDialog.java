/*
 * Full-screen, non-cancelable dialog that tracks an app update download held by the
 * CheckUpdateDownloader singleton and then hands the finished APK to the system installer. At
 * construction the network type picks the starting status. On Wi-Fi or Ethernet the go-on click
 * runs at once, which calls the callback and starts a handler loop that polls progress every
 * DURATION ms and refreshes the sizes, speed and remaining time. Moving to DOWNLOAD_COMPLETE stops
 * polling, shows an install button and schedules installNow after 400 ms, so setCompleteFile must
 * have supplied the APK before then. Dismissing clears all handler work, resets the downloader
 * state and reports how long the dialog was shown.
 */
package com.lordalia.ysdk.window;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lordalia.ysdk.R;
import com.lordalia.ysdk.bridge.SDKInterface;
import com.lordalia.ysdk.constant.UMEventKey;
import com.lordalia.ysdk.core.CheckUpdateDownloader;
import com.lordalia.ysdk.utils.DeviceState;
import com.lordalia.ysdk.utils.Global;
import com.lordalia.ysdk.utils.LOG;
import com.lordalia.ysdk.utils.NetworkUtils;
import com.zhy.android.percent.support.PercentLinearLayout;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class ComfirmDialog extends Dialog implements View.OnFocusChangeListener {
    /**
     * Supplied by the host. cancle runs from the exit button before the dialog is dismissed, and
     * goOn runs from the go-on button before polling starts.
     */
    public interface ComfirmCallback {
        void cancle();

        void goOn();

        void setting(int setting);
    }

    /**
     * Public so MyHandler can read it; the poll loop reschedules itself while this is not 100.
     */
    public int progress;
    private Context mContext;
    private SDKInterface sdkInterface;
    private TextView tv_progress;
    private TextView tv_speed;
    private TextView tv_current_size;
    private TextView tv_total_size;
    private TextView tv_update_name;
    private TextView tv_last_time;
    private TextView tv_update_title;
    private Button btn_exist;
    private Button btn_clear_app;
    private Button btn_go_on;
    private ProgressBar pb_progress;
    /**
     * Message code for the poll loop. The public codes after it are status values for setStatus,
     * except SPEED_TIME, which is the number of speed samples averaged for the remaining-time
     * estimate.
     */
    private static final int UPDATE_PROGRESS = 0;
    public static final int NET_ERROR = 1;
    public static final int NO_STROAGE = 2;
    public static final int DOWNLOADING = 3;
    public static final int NET_MOBILE = 4;
    public static final int DOWNLOAD_COMPLETE = 5;
    public static final int SPEED_TIME = 6;
    private int status;
    private Context context;
    private ComfirmCallback callback;
    private MyHandler handler;
    private long mExitTime;
    /**
     * Per-poll speed samples in KB/s, collected until SPEED_TIME of them are present and then
     * averaged and cleared.
     */
    private List<Float> speeds;

    /**
     * Poll interval in milliseconds; getSpeed also divides by it, so it must match the real delay
     * between polls for the speed to be right.
     */
    private final static int DURATION = 331;
    private ImageView iv_icon;
    private PercentLinearLayout ll_btn_box;
    private InstallRunnable installRunnable;
    private boolean hasComplete;
    private File apkFile;
    /**
     * Downloaded byte count at the previous poll, the baseline getSpeed subtracts; it starts at 0.
     */
    private float lastTimeSize = 0;
    private long startStay;

    public ComfirmDialog(Context context, final ComfirmCallback callback) {
        super(context);
        mContext = context;
        // If the context does not implement SDKInterface, the cast fails, the error is swallowed
        // and sdkInterface stays null for every analytics call.
        try {
            sdkInterface = (SDKInterface) context;
        } catch (Throwable e) {

        }
        this.callback = callback;
        this.context = context;
        speeds = new ArrayList<Float>();
        handler = new MyHandler(this);
        installRunnable = new InstallRunnable();
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back does not cancel the dialog; after completion dispatchKeyEvent handles back itself.
        setCancelable(false);
        getWindow().setWindowAnimations(-1);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setGravity(Gravity.CENTER);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(lp);

        // Views must be bound and listeners set before initNetStatus, because on Wi-Fi it calls
        // performClick on btn_go_on, whose listener initEvent installs.
        View v = View.inflate(context, R.layout.layout_confirm, null);
        setContentView(v);
        initView(v);
        initEvent();

        initNetStatus();

        setOnShowListener(new OnShowListener() {

            @Override
            public void onShow(DialogInterface dialog) {
                startStay = System.currentTimeMillis();
            }
        });

        setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                // Clears pending polls and any scheduled install and resets the downloader, then
                // logs the milliseconds shown, cast to int.
                endUpdate();
                int time = (int) (System.currentTimeMillis() - startStay);
                UMEventKey.onEvent(sdkInterface, "DOWNLOAD_APP_stay_length", time);
            }
        });
    }

    private void initView(View v) {
        tv_progress = (TextView) v.findViewById(R.id.tv_progress);
        tv_speed = (TextView) v.findViewById(R.id.tv_speed);
        tv_current_size = (TextView) v.findViewById(R.id.tv_current_size);
        tv_total_size = (TextView) v.findViewById(R.id.tv_total_size);
        tv_update_name = (TextView) v.findViewById(R.id.tv_update_name);
        tv_last_time = (TextView) v.findViewById(R.id.tv_last_time);
        tv_update_title = (TextView) v.findViewById(R.id.tv_update_title);
        btn_clear_app = (Button) v.findViewById(R.id.btn_clear_app);
        btn_exist = (Button) v.findViewById(R.id.btn_exist);
        btn_go_on = (Button) v.findViewById(R.id.btn_go_on);
        pb_progress = (ProgressBar) v.findViewById(R.id.pb_progress);
        ll_btn_box = (PercentLinearLayout) v.findViewById(R.id.ll_btn_box);
        iv_icon = (ImageView) v.findViewById(R.id.iv_icon);
        tv_update_name.setText(DeviceState.getAppName(mContext) + "（");
        Drawable icon = DeviceState.getAppIcon(mContext);
        if (icon != null) {
            iv_icon.setImageDrawable(icon);
        }
    }

    /**
     * 初始化网络连接状态
     */
    private void initNetStatus() {
        // Maps the connection type to a status. No network gives NET_ERROR with a settings button,
        // Wi-Fi or Ethernet starts the download right away, and any other type gives NET_MOBILE so
        // the user chooses.
        NetworkUtils.NetworkState state = NetworkUtils.getNetworkState(context);
        if (state == NetworkUtils.NetworkState.NETWORN_NONE) {
            setStatus(NET_ERROR);
        } else if (state == NetworkUtils.NetworkState.NETWORN_WIFI || state == NetworkUtils.NetworkState.ETHERNET) {
            setStatus(DOWNLOADING);
            btn_go_on.performClick();
        } else {
            setStatus(NET_MOBILE);
        }
    }

    private void startUpdate() {
        // Sends only the first poll message; MyHandler schedules every later poll itself.
        handler.sendEmptyMessage(UPDATE_PROGRESS);
    }

    private void endUpdate() {
        // Passing null removes every pending message and posted runnable on this handler, which
        // stops polling and cancels a scheduled install.
        handler.removeCallbacksAndMessages(null);
        CheckUpdateDownloader.getInstance().resetState();
    }

    private void initEvent() {
        btn_exist.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // With no callback the button neither cancels nor dismisses; only the analytics
                // event below is sent.
                if (callback != null) {
                    callback.cancle();
                    dismiss();
                }
                UMEventKey.onEvent(sdkInterface, "DOWNLOAD_APP_cancle_clicked");
            }
        });

        btn_go_on.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Same guard: without a callback, the status and polling are left untouched.
                if (callback != null) {
                    callback.goOn();
                    setStatus(DOWNLOADING);
                    startUpdate();
                }
                UMEventKey.onEvent(sdkInterface, "DOWNLOAD_APP_go_on_clicked");
            }
        });

        btn_clear_app.setOnFocusChangeListener(this);
        btn_exist.setOnFocusChangeListener(this);
        btn_go_on.setOnFocusChangeListener(this);

    }

    /**
     * Reads the downloader's current state and refreshes the views; a null state leaves every view
     * as it was. Sizes arrive in bytes and are turned into MB by dividing twice by 1024.
     */
    public void getDownloadProgress() {
        CheckUpdateDownloader.UpdateState state = CheckUpdateDownloader.getInstance().getUpdateState();
        if (state != null) {
            int progress = state.buildProgressInt();
            LOG.i("progress", progress + "");
            float total = state.fileLength / 1024f / 1024f;
            float current = state.currentLength / 1024f / 1024f;
            float speed = getSpeed(state.currentLength);
            String speedS;
            // speed is in KB/s, and above 1024 it is shown in MB: 2048 KB/s becomes "2.00MB/s",
            // while 512 stays "512.00KB/s".
            if (speed > 1024) {
                speedS = formateSize(speed / 1024f) + "MB/s";
            } else {
                speedS = formateSize(speed) + "KB/s";
            }

            tv_speed.setText(speedS);
            // Six samples are gathered over six polls, and the seventh poll averages them instead
            // of adding its own, then clears the list. Example: an average of 1024 KB/s with
            // 10,485,760 bytes left gives 10240 KB / 1024 = 10 seconds.
            if (speeds.size() >= SPEED_TIME) {
                Float perSpeed = 0f;
                for (Float s : speeds) {
                    perSpeed += s;
                }
                perSpeed = perSpeed / SPEED_TIME;
                float leave = (state.fileLength - state.currentLength) / 1024f / perSpeed;
                // The estimate is shown only when the average is positive; otherwise the previous
                // text stays.
                if (perSpeed > 0) {
                    setLastTime(leave);
                }
                speeds.clear();
            } else {
                speeds.add(speed);
            }


            tv_total_size.setText("/" + formateSize(total) + "MB");
            tv_current_size.setText(formateSize(current) + "MB");
            tv_progress.setText(progress + "%");
            pb_progress.setProgress(progress);
        }
    }

    private void setLastTime(float time) {
        // Truncates the seconds to int before Global.lastTime formats them.
        tv_last_time.setText("预计还需要" + Global.lastTime((int) time));
        LOG.i("剩余时间", time + "");
    }

    /**
     * Turns the byte delta since the previous poll into KB/s, assuming DURATION ms elapsed.
     * Example: 338,944 new bytes is 331 KB, and 331 / 331 * 1000 gives 1000 KB/s. Each call also
     * moves the baseline, so each call consumes one interval.
     */
    private float getSpeed(float size) {
        float current = size - lastTimeSize;
        lastTimeSize = size;
        float speed = (current / 1024f);
        return speed / Float.valueOf(DURATION) * 1000f;
    }

    private String formateSize(float num) {
        DecimalFormat format = new DecimalFormat("0.00");
        return format.format(num);
    }

    /**
     * Stores the status and adjusts the view for it; values other than the five handled status
     * codes are only stored.
     */
    public void setStatus(int status) {
        this.status = status;
        if (status == NET_ERROR) {
            // Network failure shows the button box with a button that opens Wi-Fi settings, hides
            // the time estimate and stops polling.
            ll_btn_box.setVisibility(View.VISIBLE);
            btn_clear_app.setVisibility(View.VISIBLE);
            btn_clear_app.setText("设置网络");
            btn_clear_app.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                    context.startActivity(intent);
                }
            });
            tv_speed.setText("网络连接失败，请检查网络");
            btn_clear_app.setFocusable(true);
            tv_last_time.setVisibility(View.INVISIBLE);
            endUpdate();
        } else if (status == NET_MOBILE) {
            // Mobile data shows the go-on and exit buttons without the settings button and stops
            // polling until the user confirms.
            ll_btn_box.setVisibility(View.VISIBLE);
            btn_clear_app.setVisibility(View.GONE);
            tv_speed.setText("您正在使用移动网络");
            tv_last_time.setVisibility(View.INVISIBLE);
            endUpdate();
        } else if (status == NO_STROAGE) {
            // Storage shortage hides the estimate and the extra button, gives that button a
            // listener that does nothing and stops polling.
            tv_last_time.setVisibility(View.INVISIBLE);
            ll_btn_box.setVisibility(View.VISIBLE);
            btn_clear_app.setVisibility(View.GONE);
            btn_clear_app.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                }
            });
            endUpdate();
        } else if (status == DOWNLOADING) {
            tv_last_time.setVisibility(View.VISIBLE);
            ll_btn_box.setVisibility(View.INVISIBLE);
        } else if (status == DOWNLOAD_COMPLETE) {
            complete();
        }
    }

    /**
     * Runs on DOWNLOAD_COMPLETE. Pending polls are removed first so no later poll overwrites the
     * final text; one last refresh then fills in the numbers before the labels switch to the
     * finished state.
     */
    private void complete() {
        handler.removeCallbacksAndMessages(null);
        // Enables the double-back exit in dispatchKeyEvent.
        hasComplete = true;
        getDownloadProgress();
        tv_speed.setText("已完成");
        tv_update_title.setText("下载完成");
        tv_last_time.setVisibility(View.INVISIBLE);
        ll_btn_box.setVisibility(View.VISIBLE);
        btn_go_on.setVisibility(View.INVISIBLE);
        btn_exist.setVisibility(View.INVISIBLE);
        btn_clear_app.setVisibility(View.VISIBLE);
        btn_clear_app.setText("立即安装");
        btn_clear_app.setFocusable(true);
        btn_clear_app.setFocusableInTouchMode(true);
        btn_clear_app.requestFocus();
        // Installs automatically after 400 ms unless the button is pressed first; the click
        // cancels this runnable so the installer is not launched twice.
        handler.postDelayed(installRunnable, 400);
        btn_clear_app.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                handler.removeCallbacks(installRunnable);
                installNow();
            }
        });
    }

    public void setCompleteFile(File completefile) {
        apkFile = completefile;
    }

    @SuppressLint("NewApi")
    private void installNow() {
        Uri u;
        if (Build.VERSION.SDK_INT >= 24) {
            u = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", apkFile);
        } else {
            u = Uri.fromFile(apkFile);
        }
        Intent intent = new Intent();
        // NEW_TASK lets the installer start from a context that is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setAction(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT >= 24) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        intent.setDataAndType(u, "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    private class InstallRunnable implements Runnable {

        @Override
        public void run() {
            installNow();
        }
    }

    /**
     * Static and holding only a weak reference, so queued messages do not keep the dialog alive;
     * if the dialog is gone the loop ends. It is created without a looper argument, so it runs on
     * the looper of the thread that built the dialog.
     */
    public static class MyHandler extends Handler {
        WeakReference<ComfirmDialog> weakReference;

        private MyHandler(ComfirmDialog reference) {
            weakReference = new WeakReference<>(reference);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == UPDATE_PROGRESS) {
                ComfirmDialog dialog = weakReference.get();
                if (dialog != null) {
                    dialog.getDownloadProgress();
                    // Re-polls every DURATION ms while the dialog's progress field is not 100.
                    if (dialog.progress != 100) {
                        sendEmptyMessageDelayed(UPDATE_PROGRESS, DURATION);
                    }
                }
            }
        }
    }

    /**
     * A first back press shows a toast and records the time, and a second press within 2000 ms
     * ends the whole process. Example: presses at 0 and 1500 ms exit, while presses at 0 and 2500
     * ms just show the toast again.
     */
    private void exit() {
        if ((System.currentTimeMillis() - mExitTime) > 2000) {
            Toast.makeText(mContext, "再按一次退出程序", Toast.LENGTH_SHORT).show();
            mExitTime = System.currentTimeMillis();
        } else {
            System.exit(0);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean flag;
        // Only a back-key release after completion is intercepted; other keys, and back before
        // completion, take the default path.
        if (isShowing() && event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_UP && hasComplete) {
            exit();
            flag = true;
        } else {
            flag = super.dispatchKeyEvent(event);
        }
        return flag;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Sends an analytics event when one of the three buttons gains focus; losing focus sends
        // nothing.
        if (hasFocus) {
            if (v == btn_clear_app) {
                UMEventKey.onEvent(sdkInterface, "DOWNLOAD_APP_clear_app_selected");
            } else if (v == btn_exist) {
                UMEventKey.onEvent(sdkInterface, "DOWNLOAD_APP_cancle_selected");
            } else if (v == btn_go_on) {
                UMEventKey.onEvent(sdkInterface, "DOWNLOAD_APP_go_on_selected");
            }
        }
    }
}
