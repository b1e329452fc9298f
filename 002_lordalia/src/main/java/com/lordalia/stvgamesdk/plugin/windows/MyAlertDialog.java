/*
 * A full-screen, non-cancelable confirmation dialog with a message and OK/Cancel buttons. Its
 * layout is chosen by screen orientation, and its button styling and default focus depend on
 * whether the device is a phone. Cancel and the back key dismiss it, while OK does nothing until a
 * listener is given through setPositiveButton. Every key event, and finger touches on release, are
 * reported to PluginMessage before normal dispatch.
 */
package com.lordalia.stvgamesdk.plugin.windows;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.lordalia.stvgamesdk.plugin.Launcher;
import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.bean.PluginMessage;
import com.lordalia.stvgamesdk.plugin.utils.DensityUtil;
import com.lordalia.stvgamesdk.plugin.utils.DeviceState;

public class MyAlertDialog extends Dialog {
    private TextView alertMsg;
    private Button alertOkBtn;
    private Button alertCancelBtn;
    private View contentView;
    private Context mContext;

    /**
     * Creates a new dialog on every call; no instance is shared.
     */
    public static MyAlertDialog getInstance(Context context) {
        return new MyAlertDialog(context);
    }

    public MyAlertDialog(Context context) {
        super(context, R.style.plugin_alert_dialog);
        // Must come before setContentView, which is called later in this constructor.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(false);
        getWindow().setWindowAnimations(-1);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().getDecorView().setPadding(0, 0, 0, 0);

        getWindow().setGravity(Gravity.CENTER);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        // The window fills the screen in both directions over a transparent background, so the
        // inflated layout alone decides where the visible box sits.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(lp);

        mContext = context;

        // The landscape layout is inflated first and replaced in portrait. Both layouts must
        // define the three ids looked up below, or the listener setup fails.
        contentView = View.inflate(mContext, R.layout.alert_dialog_view, null);
        // 横竖屏判断
        if (DeviceState.getOrientation(mContext) == Configuration.ORIENTATION_PORTRAIT) {
            contentView = View.inflate(mContext, R.layout.alert_dialog_view_portrait, null);
        }

        alertMsg = (TextView) contentView.findViewById(R.id.alert_dia_msg);
        alertOkBtn = (Button) contentView.findViewById(R.id.alert_dia_ok);
        alertCancelBtn = (Button) contentView.findViewById(R.id.alert_dia_cancel);

        alertCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyAlertDialog.this.dismiss();
            }
        });

        alertOkBtn.setPadding(0,0,0,0);
        alertCancelBtn.setPadding(0,0,0,0);
        setContentView(contentView);
        // Phones get phone-styled button backgrounds and 18sp text. Other devices get the plugin
        // selector backgrounds and keep the layout's text size.
        if (DensityUtil.isPhone(null)) {
            alertOkBtn.setBackgroundResource(R.drawable.selector_btn_bg_plugin_ph);
            alertCancelBtn.setBackgroundResource(R.drawable.selector_btn_bg_plugin_ph);
            alertOkBtn.setTextSize(18);
            alertCancelBtn.setTextSize(18);
        } else {
            alertOkBtn.setBackgroundResource(R.drawable.selector_btn_bg_plugin);
            alertCancelBtn.setBackgroundResource(R.drawable.selector_btn_bg_plugin);
        }

        // 非手机设备默认聚焦按钮，该渠道聚焦确认按钮
        if (!DensityUtil.isPhone(null)) {
            // A null channel, or any channel other than this one, puts default focus on Cancel.
            // Phones get no explicit focus at all.
            if (Launcher.mChannel != null && Launcher.mChannel.equalsIgnoreCase("shiboyun")) {
                setFocusBtn(alertOkBtn);
            } else {
                setFocusBtn(alertCancelBtn);
            }
        }

    }

    private void setFocusBtn(Button button) {
        // Enabling focus in touch mode lets requestFocus succeed even when the device is in touch
        // mode.
        button.setFocusableInTouchMode(true);
        button.setFocusable(true);
        button.requestFocus();
    }

    // 设置提示信息
    public void setAlertMes(String msg) {
        // A null or empty message leaves the layout's default text in place.
        if (alertMsg != null && !TextUtils.isEmpty(msg))
            alertMsg.setText(msg);
    }

    // 设置确认按钮监听
    public void setPositiveButton(View.OnClickListener listener) {
        if (alertOkBtn != null) {
            alertOkBtn.setOnClickListener(listener);
        }
    }

    @Override
    public void onBackPressed() {
        // Dismisses directly, so back still closes the dialog even though setCancelable(false) was
        // called in the constructor.
        dismiss();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            // Only a finger lifting off is reported, as a non-key device. Stylus or mouse touches
            // pass through unreported.
            int toolType = ev.getToolType(ev.getActionIndex());
            if (toolType == MotionEvent.TOOL_TYPE_FINGER) {
                PluginMessage.onDeviceTypeMessage(false);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        PluginMessage.pushDeviceTypeByKeyEvent(event);
        return super.dispatchKeyEvent(event);
    }
}
