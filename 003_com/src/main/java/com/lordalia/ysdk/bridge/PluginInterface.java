package com.lordalia.ysdk.bridge;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseResp;

/**
 * The plugin entry's instance methods that the host calls directly: the activity lifecycle and
 * the WeChat sign-in answer.
 */
public interface PluginInterface {

    void onResume(Context context);

    void onPause(Context context);

    void onStart(Context context);

    void onStop(Context context);

    void onDestroy(Context context);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void requsetWxLoginInfo(Context context, BaseResp resp);
}
