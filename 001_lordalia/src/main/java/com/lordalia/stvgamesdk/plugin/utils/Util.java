package com.lordalia.stvgamesdk.plugin.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.regex.Pattern;

/**
 * Money text, password rules, MD5 and the phone dialer for the user center and pay screens.
 */
public class Util {

    private static final Pattern PWD = Pattern.compile("^[A-Za-z0-9]{6,16}$");

    /**
     * Two decimals: 0.1 gives "0.10".
     */
    public static String formatMoney(double money) {
        return MoneyFormat.formatMoney(money);
    }

    /**
     * At most two decimals and no trailing zeros: 10.0 gives "10", 9.50 gives "9.5". The text
     * always parses as a BigDecimal.
     */
    public static String formatIntMoney(double money) {
        BigDecimal value = BigDecimal.valueOf(money).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros();
        if (value.signum() == 0) {
            return "0";
        }
        return value.toPlainString();
    }

    /**
     * 6 to 16 letters or digits.
     */
    public static boolean isPWDLegal(String pwd) {
        return pwd != null && PWD.matcher(pwd).matches();
    }

    public static String md5(String text) {
        return Encrypt.encryptToMD5(text);
    }

    /**
     * Opens the dialer with the number; a device without a dialer gets a toast.
     */
    public static void callPhone(Context context, String phoneNumber) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtil.show(context, "无法拨打电话：" + phoneNumber);
        }
    }
}
