/*
 * Shown for a frozen account: it displays the freeze reason from InitInfo and lets the user send
 * feedback text. Every exit clears stored login info through Launcher's UserLogin and then
 * dismisses. Close also calls the callback's close. OK with empty text exits without a network
 * call. Otherwise OK sends the text with initInfo's user name through Api.freezeFeedback, and only
 * a "success" flag calls ok and closes the dialog. setInitInfo must be called after construction
 * and before OK is pressed with text, because feedback reads initInfo.
 */
package com.lordalia.stvgamesdk.plugin.windows;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lordalia.stvgamesdk.plugin.Launcher;
import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.bean.BaseResult;
import com.lordalia.stvgamesdk.plugin.bean.InitInfo;
import com.lordalia.stvgamesdk.plugin.business.UserLogin;
import com.lordalia.stvgamesdk.plugin.net.Api;
import com.lordalia.stvgamesdk.plugin.utils.DensityUtil;
import com.lordalia.stvgamesdk.plugin.utils.GsonUtil;
import com.lordalia.stvgamesdk.plugin.utils.LOG;

public class DisableAccountDialog extends BaseDialog {
    private static final String TAG = "DisableAccountDialog";
    private TextView tv_account_unusual;
    private EditText et_feedback;
    private Button btn_close;
    private Button btn_ok;

    private InitInfo initInfo;

    private DisableAccountCallback disableAccountCallback;

    /**
     * The callback is stored after initView has run. The listeners read it at click time, so they
     * see it.
     */
    public DisableAccountDialog(@NonNull Context context, DisableAccountCallback callback) {
        super(context);
        this.disableAccountCallback = callback;
    }

    @Override
    public int getLayout() {
        return R.layout.layout_disable_account_dialog;
    }

    @Override
    public void initView(View rooView) {
        tv_account_unusual = (TextView) rooView.findViewById(R.id.tv_account_unusual);
        et_feedback = (EditText) rooView.findViewById(R.id.et_feedback);
        btn_close = (Button) rooView.findViewById(R.id.btn_close);
        btn_ok = (Button) rooView.findViewById(R.id.btn_ok);

        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (disableAccountCallback != null) {
                    disableAccountCallback.close();
                }
                toLogin();
                dismiss();
            }
        });
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                feedback();
            }
        });

        // On TV, OK takes initial focus for remote navigation.
        if (!DensityUtil.isPhone(getContext())) {
            btn_ok.setFocusable(true);
            btn_ok.setFocusableInTouchMode(true);
            btn_ok.requestFocus();
        }
    }

    /**
     * Each null check skips silently, so closing still works when no Launcher instance or
     * UserLogin exists.
     */
    private void toLogin() {
        if(Launcher.getInstance() != null){
            UserLogin userLogin = Launcher.getInstance().getUserLogin();
            if(userLogin != null){
                userLogin.clearLoginInfo();
            }
        }
    }


    @Override
    public int getBackGroundColor() {
        return Color.parseColor("#00000000");
    }

    public void setInitInfo(InitInfo initInfo) {
        this.initInfo = initInfo;
        // TextUtils.isEmpty treats null as empty, so a null reason shows a blank label. initInfo
        // itself must not be null.
        tv_account_unusual.setText(TextUtils.isEmpty(initInfo.getRefreezeReason()) ? "" : initInfo.getRefreezeReason());
    }

    private void feedback() {
        String content = et_feedback.getText().toString().trim();
        // Text that is only spaces trims to empty and exits like close, but without calling either
        // callback method.
        if (TextUtils.isEmpty(content)) {
            toLogin();
            dismiss();
        } else {
            Api.freezeFeedback(initInfo.getUserName(), content, new Api.ApiCallback<String>() {
                @Override
                public void onError(Exception e) {
                    // A network error is only logged. The dialog stays open with no message to the
                    // user.
                    LOG.i(TAG, "提交反馈失败: " + e);
                }

                @Override
                public void onResponse(String response) {
                    LOG.i(TAG, response);
                    BaseResult baseResult = GsonUtil.parseJsonToBean(response, BaseResult.class);
                    // A failed or unparsable reply is only logged, so the user can edit the text
                    // and press OK again.
                    if (baseResult != null && baseResult.getFlag().equals("success")) {
                        if (disableAccountCallback != null) {
                            disableAccountCallback.ok();
                        }
                        toLogin();
                        dismiss();
                    } else {
                        LOG.i(TAG, "提交反馈失败");
                    }
                }
            });
        }
    }

    public interface DisableAccountCallback {
        void ok();

        void close();
    }

}
