package com.belrevex.open.fastaccess.channel.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import com.belrevex.open.fastaccess.channel.util.LogUtil;

/**
 * The channel layer's permission hooks. The channel asks for no permission of its own (the game
 * asks for what it needs), so the hooks log what they see.
 */
public class PermissionUtil {

    public static void onResume(Context context) {
        LogUtil.d("permission onResume " + context);
    }

    public static void onStop(Context context) {
        LogUtil.d("permission onStop " + context);
    }

    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions,
                                                  int[] grantResults) {
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            LogUtil.d("permission " + permissions[i] + " granted: "
                    + (grantResults[i] == PackageManager.PERMISSION_GRANTED) + " (request " + requestCode + ")");
        }
    }
}
