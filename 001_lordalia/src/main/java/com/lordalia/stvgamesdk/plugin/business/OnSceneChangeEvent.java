/*
 * Handles a scene change event by getting a UI name from the data, then passing names containing
 * "touchEvent" to the instrumentation helper as touch messages and all others to the launcher as a
 * scene change.
 */
package com.lordalia.stvgamesdk.plugin.business;

import android.text.TextUtils;

import com.lordalia.stvgamesdk.plugin.Launcher;
import com.lordalia.stvgamesdk.plugin.bean.OnScreenChange;
import com.lordalia.stvgamesdk.plugin.utils.GsonUtil;
import com.lordalia.stvgamesdk.plugin.utils.InstrumentationHelper;
import com.lordalia.stvgamesdk.plugin.utils.LOG;

public class OnSceneChangeEvent extends ObservableEvent {
    public static final String NAME = "OnSceneChangeEvent";

    @Override
    public void run() {
        OnScreenChange onScreenChange = (OnScreenChange) GsonUtil.parseJsonToBean(this.getData(), OnScreenChange.class);
        String uiName;
        // A null result means the data did not yield an OnScreenChange object, so the same data is
        // read again as a bare JSON string.
        if (onScreenChange == null) {
            uiName = (String) GsonUtil.parseJsonToBean(this.getData(), String.class);
        } else {
            uiName = onScreenChange.getUIName();
        }

        LOG.i("OnSceneChangeEvent", uiName);
        if (!TextUtils.isEmpty(uiName) && uiName.contains("touchEvent")) {
            InstrumentationHelper.getInstance().sendTouchByMessage(uiName);
        } else {
            Launcher.getInstance().onSceneChange(uiName);
        }
    }
}
