/*
 * Shows the channel's web-activity page in a WebView inside a dialog with a title bar. initView
 * looks up the "webActivity" online switch once, takes the title and page address from it, and
 * leaves loading to each show. On show a small spinner runs until the page reports full progress
 * or the dialog is dismissed. Links stay in the same view, so the page keeps its own history.
 */
package com.lordalia.stvgamesdk.plugin.windows;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lordalia.stvgamesdk.plugin.Launcher;
import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.bean.OnlineSwitch;
import com.lordalia.stvgamesdk.plugin.bean.OnlineSwitchUtils;
import com.lordalia.stvgamesdk.plugin.utils.ToastUtil;
import com.lordalia.stvgamesdk.plugin.widgets.LoadingViewSmall;

import java.util.Map;

/**
 * The user center's web mall ("webActivity" switch): its page, whose address the switch carries,
 * in a WebView. BACK goes back in the page history first, then closes the window.
 */
public class UserMallDialog extends BaseDialog {
    private WebView wb;
    private LoadingViewSmall loading_small;

    public UserMallDialog(Context context) {
        super(context);
    }

    @Override
    public int getLayout() {
        return R.layout.layout_user_mall_dialog;
    }

    @Override
    public void initView(View rooView) {
        wb = (WebView) rooView.findViewById(R.id.wb);
        loading_small = (LoadingViewSmall) rooView.findViewById(R.id.loading_small);
        // A null switch, or one without a title, falls back to the fixed title below, and a null
        // switch leaves the address null too.
        OnlineSwitch mall = getMallSwitch();
        String title = mall == null || TextUtils.isEmpty(mall.getTitle()) ? "两元拼宝" : mall.getTitle();
        TopBarLayout topBarLayout = (TopBarLayout) rooView.findViewById(R.id.rl_title);
        topBarLayout.setTitleAndAction(title, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // JavaScript and DOM storage are turned on before any load so the page's scripts can run
        // and keep local storage.
        wb.getSettings().setJavaScriptEnabled(true);
        wb.getSettings().setDomStorageEnabled(true);
        wb.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links open inside the mall window.
                view.loadUrl(url);
                return true;
            }
        });
        wb.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Any load reaching 100, later link loads included, stops the spinner; it is
                // started only on show.
                if (newProgress >= 100) {
                    loading_small.stop();
                }
            }
        });
        // The address is read once here, so a switch that changes after construction does not
        // reach this dialog; the page is loaded on every show, so reopening reloads it from the
        // start.
        final String url = mall == null ? null : mall.getDownloadUrl();
        setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // Without an address only a toast appears and the spinner never starts, leaving
                // the page blank.
                if (TextUtils.isEmpty(url)) {
                    ToastUtil.show(mContext, "活动地址为空~");
                    return;
                }
                loading_small.start();
                wb.loadUrl(url.trim());
            }
        });
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Dismissing stops both the spinner and any load still in flight.
                loading_small.stop();
                wb.stopLoading();
            }
        });
    }

    private OnlineSwitch getMallSwitch() {
        // A null map of open items for Launcher.mChannel gives a null switch rather than an
        // exception, and initView handles that null.
        Map<String, OnlineSwitch> openItems = OnlineSwitchUtils.getInstance().getOpenItems(Launcher.mChannel);
        return openItems == null ? null : openItems.get(OnlineSwitchUtils.SWITCH_WEBACTIVITY);
    }

    @Override
    public int getBackGroundColor() {
        return Color.TRANSPARENT;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // The key is consumed in both branches, so the base handling never sees a BACK press.
            if (wb.canGoBack()) {
                wb.goBack();
            } else {
                dismiss();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
