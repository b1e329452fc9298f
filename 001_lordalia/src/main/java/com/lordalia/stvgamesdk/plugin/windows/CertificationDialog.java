/*
 * A real-name verification form. submit trims the name and ID card number and checks them locally
 * in order, showing a toast for the first failure. It then sends both with userName through
 * Api.getUserIdCard. A "success" flag in the reply calls callback.ok and dismisses the dialog; any
 * other outcome shows a failure toast and leaves the form open. The close button calls
 * callback.cancle and dismisses. setForce(true) hides that button, and since the base dialog is
 * non-cancelable, verifying is then the only way out. Call setUserName before submit, because the
 * value is sent as-is.
 */
package com.lordalia.stvgamesdk.plugin.windows;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lordalia.paylib.utils.LOG;
import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.bean.BaseResult;
import com.lordalia.stvgamesdk.plugin.net.Api;
import com.lordalia.stvgamesdk.plugin.utils.DensityUtil;
import com.lordalia.stvgamesdk.plugin.utils.GsonUtil;
import com.lordalia.stvgamesdk.plugin.utils.RegexValidateUtil;
import com.lordalia.stvgamesdk.plugin.utils.ToastUtil;
import com.lordalia.stvgamesdk.plugin.widgets.PercentLinearLayout;

public class CertificationDialog extends BaseDialog implements View.OnFocusChangeListener {
    private static final String TAG = "CertificationDialog";
    private EditText et_name;
    private EditText et_id_card;
    private Button btn_close;
    private Button btn_ok;
    private PercentLinearLayout ll_name_edit;
    private PercentLinearLayout ll_id_card;

    private String userName;

    private CertificationDialogCallback callback;

    boolean isForce = false;

    /**
     * The callback is stored after super returns, which is after initView. The click listeners
     * read it at click time, so they still see it.
     */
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
        et_name = (EditText) rooView.findViewById(R.id.et_name);
        et_id_card = (EditText) rooView.findViewById(R.id.et_id_card);
        ll_name_edit = (PercentLinearLayout) rooView.findViewById(R.id.ll_name_edit);
        ll_id_card = (PercentLinearLayout) rooView.findViewById(R.id.ll_id_card);
        btn_close = (Button) rooView.findViewById(R.id.btn_close);
        btn_ok = (Button) rooView.findViewById(R.id.btn_ok);

        et_name.setOnFocusChangeListener(this);
        et_id_card.setOnFocusChangeListener(this);
        btn_close.setOnFocusChangeListener(this);
        btn_ok.setOnFocusChangeListener(this);

        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.cancle();
                }
                dismiss();
            }
        });
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });

        // On TV, initial focus goes to the OK button so a remote can confirm straight away.
        if (!DensityUtil.isPhone(getContext())) {
            btn_ok.setFocusable(true);
            btn_ok.setFocusableInTouchMode(true);
            btn_ok.requestFocus();
        }
    }


    @Override
    public int getBackGroundColor() {
        return Color.parseColor("#00000000");
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * Only hides the close button. Passing false later does not make it visible again.
     */
    public void setForce(boolean force) {
        isForce = force;
        if (isForce) {
            btn_close.setVisibility(View.GONE);
        }
    }

    public void submit() {
        LOG.i(TAG, "submit");
        String name = et_name.getText().toString().trim();
        String idCard = et_id_card.getText().toString().trim();
        // Checks run in order and stop at the first failure: empty name, non-Chinese name, empty
        // ID, invalid ID. Only input that passes all four reaches the network call.
        if (TextUtils.isEmpty(name)) {
            ToastUtil.show(getContext(), "请输入姓名");
        } else if (!RegexValidateUtil.checkChinese(name)) {
            ToastUtil.show(getContext(), "请输入真实姓名");
        } else if (TextUtils.isEmpty(idCard)) {
            ToastUtil.show(getContext(), "请输入身份证");
        } else if (!RegexValidateUtil.checkIdCard(idCard)) {
            ToastUtil.show(getContext(), "请输入有效身份证号");
        } else {
            Api.getUserIdCard(userName, name, idCard, new Api.ApiCallback<String>() {
                @Override
                public void onError(Exception e) {
                    LOG.i(TAG, "getUserIdCard error: " + e);
                    ToastUtil.show(getContext(), "认证失败，请重试");
                }

                @Override
                public void onResponse(String response) {
                    LOG.i(TAG, response);
                    BaseResult baseResult = GsonUtil.parseJsonToBean(response, BaseResult.class);
                    // A reply that cannot be parsed, or that has any flag other than "success",
                    // leaves the dialog open for another try.
                    if (baseResult != null && baseResult.getFlag().equals("success")) {
                        ToastUtil.show(getContext(), "认证成功");
                        if (callback != null) {
                            callback.ok();
                        }
                        dismiss();
                    } else {
                        ToastUtil.show(getContext(), "认证失败，请重试");
                    }
                }
            });
        }

    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Only on TV: the PercentLinearLayout wrapping the focused field is marked selected and
        // the other is cleared. Either button clears both. Phones ignore focus changes.
        if (!DensityUtil.isPhone(getContext())) {// TV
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


    public interface CertificationDialogCallback {
        void ok();

        void cancle();
    }
}
