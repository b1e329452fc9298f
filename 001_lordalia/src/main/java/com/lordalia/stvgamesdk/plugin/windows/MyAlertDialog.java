/*
 * Full-screen, untitled confirmation dialog with a message, an OK button and a Cancel button over
 * a transparent window. Cancel always dismisses; OK does nothing until setPositiveButton supplies
 * a listener. Button look and text size depend on whether DensityUtil reports a phone, and on
 * other devices one button is focused up front for remote navigation. Every touch and key event is
 * reported to PluginMessage before normal dispatch.
 */
package com.lordalia.stvgamesdk.plugin.windows;

import android.app.Dialog;
import android.content.Context;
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

public class MyAlertDialog extends Dialog {
    private View contentView;
    private Button alertOkBtn;
    private Button alertCancelBtn;
    private TextView alertMsg;
	private Context mContext;

    /**
     * Returns a new dialog on every call; nothing is shared between calls.
     */
    public static MyAlertDialog getInstance(Context context) {
        return new MyAlertDialog(context);
    }

    public MyAlertDialog(final Context context) {
        super(context, R.style.plugin_alert_dialog);
        // Must be requested before setContentView, which the constructor calls later.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Not cancelable, yet Back still closes it because onBackPressed calls dismiss directly.
        setCancelable(false);

        getWindow().setWindowAnimations(-1);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        );

        // Zero decor padding and MATCH_PARENT size make the layout fill the whole screen.
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setGravity(Gravity.CENTER);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(lp);
		mContext = context;
		contentView = View.inflate(mContext,R.layout.alert_dialog_view,null);
        alertMsg = (TextView) contentView.findViewById(R.id.alert_dia_msg);
        alertOkBtn = (Button) contentView.findViewById(R.id.alert_dia_ok);
        alertCancelBtn = (Button) contentView.findViewById(R.id.alert_dia_cancel);
        alertCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        //set padding
        alertOkBtn.setPadding(0, 0, 0, 0);
        alertCancelBtn.setPadding(0, 0, 0, 0);

        setContentView(contentView);
        // Phones get the phone button background and 18 text size; other devices keep the layout's
        // text size.
        if (DensityUtil.isPhone(null)) {
            alertOkBtn.setBackgroundResource(R.drawable.selector_btn_bg_plugin_ph);
            alertCancelBtn.setBackgroundResource(R.drawable.selector_btn_bg_plugin_ph);
            alertOkBtn.setTextSize(18);
            alertCancelBtn.setTextSize(18);
        } else {
            alertOkBtn.setBackgroundResource(R.drawable.selector_btn_bg_plugin);
            alertCancelBtn.setBackgroundResource(R.drawable.selector_btn_bg_plugin);
        }
        // On non-phone devices one button gets focus so a remote can act at once: OK for the
        // "shiboyun" channel (case-insensitive), Cancel otherwise, including when mChannel is
        // null.
        if (!DensityUtil.isPhone(null)){
        	//shiboyun渠道默认聚焦确定按钮
        	if(Launcher.mChannel != null && Launcher.mChannel.equalsIgnoreCase("shiboyun")){
				setFocusBtn(alertOkBtn);
			}else{
				setFocusBtn(alertCancelBtn);
			}
        }
    }

    private void setFocusBtn(Button btn) {
        // Making the button focusable in touch mode lets requestFocus succeed even when the device
        // is in touch mode.
        btn.setFocusableInTouchMode(true);
        btn.setFocusable(true);
        btn.requestFocus();
    }

    /**
     * Null or empty text leaves the message already in the layout unchanged.
     */
    public void setAlertMes(String str) {
        if(alertMsg != null){
            if (!TextUtils.isEmpty(str)){
                alertMsg.setText(str);
            }
        }
    }

    /**
     * Replaces any earlier OK listener; the listener must dismiss the dialog itself if that is
     * wanted.
     */
    public void setPositiveButton(View.OnClickListener listener){
        if(alertOkBtn != null){
            alertOkBtn.setOnClickListener(listener);
        }
    }

	@Override
	public void onBackPressed() {
		dismiss();
	}

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Touch input is reported as false before the event goes on to normal dispatch.
        PluginMessage.onDeviceTypeMessage(false);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Each key event is passed along before normal dispatch.
        PluginMessage.pushDeviceTypeByKeyEvent(event);
        return super.dispatchKeyEvent(event);
    }
}
