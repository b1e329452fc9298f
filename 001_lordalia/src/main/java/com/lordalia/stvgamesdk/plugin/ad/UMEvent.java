/*
 * Central analytics hub. It holds event-id string constants, and every onEvent overload funnels
 * into the five-argument onEventValue. That method logs and forwards to Launcher.onEventValue,
 * filling null for a missing label or map and -1 for a missing duration. The remaining static
 * methods feed the TalkingData game analytics library: they set the account id, name and type, and
 * record a charge request and its success by order id. All but setTalkingDataAccountName catch
 * exceptions and print them, so analytics failures there do not reach the caller.
 */
package com.lordalia.stvgamesdk.plugin.ad;

import android.content.Context;

import com.lordalia.stvgamesdk.plugin.Launcher;
import com.lordalia.stvgamesdk.plugin.utils.LOG;
import com.tendcloud.tenddata.TDGAAccount;
import com.tendcloud.tenddata.TDGAVirtualCurrency;
import com.tendcloud.tenddata.TalkingDataGA;

import java.util.Map;

public class UMEvent {
    public static final String TAG = "UMEvent";
    /**
     * Each constant's value equals its own name, so the id seen in reports reads as in code. The
     * login-screen ids come in clicked/selected pairs per button.
     */
    public static final String GUEST_LOGIN_sms_btn_clicked = "GUEST_LOGIN_sms_btn_clicked";
    public static final String GUEST_LOGIN_weichat_btn_clicked = "GUEST_LOGIN_weichat_btn_clicked";
    public static final String GUEST_LOGIN_guest_btn_clicked = "GUEST_LOGIN_guest_btn_clicked";
    public static final String GUEST_LOGIN_sms_btn_selected = "GUEST_LOGIN_sms_btn_selected";
    public static final String GUEST_LOGIN_weichat_btn_selected = "GUEST_LOGIN_weichat_btn_selected";
    public static final String GUEST_LOGIN_guest_btn_selected = "GUEST_LOGIN_guest_btn_selected";
    public static final String WEICHAT_other_btn_clicked = "WEICHAT_other_btn_clicked";
    public static final String WEICHAT_other_btn_selected = "WEICHAT_other_btn_selected";
    public static final String SMSLOGIN_code_btn_clicked = "SMSLOGIN_code_btn_clicked";
    public static final String SMSLOGIN_login_btn_clicked = "SMSLOGIN_login_btn_clicked";
    public static final String SMSLOGIN_code_btn_selected = "SMSLOGIN_code_btn_selected";
    public static final String SMSLOGIN_login_btn_selected = "SMSLOGIN_login_btn_selected";
    public static final String LOGIN_OPTION_sms_btn_clicked = "LOGIN_OPTION_sms_btn_clicked";
    public static final String LOGIN_OPTION_weichat_btn_clicked = "LOGIN_OPTION_weichat_btn_clicked";
    public static final String LOGIN_OPTION_guest_btn_clicked = "LOGIN_OPTION_guest_btn_clicked";
    public static final String LOGIN_OPTION_service_btn_clicked = "LOGIN_OPTION_service_btn_clicked";
    public static final String LOGIN_OPTION_third_btn_clicked = "LOGIN_OPTION_third_btn_clicked";
    public static final String LOGIN_OPTION_sms_btn_selected = "LOGIN_OPTION_sms_btn_selected";
    public static final String LOGIN_OPTION_weichat_btn_selected = "LOGIN_OPTION_weichat_btn_selected";
    public static final String LOGIN_OPTION_guest_btn_selected = "LOGIN_OPTION_guest_btn_selected";
    public static final String LOGIN_OPTION_service_btn_selected = "LOGIN_OPTION_service_btn_selected";
    public static final String LOGIN_OPTION_third_btn_selected = "LOGIN_OPTION_third_btn_selected";

    /**
     * Three payment prefixes, each in a plain form and a _qr form.
     */
    public static final String PAY_TYPE_clicked_qq = "PAY_TYPE_clicked_qq";
    public static final String PAY_TYPE_clicked_wx = "PAY_TYPE_clicked_wx";
    public static final String PAY_TYPE_clicked_ali = "PAY_TYPE_clicked_ali";
    public static final String PAY_TYPE_clicked_qq_qr = "PAY_TYPE_clicked_qq_qr";
    public static final String PAY_TYPE_clicked_wx_qr = "PAY_TYPE_clicked_wx_qr";
    public static final String PAY_TYPE_clicked_ali_qr = "PAY_TYPE_clicked_ali_qr";

