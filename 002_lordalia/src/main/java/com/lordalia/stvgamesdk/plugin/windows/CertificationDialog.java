/*
 * Shows a real-name verification form that collects a name and an ID number, checks them locally,
 * and sends them to the server through Api.getUserIdCard. The request also carries the stored user
 * token and the userName set through setUserName. The result is reported back through
 * CertificationDialogCallback. The views are looked up in initView, so setForce, which touches
 * btn_close, only works after initView has run. On devices where DensityUtil.isPhone is false,
 * focus changes restyle the edit fields and remote-friendly focus is set up when the dialog is
 * shown.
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

import com.lordalia.paylib.utils.LOG;
import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.bean.BaseResult;
import com.lordalia.stvgamesdk.plugin.bean.InitInfo;
import com.lordalia.stvgamesdk.plugin.net.Api;
import com.lordalia.stvgamesdk.plugin.utils.DensityUtil;
import com.lordalia.stvgamesdk.plugin.utils.GsonUtil;
import com.lordalia.stvgamesdk.plugin.utils.RegexValidateUtil;
import com.lordalia.stvgamesdk.plugin.utils.SelectorUtil;
import com.lordalia.stvgamesdk.plugin.utils.ToastUtil;
import com.lordalia.stvgamesdk.plugin.widgets.PercentLinearLayout;
import com.lordalia.stvgamesdk.plugin.widgets.PercentRelativeLayout;

public class CertificationDialog extends BaseDialog implements View.OnFocusChangeListener {

    private static final String TAG = "CertificationDialog";
    private PercentRelativeLayout rl_root;
    private EditText et_name;
    private EditText et_id_card;
    private PercentLinearLayout ll_name_edit;
    private PercentLinearLayout ll_id_card;
    private Button btn_close;
    private Button btn_ok;
    private String userName;
    private Button ib_close;
    boolean isForce = false;//false为窗口不可强制，true为窗口可强制
    private CertificationDialogCallback callback; //回调接口

    /**
     * ok() fires only after the server reports success, just before the dialog closes. cancle()
     * fires only from btn_close, not from ib_close or the back key.
     */
    public interface CertificationDialogCallback {
        void ok();

        void cancle();
    }

    public CertificationDialog(@NonNull Context context, CertificationDialogCallback callback) {
        super(context);
        this.callback = callback;
    }

    @Override
    public int getLayout() {
        return R.layout.layout_certification_dialog;
    }

    @Override
    public void initView(View rooView) {
        // This listener is attached to both edit fields below. It is what restyles them when they
        // gain or lose focus.
        myFocusListener = new MyOnFouceListener();
        rl_root = (PercentRelativeLayout) rooView.findViewById(R.id.rl_root);
        et_name = (EditText) rooView.findViewById(R.id.et_name);
        et_id_card = (EditText) rooView.findViewById(R.id.et_id_card);
        ll_name_edit = (PercentLinearLayout) rooView.findViewById(R.id.ll_name_edit);
        ll_id_card = (PercentLinearLayout) rooView.findViewById(R.id.ll_id_card);
        btn_close = (Button) rooView.findViewById(R.id.btn_close);
        btn_ok = (Button) rooView.findViewById(R.id.btn_ok);
        // The corner radius is 1% of the first entry of baseRealScreenSize, truncated to an int;
        // for example, 1920 gives 19.
        int radii = (int) (baseRealScreenSize[0] * 0.01f);
        rl_root.setBackgroundDrawable(SelectorUtil.getDrawable(radii, Color.parseColor("#e6282834"), 1, Color.parseColor("#58585b")));
        et_name.setBackgroundDrawable(SelectorUtil.getDrawable(radii, Color.parseColor("#3358585b"), 1, Color.parseColor("#33ffffff")));
        et_id_card.setBackgroundDrawable(SelectorUtil.getDrawable(radii, Color.parseColor("#3358585b"), 1, Color.parseColor("#33ffffff")));
        et_name.setOnFocusChangeListener(myFocusListener);
        et_id_card.setOnFocusChangeListener(myFocusListener);

        // Notifies the caller of the cancel before dismissing, so the callback runs while the
        // dialog is still showing.
        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.cancle();
                }
                dismiss();
            }
        });

        ib_close = (Button) rooView.findViewById(R.id.ib_close);
        // Unlike btn_close, this button dismisses without calling the callback.
        ib_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        // Runs when the dialog appears. Phones get the ib_close button. Other devices get initial
        // focus on btn_ok for key navigation, and ib_close is made INVISIBLE, so it still keeps
        // its space in the layout.
        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                if (DensityUtil.isPhone(mContext)) {
                    ib_close.setVisibility(View.VISIBLE);
                } else {
                    btn_ok.setFocusable(true);
                    btn_ok.setFocusableInTouchMode(true);
                    btn_ok.requestFocus();
                    ib_close.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    @Override
    public int getBackGroundColor() {
        return Color.parseColor("#00000000");
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * 外部设置是否强制认证，强制时隐藏关闭按钮
     */
    public void setForce(boolean force) {
        // Passing false later does not bring back a button that was already hidden. btn_close must
        // already be assigned by initView.
        isForce = force;
        if (isForce){
            btn_close.setVisibility(View.GONE);
        }
    }

    /**
     * 提交认证
     */
    public void submit() {

        LOG.i(TAG, "submit");
        // Both inputs are trimmed, then checked in order: name present, name Chinese, ID present,
        // ID valid. The first check that fails shows a toast and stops, so no request is sent.
        String realName = et_name.getText().toString().trim();
        String identity = et_id_card.getText().toString().trim();
        if (TextUtils.isEmpty(realName)) {
            ToastUtil.show(getContext(), "请输入姓名");
            return;
        }

        if (!RegexValidateUtil.checkChinese(realName)) {
            ToastUtil.show(getContext(), "请输入真实姓名");
            return;
        }

        if (TextUtils.isEmpty(identity)) {
            ToastUtil.show(getContext(), "请输入身份证");
            return;
        }

        if (!RegexValidateUtil.checkIdCard(identity)) {
            ToastUtil.show(getContext(), "请输入有效身份证号");
            return;
        }

        String tk = InitInfo.getUserTk(mContext);
        Api.getUserIdCard(tk, userName, realName, identity, new Api.ApiCallback<String>() {
            @Override
            public void onError(Exception e) {
                // On a network error the dialog stays open, so the user can correct the input and
                // submit again.
                LOG.i(TAG, "submit error: " + e);
                ToastUtil.show(getContext(), "认证失败");
            }

            @Override
            public void onResponse(String response) {
                LOG.i(TAG, response);
                // Success requires a parsed result whose flag is exactly "success". Otherwise the
                // method returns early and the dialog stays open. On success the callback runs
                // before dismiss.
                BaseResult baseResult = GsonUtil.parseJsonToBean(response, BaseResult.class);
                if (baseResult != null && baseResult.getFlag().equals("success")) {
                    ToastUtil.show(getContext(), "认证成功");
                    if (callback != null) {
                        callback.ok();
                    }
                } else {
                    ToastUtil.show(getContext(), "认证失败");
                    return;
                }
                dismiss();
            }
        });
    }

    private MyOnFouceListener myFocusListener;
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (!DensityUtil.isPhone(getContext())) {
            if (v == et_name) {
                ll_name_edit.setSelected(true);
                ll_id_card.setSelected(false);
            } else if (v == et_id_card) {
                ll_name_edit.setSelected(false);
                ll_id_card.setSelected(true);
            } else if (v == btn_close || v == btn_ok) {
                ll_name_edit.setSelected(false);
                ll_id_card.setSelected(false);
            }
        }
    }

    /**
     * Acts only on non-phone devices and only for the two edit fields. It passes the focus state
     * to setEditViewStyle so the field is styled by whether it has focus.
     */
    class MyOnFouceListener implements View.OnFocusChangeListener{

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (!DensityUtil.isPhone(mContext)) {
                EditText editText = null;
                if (v instanceof EditText){
                    editText = (EditText) v;
                }
                if (editText != null) {
                    switch (v.getId()){
                        case R.id.et_name:
                        case R.id.et_id_card:
                            setEditViewStyle(editText,hasFocus);
                            break;

                    }
                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key closes the dialog without calling cancle(). The event is still passed on to
        // the superclass.
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            dismiss();
        }
        return super.onKeyDown(keyCode, event);
    }
}
