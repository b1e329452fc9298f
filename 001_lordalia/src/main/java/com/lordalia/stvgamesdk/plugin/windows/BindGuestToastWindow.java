/*
 * The constructor keeps the account and callback and installs a dismiss listener; show() clears
 * chosen and writes the account's name before showing. Each button sets chosen, dismisses the
 * window and then calls its callback method, so the dismiss listener, which runs on every close,
 * reports onDismissListener only when no button was chosen. A non-null callback is told at most
 * one outcome per showing.
 */
package com.lordalia.stvgamesdk.plugin.windows;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.bean.AsyncAccount;

/**
 * Shown on the phone when the scanned TV account is a guest account: it advises binding WeChat
 * before syncing, or going on with the guest account. Either choice is handed to the callback and
 * closes the window; closing it with BACK instead reports onDismissListener.
 */
public class BindGuestToastWindow extends BaseDialog {
    private AsyncAccount account;
    private BindGuestToastInterface callback;
    private TextView tv_guest_content;
    /**
     * Set by either button; cleared on each show so a window shown again reports a close without a
     * choice afresh.
     */
    private boolean chosen;

    public BindGuestToastWindow(Context context, AsyncAccount account, BindGuestToastInterface callback) {
        super(context);
        this.account = account;
        this.callback = callback;
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Skipped after a button click, since that button already told the callback.
                if (!chosen && BindGuestToastWindow.this.callback != null) {
                    BindGuestToastWindow.this.callback.onDismissListener();
                }
            }
        });
    }

    @Override
    public int getLayout() {
        return R.layout.layout_bind_guest_toast;
    }

    @Override
    public void initView(View rooView) {
        tv_guest_content = (TextView) rooView.findViewById(R.id.tv_guest_content);
        Button btn_bind_weichat = (Button) rooView.findViewById(R.id.btn_bind_weichat);
        Button btn_go_on_guest = (Button) rooView.findViewById(R.id.btn_go_on_guest);
        btn_bind_weichat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before dismiss() so the dismiss listener sees the choice.
                chosen = true;
                dismiss();
                if (callback != null) {
                    callback.onWeichatClickListener();
                }
            }
        });
        btn_go_on_guest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chosen = true;
                dismiss();
                if (callback != null) {
                    // This button always reports true.
                    callback.onGuestLoginComplete(true);
                }
            }
        });
    }

    @Override
    public void show() {
        // Reset before showing, so a choice made in an earlier showing does not hide this one's
        // close.
        chosen = false;
        showAccount();
        super.show();
    }

    private void showAccount() {
        if (account == null) {
            // A null account clears the text rather than leaving an earlier name.
            tv_guest_content.setText("");
            return;
        }
        // The nickname is preferred; when it is null or empty the user name is shown instead.
        String name = TextUtils.isEmpty(account.getNk()) ? account.getUname() : account.getNk();
        tv_guest_content.setText("电视上登录的是游客账号：" + name);
    }

    @Override
    public int getBackGroundColor() {
        return Color.TRANSPARENT;
    }

    @Override
    public void onBackPressed() {
        // BACK closes without a choice, so the dismiss listener reports onDismissListener.
        dismiss();
    }

    /**
     * What the user chose in the window.
     */
    public interface BindGuestToastInterface {
        void onWeichatClickListener();

        void onGuestLoginComplete(boolean isSuccess);

        void onDismissListener();
    }
}