    public static final String PROC_onCreate = "PROC_onCreate";
    public static final String PROC_clickLogin = "PROC_clickLogin";
    public static final String PROC_loginEndXiaoy = "PROC_loginEndXiaoy";
    public static final String PROC_mapUI = "PROC_mapUI";
    public static final String PROC_loginUI = "PROC_loginUI";
    public static final String PROC_loginAuto = "PROC_loginAuto";
    public static final String PROC_mainUI = "PROC_mainUI";

    /**
     * Ids under the DEV_PLUGIN and DEV_MK prefixes, plus BASE_targetDevice, follow the same
     * name-equals-value rule.
     */
    public static final String DEV_PLUGIN_memory = "DEV_PLUGIN_memory";
    public static final String DEV_PLUGIN_storage = "DEV_PLUGIN_storage";
    public static final String DEV_PLUGIN_brand = "DEV_PLUGIN_brand";
    public static final String DEV_PLUGIN_model = "DEV_PLUGIN_model";
    public static final String DEV_PLUGIN_cpu = "DEV_PLUGIN_cpu";
    public static final String DEV_PLUGIN_gpu = "DEV_PLUGIN_gpu";
    public static final String DEV_PLUGIN_dpi = "DEV_PLUGIN_dpi";
    public static final String DEV_PLUGIN_location = "DEV_PLUGIN_location";
    public static final String DEV_PLUGIN_ip = "DEV_PLUGIN_ip";
    public static final String DEV_PLUGIN_mac = "DEV_PLUGIN_mac";
    public static final String DEV_PLUGIN_control_device = "DEV_PLUGIN_control_device";
    public static final String DEV_PLUGIN_tvOrPhone = "DEV_PLUGIN_tvOrPhone";

    public static final String DEV_MK_model = "DEV_MK_model";
    public static final String DEV_MK_sysVer = "DEV_MK_sysVer";
    public static final String DEV_MK_perf = "DEV_MK_perf";
    public static final String BASE_targetDevice = "BASE_targetDevice";

    public static final String ACC_TV_scanLoginSuccessLogout = "ACC_TV_scanLoginSuccessLogout";
    public static final String ACC_TV_showMenuTip = "ACC_TV_showMenuTip";
    public static final String ACC_TV_clickMenu = "ACC_TV_clickMenu";
    public static final String ACC_TV_clickGetPH = "ACC_TV_clickGetPH";
    public static final String ACC_PH_scanLoginSuccess = "ACC_PH_scanLoginSuccess";
    public static final String ACC_PH_scanSuccess = "ACC_PH_scanSuccess";
    public static final String ACC_PH_clickGoonGuest = "ACC_PH_clickGoonGuest";
    public static final String ACC_PH_clickBindingWX = "ACC_PH_clickBindingWX";
    public static final String ACC_PH_clickHelp = "ACC_PH_clickHelp";
    public static final String ACC_PH_clickHistory = "ACC_PH_clickHistory";
    public static final String ACC_PH_clickSynch = "ACC_PH_clickSynch";
    /**
     * Unlike every other constant here, the value ends in "New", so reports show
     * ACC_PH_synchLoginSuccessNew rather than the field name.
     */
    public static final String ACC_PH_synchLoginSuccess = "ACC_PH_synchLoginSuccessNew";

    /**
     * AD and AD_binding ids share the same show/keyBack/checkbox pattern, with one extra scanned
     * id for binding.
     */
    public static final String AD_show = "AD_show";
    public static final String AD_keyBack = "AD_keyBack";
    public static final String AD_checkbox = "AD_checkbox";

    public static final String AD_binding_show = "AD_binding_show";
    public static final String AD_binding_keyBack = "AD_binding_keyBack";
    public static final String AD_binding_scaned = "AD_binding_scaned";
    public static final String AD_binding_checkbox = "AD_binding_checkbox";

