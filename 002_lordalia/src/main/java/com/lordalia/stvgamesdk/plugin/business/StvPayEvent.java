/*
 * Handles a pay request from the game. The payload is decoded into a StvPayInfo, channel rules
 * pick a pay type, and the order then goes to a discount chooser, a confirmation dialog or
 * straight to the launcher. Remote values read through Analysis can refuse payment for a channel,
 * mark it as not supporting phone pay, or force pay type 0. For app 1021 on the yishiteng channel
 * on a non-phone device, a counter kept in preferences makes odd-numbered attempts stop after the
 * pay guide.
 */
package com.lordalia.stvgamesdk.plugin.business;

import android.text.TextUtils;
import android.view.View;

import com.lordalia.analysis.Analysis;
import com.lordalia.pay.virtual.XYSDK;
import com.lordalia.paylib.StvPayInfo;
import com.lordalia.stvgamesdk.plugin.Launcher;
import com.lordalia.stvgamesdk.plugin.constant.ApiConstant;
import com.lordalia.stvgamesdk.plugin.interceptor.KeyEventInvocationHandler;
import com.lordalia.stvgamesdk.plugin.utils.DensityUtil;
import com.lordalia.stvgamesdk.plugin.utils.DeviceState;
import com.lordalia.stvgamesdk.plugin.utils.GsonUtil;
import com.lordalia.stvgamesdk.plugin.utils.LOG;
import com.lordalia.stvgamesdk.plugin.utils.PreferenceUitl;
import com.lordalia.stvgamesdk.plugin.utils.ToastUtil;
import com.lordalia.stvgamesdk.plugin.windows.DiscountChooseDialog;
import com.lordalia.stvgamesdk.plugin.windows.MyAlertDialog;

import org.json.JSONArray;
import org.json.JSONException;

public class StvPayEvent extends ObservableEvent {

    public static final String NAME = "StvPayEvent";
    /**
     * Preference key set true when a request takes the app-1021 non-phone path and false for any
     * other parsed request.
     */
    public static final String KEY_YST_TVPAY="KEY_YST_TVPAY";
    /**
     * Preference key counting app-1021 non-phone pay attempts; nothing here resets it.
     */
    public static final String KEY_YST_TIMES="KEY_YST_TIMES";

