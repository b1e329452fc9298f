/*
 * Forwards a debug command, taken from the "act" string extra of a received broadcast, to native
 * code on the GL thread of the running GameMainActivity. The broadcast is ignored when no activity
 * context is set or the extra is absent.
 */
package com.belrevex.sango2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class DebugBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            intent.getAction();
            final String act = intent.getStringExtra("act");
            if (GameMainActivity.getContext() != null && act != null) {
                GameMainActivity activity = (GameMainActivity) GameMainActivity.getContext();
                activity.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        MainJniHelper.onDebugCommand(act);
                    }
                });
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
}
