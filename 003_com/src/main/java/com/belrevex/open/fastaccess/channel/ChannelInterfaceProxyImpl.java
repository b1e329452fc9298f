/*
 * Adds the two network steps the channel proxy needs. checkNetworkAndInit checks connectivity,
 * then asks the access server for the init config through the wrapped implementation, and runs its
 * applicationInit only after that succeeds. Offline or failed requests go to the implementation's
 * initCallback and leave isNetworkOk false. sendBIData posts a metric with its channel and product
 * id to the BI path.
 */
package com.belrevex.open.fastaccess.channel;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.alibaba.fastjson.JSONObject;
import com.belrevex.open.fastaccess.channel.bi.SendBICallback;
import com.belrevex.open.fastaccess.channel.util.HttpTask;
import com.belrevex.open.fastaccess.channel.util.LogUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * The channel interface the game gets: before the channel starts it fetches the init config from
 * the channel access server, and it sends BI metrics to the BI server.
 */
public class ChannelInterfaceProxyImpl extends ChannelInterfaceProxy {

    public ChannelInterfaceProxyImpl(AbstractChannelInterfaceImpl impl) {
        super(impl);
    }

    @Override
    protected void checkNetworkAndInit(final Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager counts as no network rather than throwing.
        NetworkInfo network = cm == null ? null : cm.getActiveNetworkInfo();
        isNetworkOk = network != null && network.isConnected();
        if (!isNetworkOk) {
            LogUtil.w("no network, init again on resume");
            // Returns before requesting the config, so applicationInit is never reached while
            // offline.
            actualImpl.initCallback.onInitFail("network unavailable");
            return;
        }
        actualImpl.requestInitConfig(context, new AbstractChannelInterfaceImpl.AccessAnswer() {
            @Override
            public void ok(JSONObject body) {
                LogUtil.d("init config " + AbstractChannelInterfaceImpl.initConfigResponse);
                // The answer body isn't used here; the log reads the stored initConfigResponse,
                // and only then does the channel initialise.
                actualImpl.applicationInit(context);
            }

            @Override
            public void fail(String msg) {
                LogUtil.w("init config failed, init again on resume: " + msg);
                // Clears the flag set true by the connectivity check, so a working network doesn't
                // count as ready when the server call failed.
                isNetworkOk = false;
                actualImpl.initCallback.onInitFail(msg);
            }
        });
    }

    @Override
    void sendBIData(Context context, String metric, String jsonString, SendBICallback callback) {
        BuildPackageInfo info = AbstractChannelInterfaceImpl.buildPackageInfo;
        Map<String, String> params = new HashMap<String, String>();
        params.put("metric", metric);
        params.put("data", jsonString);
        params.put("channel", info.getChannelInfo().getChannel());
        // A null product id is sent as the text "null", because String.valueOf on a null Integer
        // returns it.
        params.put("productId", String.valueOf(info.getProductId()));
        // No progress dialog is shown. The server's answer goes to BiSendResponse along with the
        // caller's callback.
        new HttpTask(context, new BiSendResponse(this, callback)).setPost(true).setParams(params)
                .setUrl(info.getAccessOpenApiUrl() + AccessHttpService.BI_PATH).setShowProgressDialog(false).execute();
    }
}
