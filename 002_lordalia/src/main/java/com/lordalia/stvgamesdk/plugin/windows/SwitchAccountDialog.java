/*
 * Shows a full-screen, non-cancelable screen with the pending account name and a loading animation
 * for three seconds, offering a switch-account button. Whenever it is dismissed without that
 * button, the dismiss listener continues login through Launcher.callNativeLogin with initInfo.
 * Pressing the button sets isSwitchATClicked first, so the listener skips login, and then calls
 * Launcher.userLogoutFromServer. setInitInfo should run before show, because show falls back to
 * initInfo's user name when no auto-login name is stored.
 */
package com.lordalia.stvgamesdk.plugin.windows;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lordalia.paylib.utils.LOG;
import com.lordalia.stvgamesdk.plugin.Launcher;
import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.bean.InitInfo;

public class SwitchAccountDialog extends Dialog {

    /**
     * Delay in milliseconds (3 s) before the dialog dismisses itself.
     */
    private static final int DELAY_MILLIS = 3000;
    private Context mContext;
    private TextView tv_current_account;
    private Button btn_switch;
    private InitInfo initInfo;
    private AnimationDrawable animDrawable;
    /**
     * Set only by the switch button; it tells the dismiss listener not to continue login.
     */
    private boolean isSwitchATClicked = false;
    /**
     * The handler is bound to the main looper so the delayed dismiss runs on the UI thread; its
     * callbacks are cleared in the dismiss listener.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    public SwitchAccountDialog(Context context) {
        super(context, R.style.plugin_login_dialog);
        mContext = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back presses and outside touches do not cancel the dialog; it ends only by the timer or
        // the button.
        setCancelable(false);
        Window window = getWindow();
        window.setWindowAnimations(-1);
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setGravity(Gravity.CENTER);
        window.setBackgroundDrawableResource(android.R.color.transparent);

        WindowManager.LayoutParams lp = window.getAttributes();
        // Window fills the whole screen in both directions.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(lp);


        View contentView = View.inflate(mContext, R.layout.switch_account_dialog, null);

        ImageView mAnimImageView = (ImageView) contentView.findViewById(R.id.loading_anim);
        animDrawable = (AnimationDrawable) context.getResources().getDrawable(R.drawable.dra_anim_loading_white);
        mAnimImageView.setImageDrawable(animDrawable);
        setContentView(contentView);

        tv_current_account = (TextView) contentView.findViewById(R.id.tv_current_account);
        btn_switch = (Button) contentView.findViewById(R.id.btn_switch);
        btn_switch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag must be set before dismiss(), since dismiss fires the listener that
                // reads it.
                isSwitchATClicked = true;
                dismiss();
                Launcher.userLogoutFromServer();
            }
        });
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Clears the pending timer so a manual dismissal is not followed by a second timed
                // one.
                mHandler.removeCallbacksAndMessages(null);
                if (animDrawable.isRunning()) {
                    animDrawable.stop();
                }
                // Login continues only when the user did not choose to switch and initInfo is
                // present.
                if (!isSwitchATClicked && initInfo != null) {
                    Launcher.getInstance().callNativeLogin(initInfo.getUserType(), initInfo);
                }
            }
        });

    }

    public void setInitInfo(InitInfo initInfo) {
        this.initInfo = initInfo;
    }


    @Override
    public void show() {
        super.show();
        String autoLoginNameBac = InitInfo.getAotuLoginname(mContext);
        LOG.e("SwitchAccountDialog", "show autoLoginNameBac:" + autoLoginNameBac);
        // A stored auto-login name takes priority; if it is empty, initInfo supplies the name.
        String accountName = TextUtils.isEmpty(autoLoginNameBac) ? initInfo.getXyCloudUserName() : autoLoginNameBac;
        tv_current_account.setText(accountName);
        animDrawable.start();
        // After DELAY_MILLIS the animation stops and the dialog dismisses, which runs the login
        // path in the dismiss listener.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (animDrawable.isRunning()) {
                    animDrawable.stop();
                }
                dismiss();
            }
        }, DELAY_MILLIS);
    }


    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back key-up events return false without reaching super, so the dialog's own back
        // handling is skipped; all other keys pass through normally.
        if (KeyEvent.KEYCODE_BACK == event.getKeyCode() && event.getAction() == KeyEvent.ACTION_UP) {
            return false;
        }
        return super.dispatchKeyEvent(event);

    }
}
