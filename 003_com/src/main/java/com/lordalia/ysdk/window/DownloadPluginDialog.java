/*
 * Full-screen, non-cancelable dialog that shows the progress of a resource download held by the
 * UpdateDownloader singleton and closes itself when the download finishes. Showing the dialog
 * seeds the speed baseline and starts a handler loop that polls every DURATION ms, updating the
 * percentage, sizes and speed, plus a remaining-time estimate on every seventh poll. When progress
 * reaches 100 the loop stops rescheduling, and complete switches the labels once and dismisses the
 * dialog a second later. Dismissal removes pending messages and reports how long the dialog stayed
 * on screen.
 */
package com.lordalia.ysdk.window;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lordalia.ysdk.R;
import com.lordalia.ysdk.bridge.SDKInterface;
import com.lordalia.ysdk.constant.UMEventKey;
import com.lordalia.ysdk.core.UpdateDownloader;
import com.lordalia.ysdk.utils.DeviceState;
import com.lordalia.ysdk.utils.Global;
import com.lordalia.ysdk.utils.LOG;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class DownloadPluginDialog extends Dialog {

    private Context mContext;
    /**
     * Null when the context does not implement SDKInterface, since the failed cast is swallowed;
     * analytics calls then receive null.
     */
    private SDKInterface sdkInterface;
    private static final int UPDATE_PROGRESS = 0;
    public static final int SPEED_TIME = 6;
    private TextView tv_progress;
    private TextView tv_speed;
    private TextView tv_current_size;
    private TextView tv_total_size;
    private TextView tv_update_name;
    private TextView tv_last_time;
    private Button btn_reset;
    private Button btn_exist;
    private Button btn_go_on;
    private ProgressBar pb_progress;
    /**
     * Poll-loop handler, created after the views are bound and before the show listener that
     * starts it.
     */
    private MyHandler handler;
    /**
     * Written on each poll and read by MyHandler to decide whether to keep polling.
     */
    public int progress;
    private List<Float> speeds;
    /**
     * Byte count at the previous poll; onShow sets it to the current length, so the first speed
     * sample covers only bytes fetched after showing.
     */
    private float lastTimeSize = 0;
    /**
     * Poll interval in milliseconds, and also the time span getSpeed assumes between samples.
     */
    private final static int DURATION = 331;
    private ImageView iv_icon;
    private boolean hasComplete;
    private long startStay;

    public DownloadPluginDialog(Context context) {
        super(context);
        mContext = context;
        try {
            sdkInterface = (SDKInterface) context;
        } catch (Throwable e) {

        }
        speeds = new ArrayList<Float>();
        requestWindowFeature(Window.FEATURE_NO_TITLE);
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

        View v = View.inflate(context, R.layout.layout_download_plugin, null);
        setContentView(v);

        initView(v);
        handler = new MyHandler(this);

        setOnShowListener(new OnShowListener() {

            @Override
            public void onShow(DialogInterface dialog) {
                // Polling starts only once the dialog is shown.
                lastTimeSize = UpdateDownloader.getInstance().getUpdateState().currentLength;
                handler.sendEmptyMessage(UPDATE_PROGRESS);
                startStay = System.currentTimeMillis();
            }
        });

        setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                // Stops polling and any pending auto-dismiss, then logs the milliseconds shown,
                // cast to int.
                handler.removeCallbacksAndMessages(null);
                int time = (int) (System.currentTimeMillis() - startStay);
                UMEventKey.onEvent(sdkInterface, "DOWNLOAD_PLUGIN_stay_length", time);
            }
        });
    }

    private void initView(View v) {
        tv_progress = (TextView) v.findViewById(R.id.tv_progress);
        tv_speed = (TextView) v.findViewById(R.id.tv_speed);
        tv_current_size = (TextView) v.findViewById(R.id.tv_current_size);
        tv_total_size = (TextView) v.findViewById(R.id.tv_total_size);
        tv_last_time = (TextView) v.findViewById(R.id.tv_last_time);
        tv_update_name = (TextView) v.findViewById(R.id.tv_update_name);
        btn_reset = (Button) v.findViewById(R.id.btn_reset);
        btn_exist = (Button) v.findViewById(R.id.btn_exist);
        btn_go_on = (Button) v.findViewById(R.id.btn_go_on);
        pb_progress = (ProgressBar) v.findViewById(R.id.pb_progress);
        iv_icon = (ImageView) v.findViewById(R.id.iv_icon);
        tv_update_name.setText(DeviceState.getAppName(mContext) + "资源（");
        Drawable icon = DeviceState.getAppIcon(mContext);
        if (icon != null) {
            iv_icon.setImageDrawable(icon);
        }
    }

    /**
     * Refreshes the views from the downloader's state and stores progress in the field MyHandler
     * checks, so this call also decides whether the loop continues.
     */
    public void getDownloadProgress() {
        UpdateDownloader.UpdateState state = UpdateDownloader.getInstance().getUpdateState();
        progress = state.buildProgressInt();
        LOG.i("progress", progress + "");
        float speed = getSpeed(state.currentLength);
        String speedS;
        // KB/s above 1024 switch to MB/s, so 1536 KB/s shows as "1.50MB/s".
        if (speed > 1024) {
            speedS = formateSize(speed / 1024f) + "MB/s";
        } else {
            speedS = formateSize(speed) + "KB/s";
        }

        tv_speed.setText(speedS);
        // After six samples, the next poll averages them over SPEED_TIME and clears the list
        // without adding its own. Example: an average of 500 KB/s with 5,120,000 bytes left gives
        // 5000 KB / 500 = 10 seconds.
        if (speeds.size() >= SPEED_TIME) {
            Float perSpeed = 0f;
            for (Float s : speeds) {
                perSpeed += s;
            }
            perSpeed = perSpeed / SPEED_TIME;
            float leave = (state.fileLength - state.currentLength) / 1024f / perSpeed;
            // Shown only for a positive average; a stalled download leaves the last estimate in
            // place.
            if (perSpeed > 0) {
                setLastTime(leave);
            }
            speeds.clear();
        } else {
            speeds.add(speed);
        }

        float total = state.fileLength / 1024f / 1024f;
        float current = state.currentLength / 1024f / 1024f;
        tv_total_size.setText("/" + formateSize(total) + "MB");
        tv_current_size.setText(formateSize(current) + "MB");
        tv_progress.setText(progress + "%");
        pb_progress.setProgress(progress);
        // hasComplete makes complete run only once, even if a later poll still sees 100.
        if (progress == 100) {
            if (!hasComplete) {
                complete();
            }
        }
    }

    private void setLastTime(float time) {
        tv_last_time.setText("预计还需要" + Global.lastTime((int) time));
        LOG.i("剩余时间", time + "");
    }

    /**
     * Byte delta since the last poll in KB, scaled from a DURATION-ms interval to per second.
     * Example: 169,472 new bytes is 165.5 KB, and 165.5 / 331 * 1000 gives 500 KB/s.
     */
    private float getSpeed(float size) {
        float current = size - lastTimeSize;
        lastTimeSize = size;
        float speed = (current / 1024f);
        return speed / Float.valueOf(DURATION) * 1000f;
    }

    public static class MyHandler extends Handler {
        WeakReference<DownloadPluginDialog> weakReference;

        private MyHandler(DownloadPluginDialog reference) {
            weakReference = new WeakReference<>(reference);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == UPDATE_PROGRESS) {
                DownloadPluginDialog dialog = weakReference.get();
                if (dialog != null) {
                    dialog.getDownloadProgress();
                    // Re-polls every DURATION ms while the progress is not 100.
                    if (dialog.progress != 100) {
                        sendEmptyMessageDelayed(UPDATE_PROGRESS, DURATION);
                    }

                }
            }
        }
    }

    private void complete() {
        // Replaces the size text with the success message and hides the speed, estimate and total.
        // It then posts dismiss through the handler after 1000 ms, and the dismiss listener clears
        // the handler afterwards.
        hasComplete = true;
        tv_current_size.setText("更新成功");
        tv_last_time.setVisibility(View.INVISIBLE);
        tv_speed.setVisibility(View.INVISIBLE);
        tv_total_size.setVisibility(View.GONE);
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                dismiss();
            }
        }, 1000);
    }

    private String formateSize(float num) {
        // Two decimal places, so 0.5 MB is shown as "0.50".
        DecimalFormat format = new DecimalFormat("0.00");
        return format.format(num);
    }
}
