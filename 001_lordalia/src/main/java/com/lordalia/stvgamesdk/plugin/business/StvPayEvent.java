/*
 * Handles a payment event by parsing the data into pay info, prefixing its detail with the app
 * name, and using online config values to refuse the current channel or pick its pay type. Pay
 * type 0 is chosen for forced channels, type 2 (channel payment) when channel pay applies, and 0
 * otherwise. On one channel the user must confirm in a dialog before the launcher starts the
 * payment.
 */
package com.lordalia.stvgamesdk.plugin.business;

import android.text.TextUtils;
import android.view.View;

import com.lordalia.analysis.Analysis;
import com.lordalia.pay.virtual.XYSDK;
import com.lordalia.paylib.StvPayInfo;
import com.lordalia.stvgamesdk.plugin.Launcher;
import com.lordalia.stvgamesdk.plugin.utils.DensityUtil;
import com.lordalia.stvgamesdk.plugin.utils.DeviceState;
import com.lordalia.stvgamesdk.plugin.utils.GsonUtil;
import com.lordalia.stvgamesdk.plugin.utils.LOG;
import com.lordalia.stvgamesdk.plugin.windows.MyAlertDialog;

import org.json.JSONArray;
import org.json.JSONException;

public class StvPayEvent extends ObservableEvent {
    public static final String NAME = "StvPayEvent";
    @Override
    public void run() {
        LOG.i("StvPayEvent:", "run");
        final StvPayInfo info = (StvPayInfo) GsonUtil.parseJsonToBean(this.getData(), StvPayInfo.class);
        // Data that does not parse ends the event here without any pay callback.
        if (info == null) {
            return;
        }
        String prefix = "";
        // Without a launcher context the detail gets no prefix; with app name "Game" and detail
        // "Gold" it becomes "Game-Gold".
        if (Launcher.getInstance() != null && Launcher.getInstance().getContext() != null) {
            prefix = DeviceState.getAppName(Launcher.getInstance().getContext()) + "-";
        }
        info.setDetail(prefix + info.getDetail());

        // A comma-separated list of channels that cannot pay. A match, compared case-sensitively,
        // reports back through payCallBack(2, -2, "") and stops before any pay type is set.
        String nonsupportPay = Analysis.getOnlineConfigParams("nonsupportPay");
        if (!TextUtils.isEmpty(nonsupportPay)) {
            String[] nonsupports = nonsupportPay.split(",");
            for (String support : nonsupports) {
                if (Launcher.mChannel.equals(support)) {
                    LOG.i("StvPayEvent", "不支持支付");
                    Launcher.getInstance().payCallBack(2, -2, "");
                    return;
                }
            }
        }

        boolean nonsupprtCurChannel = false;
        String channels = Analysis.getOnlineConfigParams("nonsupport_xy_phone_pay");
        LOG.i("StvPayEvent", "channels->" + channels);
        if (!TextUtils.isEmpty(channels)) {
            String[] channelArr = channels.split(",");
            for (String channel : channelArr) {
                // This list is matched ignoring case, so an entry "ABC" matches the channel "abc".
                if (Launcher.mChannel.toLowerCase().equalsIgnoreCase(channel)) {
                    nonsupprtCurChannel = true;
                    break;
                }
            }
        }
        boolean force_use_xiaoy = false;
        // Unlike the lists above, this value is a JSON array of channel strings. If it fails to
        // parse, the exception is only printed and the flag stays false.
        String force_use_xiaoy_pay = Analysis.getOnlineConfigParams("force_use_xiaoy_pay");
        LOG.i("StvPayEvent", "force_use_xiaoy_pay:" + force_use_xiaoy_pay);
        if (!TextUtils.isEmpty(force_use_xiaoy_pay)) {
            JSONArray jsonArray = null;
            try {
                jsonArray = new JSONArray(force_use_xiaoy_pay);
                for (int i = 0; i < jsonArray.length(); i++) {
                    String channel = (String) jsonArray.get(i);
                    if (Launcher.mChannel.toLowerCase().equalsIgnoreCase(channel)) {
                        force_use_xiaoy = true;
                        break;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        LOG.i("StvPayEvent", "nonsupprtCurChannel->" + nonsupprtCurChannel);
        LOG.i("StvPayEvent", "isUseChannelPay->" + XYSDK.getInstance().isUseChannelPay());
        LOG.i("StvPayEvent", "isPhoneChannel->" + XYSDK.getInstance().isPhoneChannel());
        // The Alixiaoy channel and forced channels are tested first, so a forced channel gets type
        // 0 even when it is also listed in nonsupport_xy_phone_pay.
        if (Launcher.mChannel.equalsIgnoreCase("Alixiaoy") || force_use_xiaoy) {
            LOG.i("StvPayEvent", "force_use_xiaoy");
            info.setPayType(0);
        } else if((XYSDK.getInstance().isUseChannelPay() && !DensityUtil.isPhone(null)) || nonsupprtCurChannel || XYSDK.getInstance().isPhoneChannel()) {
            info.setPayType(2);//渠道支付
        } else {
            info.setPayType(0);
        }
        LOG.i("StvPayEvent", "PayType" + info.getPayType());
        if (info != null) {
            // Only the shiboyun channel asks for confirmation. The dialog shows the total fee and
            // the prefixed detail, and the payment starts only when the positive button is
            // pressed, after the dialog is dismissed.
            if (Launcher.mChannel.equalsIgnoreCase("shiboyun")) {
                final MyAlertDialog alertDialog = MyAlertDialog.getInstance(Launcher.getInstance().getContext());
                alertDialog.setAlertMes("确认花费" + info.getTotalFee() + "元购买" + "\"" + info.getDetail() + "\"？");
                alertDialog.setPositiveButton(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                        Launcher.getInstance().stvPay(info);
                    }
                });
                alertDialog.show();
            } else {
                Launcher.getInstance().stvPay(info);
            }
        }
    }
}