    @Override
    public void run() {
        LOG.i("StvPayEvent:","run");
        //shiboyun
        if (ApiConstant.CHANNEL_SHIBOYUN_XIAOY.equals(Launcher.mChannel) && !DensityUtil.isPhone(Launcher.getInstance().getContext())) {
            // On this channel a non-phone device gets no payment: the user is told to use the
            // phone version and is sent to the user centre.
            ToastUtil.show(Launcher.getInstance().getContext(), "请下载手机版完成支付");
            KeyEventInvocationHandler.onMenuClickedUserCenter();
        } else {
            final StvPayInfo info = GsonUtil.parseJsonToBean(getData(), StvPayInfo.class);
            // If the payload does not parse into an order, the request ends here with no pay
            // callback.
            if (info != null) {
                //yishiteng
                if (Launcher.mAppId == 1021 && ApiConstant.CHANNEL_YISHITENG.equals(Launcher.mChannel) && !DensityUtil.isPhone(Launcher.getInstance().getContext())) {
                    PreferenceUitl.getInstance(Launcher.getInstance().getContext()).saveBoolean(KEY_YST_TVPAY,true);
                    int times = PreferenceUitl.getInstance(Launcher.getInstance().getContext()).getInt(KEY_YST_TIMES, 0);
                    times++;
                    PreferenceUitl.getInstance(Launcher.getInstance().getContext()).saveInt(KEY_YST_TIMES,times);
                    Launcher.getInstance().getAdControl().showPayGuide();
                    // Example: the first attempt stores 1, which is odd, so it returns after the
                    // guide. The second stores 2 and goes on to pay.
                    if(isOdd(times)) {
                        return;
                    }
                } else {
                    PreferenceUitl.getInstance(Launcher.getInstance().getContext()).saveBoolean(KEY_YST_TVPAY,false);
                }
                info.setTvOrPhone(DensityUtil.isPhone(Launcher.getInstance().getContext()) ? "Phone" : "TV");
                LOG.e(NAME,info.getTvOrPhone() + " = =======  ");
                String appName = "";
                if(Launcher.getInstance()!=null && Launcher.getInstance().getContext()!=null){
                    appName = DeviceState.getAppName(Launcher.getInstance().getContext())+"-";
                }
                // Example: detail "Coins" with app name "Game" becomes "Game-Coins". Without a
                // launcher context it stays unchanged.
                info.setDetail(appName + info.getDetail());
                String channels = Analysis.getOnlineConfigParams("nonsupportPay");
                if (!TextUtils.isEmpty(channels)) {
                    String[] channel = channels.split(",");
                    for (String c :channel) {
                        // Matching on nonsupportPay is exact and case-sensitive, unlike the two
                        // lists below.
                        if (Launcher.mChannel.equals(c)) {
                            LOG.i(NAME,"不支持支付");
                            // A refused channel reports codes 2 and -2 to the launcher, and no
                            // dialog is shown.
                            Launcher.getInstance().payCallBack(2,-2,"");
                            return;
                        }
                    }
                }


                boolean nonsupprtCurChannel = false;

                channels = Analysis.getOnlineConfigParams("nonsupport_xy_phone_pay");
                LOG.i(NAME,"channels->"+channels);

                if (!TextUtils.isEmpty(channels)) {
                    String[] channel = channels.split(",");
                    for (String c :channel) {
                        // Case-insensitive match. A hit here makes the pay type 2 unless xiaoy is
                        // forced.
                        if (Launcher.mChannel.toLowerCase().equalsIgnoreCase(c)) {
                            nonsupprtCurChannel = true;
                            break;
                        }
                    }
                }


                boolean force_use_xiaoy = false;

                String force_use_xiaoy_pay = Analysis.getOnlineConfigParams("force_use_xiaoy_pay");
                LOG.i(NAME,"force_use_xiaoy_pay:"+force_use_xiaoy_pay);

                if (!TextUtils.isEmpty(force_use_xiaoy_pay)) {

                    try {
                        // This value is a JSON array of channel names. Malformed JSON is only
                        // printed, and it leaves force_use_xiaoy false.
                        JSONArray jsonArray = new JSONArray(force_use_xiaoy_pay);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            String c = (String) jsonArray.get(i);
                            if (Launcher.mChannel.toLowerCase().equalsIgnoreCase(c)) {
                                force_use_xiaoy = true;
                                break;
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }


                LOG.i(NAME,"nonsupprtCurChannel->"+nonsupprtCurChannel);
                LOG.i(NAME,"isUseChannelPay->"+ XYSDK.getInstance().isUseChannelPay());
                LOG.i(NAME,"isPhoneChannel->"+ XYSDK.getInstance().isPhoneChannel());

                // Alixiaoy, or any channel in the forced list, skips all the checks below and
                // takes type 0.
                if (Launcher.mChannel.equalsIgnoreCase("Alixiaoy") || force_use_xiaoy) {
                    LOG.i(NAME,"force_use_xiaoy");
                    info.setPayType(0);
                } else {
                    // Type 2 applies when channel pay is on and the device is not a phone, when
                    // the channel is in the list above, or when XYSDK reports a phone channel.
                    // Otherwise the type is 0.
                    int payType = ((XYSDK.getInstance().isUseChannelPay() && !DensityUtil.isPhone(null))
                            || nonsupprtCurChannel
                            || XYSDK.getInstance().isPhoneChannel()) ? 2:0;
                    info.setPayType(payType);
                }

                LOG.i(NAME,"PayType"+info.getPayType());
                int payType = info.getPayType();
                // Type 0 on TV hands the order to the discount chooser. Any other case is
                // confirmed first on shiboyun or paid at once.
                if (payType==0 && info.getTvOrPhone().equalsIgnoreCase("TV")) {
                    //choose
                    DiscountChooseDialog mDialog = new DiscountChooseDialog(Launcher.getInstance().getContext(), info);
                    mDialog.show();
                } else if (Launcher.mChannel.equalsIgnoreCase("shiboyun")) {
                    final MyAlertDialog alertDialog = MyAlertDialog.getInstance(Launcher.getInstance().getContext());
                    // The message shows the total fee and the prefixed detail. Payment starts only
                    // when the positive button is clicked.
                    alertDialog.setAlertMes("确认花费"+info.getTotalFee()+"元购买\""+info.getDetail()+"\"？");
                    alertDialog.setPositiveButton(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            alertDialog.dismiss();
                            Launcher.getInstance().stvPay(info);
                        }
                    });
                    alertDialog.show();
                }else {
                    Launcher.getInstance().stvPay(info);
                }

            }
        }
    }

    /**
     * Also true for negative odd values, since Java's % keeps the sign (-3 % 2 is -1).
     */
    public boolean isOdd(int value) {
        return value % 2 != 0;
    }

}