    /**
     * Guide2PhoneDialog sends G2P_auto on timed dismissal, G2P_iPhone on dismissal while ticked,
     * and G2P_keyBack on back-key release.
     */
    public static final String G2P_show = "G2P_show";
    public static final String G2P_keyBack = "G2P_keyBack";
    public static final String G2P_auto = "G2P_auto";
    public static final String G2P_iPhone = "G2P_iPhone";

    /**
     * Logs the id and duration at info level before forwarding with no label or map.
     */
    public static void onEvent(final Context mContext,String id, int duration){
        LOG.i("统计停留时长","key:" + id + " duration:" + duration);
        onEventValue(mContext, id, null, null, duration);
    }

    /**
     * Plain event. Label and map are null and -1 is passed wherever the caller gives no duration.
     */
    public static void onEvent(Context mContext, String id) {
        onEventValue(mContext, id, null, null, -1);
    }

    /**
     * Like the plain form but with a label; the map stays null and the duration -1.
     */
    public static void onEvent(Context mContext, String id,String label) {
        onEventValue(mContext,id,label, null,-1);
    }

    /**
     * Carries a parameter map with no label and the -1 duration.
     */
    public static void onEvent(Context mContext, String id, Map<String, String> map) {
        onEventValue(mContext, id, null, map,-1);
    }

    /**
     * Map plus duration, with the label set to null.
     */
    public static void onEventValue(Context mContext, String id, Map<String, String> map, int du) {
        onEventValue(mContext, id, null, map ,du);
    }

    /**
     * @param mContext
     * @param id 事件id
     * @param label 事件lable
     * @param map 事件参数
     */
    public static void onEventValue(final Context mContext,String id,String label,Map<String, String> map, int du) {

        // Only id, label, map and du reach Launcher; the context is not passed on, so any Context,
        // even null, yields the same forward.
        LOG.e("统计-> key:" +id,"value:" + label);
        Launcher.onEventValue(id, label, map, du);

    }

    /**
     * Uses the library's device id as the account id and skips the call when that id is null; any
     * exception is caught and printed.
     */
    public static void setTalkingDataAccount(Context context) {

        try {
            String account = TalkingDataGA.getDeviceId(context);
            if(account !=null){
                TDGAAccount.setAccount(account);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike its neighbours there is no try/catch, so an exception from the library reaches the
     * caller.
     */
    public static void setTalkingDataAccountName(Context context,String name){
        TDGAAccount.getTDGAccount(context).setAccountName(name);
    }

    /**
     * 账号类型: 0..3 对应 TYPE1..TYPE4
     * @param context
     * @param m_loginType
     */
    public static void setTalkingDataAccountType(Context context,int m_loginType){
        // Any value outside 0 to 3, such as -1 or 4, matches no case, makes no call and leaves the
        // account type as it was.
        switch (m_loginType){
            case 0:
                TDGAAccount.getTDGAccount(context).setAccountType(TDGAAccount.AccountType.TYPE1);
                break;
            case 1:
                TDGAAccount.getTDGAccount(context).setAccountType(TDGAAccount.AccountType.TYPE2);
                break;
            case 2:
                TDGAAccount.getTDGAccount(context).setAccountType(TDGAAccount.AccountType.TYPE3);
                break;
            case 3:
                TDGAAccount.getTDGAccount(context).setAccountType(TDGAAccount.AccountType.TYPE4);
                break;
        }
    }

    /**
     * orderId is the only value setTDChargeSuccess takes, so it is what links a later success to
     * this request; the amounts and types are passed through unchanged.
     */
    public static void setTDChargeRequest(String orderId, String iapId, double currencyAmount, String currencyType,double virtualCurrencyAmount, String paymentType) {
        try {
            TDGAVirtualCurrency.onChargeRequest(orderId, iapId, currencyAmount, currencyType, virtualCurrencyAmount, paymentType);
            LOG.i(TAG, "setTDChargeRequest orderId:" + orderId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A failure is printed and swallowed, and the success log line is then skipped because it
     * follows the library call.
     */
    public static void setTDChargeSuccess(String orderId) {
        try {
            TDGAVirtualCurrency.onChargeSuccess(orderId);
            LOG.i(TAG, "setTDChargeSuccess orderId:" + orderId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
