/*
 * Lets the user edit their nickname. initView wires the buttons and fields. Each time the dialog
 * is shown, the field is filled from the cached UCUserInfo. submit checks the trimmed text and
 * sends it through Api.ucUpdateUserInfo. On a successful response it asks the static
 * UserCenterDialog instance to fetch server info, then closes. The close button and clear icon
 * appear only on phones; on other devices the focus listener swaps the edit box background
 * instead.
 */
package com.lordalia.stvgamesdk.plugin.windows;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.bean.UCUserInfo;
import com.lordalia.stvgamesdk.plugin.net.Api;
import com.lordalia.stvgamesdk.plugin.net.JsonCallback;
import com.lordalia.stvgamesdk.plugin.utils.DensityUtil;
import com.lordalia.stvgamesdk.plugin.utils.SelectorUtil;
import com.lordalia.stvgamesdk.plugin.utils.StringLength;
import com.lordalia.stvgamesdk.plugin.utils.ToastUtil;
import com.lordalia.stvgamesdk.plugin.widgets.PercentLinearLayout;
import com.lordalia.stvgamesdk.plugin.widgets.PercentRelativeLayout;

/**
 *
 * 更改昵称dialog
 */
public class UserChangeNickNameDialog extends BaseDialog {
    private Button ib_close;
    private Button btn_cancle,btn_ok;
    private ImageView iv_et_delete;
    private EditText et_nick_name;
    private PercentRelativeLayout ll_edit;
    private PercentLinearLayout ll_nick_name;
    /**
     * Corner radius in pixels: 1% of the real screen width. A 1080 px wide screen gives (int) 10.8
     * = 10. initView and the focus listener both use it, so redrawn backgrounds keep the same
     * corners.
     */
    private int radii;
    public UserChangeNickNameDialog(@NonNull Context context) {
        super(context);

    }

    @Override
    public int getLayout() {
        return R.layout.layout_uc_change_nick_n;
    }

    @Override
    public void initView(View rooView) {
     // Must be set before the background drawables below are built, because they all take radii.
     radii  = (int) (baseRealScreenSize[0]*0.010f);

        ll_nick_name = (PercentLinearLayout) rooView.findViewById(R.id.ll_nick_name);
        ll_edit = (PercentRelativeLayout) rooView.findViewById(R.id.ll_edit);
        iv_et_delete = (ImageView) rooView.findViewById(R.id.iv_et_delete);
        et_nick_name = (EditText) rooView.findViewById(R.id.et_nick_name);

        btn_cancle = (Button) rooView.findViewById(R.id.btn_cancle);
        btn_ok = (Button) rooView.findViewById(R.id.btn_ok);
        btn_cancle.setBackgroundDrawable(SelectorUtil.getToastSelector(mContext));
        btn_ok.setBackgroundDrawable(SelectorUtil.getToastSelector(mContext));
        ll_nick_name.setBackgroundDrawable(SelectorUtil.getDrawable(radii,Color.parseColor("#e6282834"),1,Color.parseColor("#58585b")));
        // This unfocused background is rebuilt with the same arguments in MyOnFouceListener when
        // focus is lost, so change both places together.
        ll_edit.setBackgroundDrawable(SelectorUtil.getDrawable(radii,Color.parseColor("#3358585b"),1,Color.parseColor("#33ffffff")));

        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        btn_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // The listener only acts on non-phone devices; on phones the background set above never
        // changes.
        et_nick_name.setOnFocusChangeListener(new MyOnFouceListener());


        ib_close = (Button) rooView.findViewById(R.id.ib_close);
        ib_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        iv_et_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 et_nick_name.setText("");
            }
        });

        // Runs on every show, not just the first. Icon visibility is chosen again each time, and
        // any unsent text is replaced by the cached nickname.
        setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                if (DensityUtil.isPhone(mContext)){
                    ib_close.setVisibility(View.VISIBLE);
                    iv_et_delete.setVisibility(View.VISIBLE);
                }else{
                    ib_close.setVisibility(View.INVISIBLE);
                    iv_et_delete.setVisibility(View.GONE);
                }
                UCUserInfo ucUserInfo = UCUserInfo.getUcUserInfo(mContext);
                // If there is no cached info or its nickname is empty, the field keeps whatever
                // text it already had.
                if (ucUserInfo!=null&&!TextUtils.isEmpty(ucUserInfo.getNickName())){
                    et_nick_name.setText(ucUserInfo.getNickName());
                    // Puts the cursor after the last character so typing appends to the existing
                    // nickname.
                    et_nick_name.setSelection(ucUserInfo.getNickName().length());
                }
            }
        });
    }

    @Override
    public int getBackGroundColor() {
        return Color.parseColor("#00000000");
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back on key-down closes the dialog, and the event is still passed to the base class
        // below.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                dismiss();
            }
        }
        return super.onKeyDown(keyCode, event);
    }
    /**
     * Trims first, so input made only of spaces is rejected as empty. The limit of 8 is measured
     * by StringLength.getLength, not by String.length(). A failed request runs the empty onError,
     * so the dialog stays open with the typed text and no message.
     */
    private void submit() {
        String nickName = et_nick_name.getText().toString().trim();
        if (TextUtils.isEmpty(nickName)){
            ToastUtil.show(mContext,"昵称不能为空");
            return;
        }
        if ( StringLength.getLength(nickName)>8){
            ToastUtil.show(mContext,"请输入8个汉字以内的昵称");
            return;
        }
        // The empty third argument is sent along with the nickname; only the nickname comes from
        // this dialog.
        Api.ucUpdateUserInfo(mContext, nickName, "", new JsonCallback<String>() {
            @Override
            public void onError(Exception e) {

            }

            @Override
            public void onResponse(String response) {
                // Uses the static UserCenterDialog.userCenterDialog field to fetch server info
                // before dismissing. The new nickname reaches other screens through that fetch,
                // not from this dialog's text.
                UserCenterDialog.userCenterDialog.getServerInfo();
                dismiss();
            }
        });
    }

    /**
     * Inner class so it can reach ll_edit, radii and mContext of the enclosing dialog.
     */
    class MyOnFouceListener implements View.OnFocusChangeListener {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (!DensityUtil.isPhone(mContext)) {
                EditText et = null;
                if (v instanceof EditText) {
                    et = (EditText) v;
                }

                if (et!=null){
                    // Only et_nick_name gets a background change; focus changes on any other
                    // EditText id fall to the default branch and do nothing.
                    switch (v.getId()) {
                        case R.id.et_nick_name:
                            if (hasFocus) {
                                ll_edit.setBackgroundDrawable(SelectorUtil.getDrawable(radii,Color.parseColor("#497a22"),1,Color.parseColor("#33ffffff")));
                            }else {
                                ll_edit.setBackgroundDrawable(SelectorUtil.getDrawable(radii,Color.parseColor("#3358585b"),1,Color.parseColor("#33ffffff")));
                            }
                            break;
                        default:break;
                    }
                }
            }
        }
    }
}
