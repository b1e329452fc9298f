package com.lordalia.stvgamesdk.plugin.windows;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;

import com.lordalia.stvgamesdk.plugin.Launcher;
import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.utils.DensityUtil;

/**
 * Shown when a user-center feature needs an account token the current login does not have: it
 * asks the user to log in with a phone number or WeChat, and opens that login.
 */
public class BoundAccountDialog extends BaseDialog {

    public BoundAccountDialog(Context context) {
        super(context);
    }

    @Override
    public int getLayout() {
        return R.layout.layout_bound_account;
    }

    @Override
    public void initView(View rooView) {
        Button btn_bound_phone_login = (Button) rooView.findViewById(R.id.btn_bound_phone_login);
        Button btn_bound_weichat_login = (Button) rooView.findViewById(R.id.btn_bound_weichat_login);
        btn_bound_phone_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                new LoginSmsWindow(mContext, null).show();
            }
        });
        btn_bound_weichat_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // On TV the WeChat QR window logs in by itself; on a phone the WeChat app login
                // starts from the login chooser, which receives its result.
                if (DensityUtil.isPhone(mContext)) {
                    Launcher.getInstance().showLoginTv();
                } else {
                    Launcher.getInstance().showLoginWeichat(null);
                }
            }
        });
        if (!DensityUtil.isPhone(mContext)) {
            btn_bound_phone_login.setFocusableInTouchMode(true);
            btn_bound_phone_login.requestFocus();
        }
    }

    @Override
    public int getBackGroundColor() {
        return Color.TRANSPARENT;
    }

    @Override
    public void onBackPressed() {
        dismiss();
    }
}
