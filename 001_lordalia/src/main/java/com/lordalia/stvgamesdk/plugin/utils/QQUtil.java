package com.lordalia.stvgamesdk.plugin.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.lordalia.stvgamesdk.plugin.Launcher;

/**
 * Opens the QQ app: a chat with a QQ number, or the page to join a QQ group.
 */
public class QQUtil {

    /**
     * Opens a chat with the QQ number; without QQ a toast says so.
     */
    public static void jumpToQQ(Context context, String qq) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=" + qq));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            ToastUtil.show(context, "请先安装QQ");
        }
    }

    /**
     * Opens the join page of the QQ group with the given key from the host activity. Returns
     * false (with a toast) when QQ is missing.
     */
    public static boolean joinQQGroup(String key) {
        Context context = Launcher.activity;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url="
                + "http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + key));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            ToastUtil.show(context, "请先安装QQ");
            return false;
        }
    }
}
