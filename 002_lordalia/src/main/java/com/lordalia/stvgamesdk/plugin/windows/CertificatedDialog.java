/*
 * Shows the real name and ID number of an account that has passed real-name verification. The
 * caller sets userName, realName and ID before showing the dialog. initView only caches views and
 * wires dismissal; the texts are written in an OnShowListener, so values set while the dialog is
 * open appear only on the next show. The OK button, the close button and the Back key all dismiss
 * the dialog.
 */
package com.lordalia.stvgamesdk.plugin.windows;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.utils.DensityUtil;

public class CertificatedDialog extends BaseDialog {


    private static final String TAG = "CertificatedDialog";
    private Button ib_close;
    private Button btn_name;
    private Button btn_ID;
    private Button btn_ok;
    private TextView tv_bind_dec;
    private String realName;
    private String userName;
    private String ID;

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public CertificatedDialog(@NonNull Context context) {
        super(context);
    }


    @Override
    public int getLayout() {
        return R.layout.layout_certificated_dialog;
    }

    /**
     * Overrides BaseDialog's hook. It finds the views and defers filling them until the dialog is
     * shown.
     */
    @Override
    public void initView(View rooView) {
        tv_bind_dec = (TextView) rooView.findViewById(R.id.tv_bind_dec);
        btn_name = (Button) rooView.findViewById(R.id.btn_name);
        btn_ID = (Button) rooView.findViewById(R.id.btn_ID);
        btn_ok = (Button) rooView.findViewById(R.id.btn_ok);
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        ib_close = (Button) rooView.findViewById(R.id.ib_close);
        ib_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // The values are copied into the views on each show. A null userName appears in
                // the text as the word null.
                tv_bind_dec.setText("您的账号（" + userName + "）已实名制");
                btn_name.setText(realName);
                btn_ID.setText(ID);
                // The close button is shown only on phones; elsewhere it is INVISIBLE and keeps
                // its space, and the OK button or Back closes the dialog.
                if (DensityUtil.isPhone(mContext)) {
                    ib_close.setVisibility(View.VISIBLE);
                } else {
                    ib_close.setVisibility(View.INVISIBLE);
                }

            }
        });
    }

    @Override
    public int getBackGroundColor() {
        // Fully transparent background, because the alpha channel is 00.
        return Color.parseColor("#00000000");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back dismisses on key-down and the event is still passed to the superclass afterwards.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {

            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    dismiss();
                    break;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
