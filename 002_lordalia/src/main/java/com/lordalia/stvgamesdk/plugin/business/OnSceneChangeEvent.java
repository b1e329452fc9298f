/*
 * Routes a scene-change message by its decoded string. Text containing "touchEvent" is replayed as
 * an injected touch, and app 1009's "custom_msgBox" gets a tap. "rqexitui" opens the exit prompt,
 * and anything else goes to the launcher as a scene name.
 */
package com.lordalia.stvgamesdk.plugin.business;

import android.text.TextUtils;

import com.lordalia.paylib.view.DisplayHelper;
import com.lordalia.stvgamesdk.plugin.Launcher;
import com.lordalia.stvgamesdk.plugin.utils.GsonUtil;
import com.lordalia.stvgamesdk.plugin.utils.InstrumentationHelper;
import com.lordalia.stvgamesdk.plugin.utils.LOG;

public class OnSceneChangeEvent extends ObservableEvent {

    public static final String NAME = "OnSceneChangeEvent";


    @Override
    public void run() {
        // data is a sceneName or a TouchEvent JsonObject.String.
        String data = GsonUtil.parseJsonToBean(getData(), String.class);
        LOG.i(NAME, "run() data = " + data);
        // The emptiness check keeps contains off a null string. Null or empty data fails every
        // test and reaches onSceneChange.
        if (!TextUtils.isEmpty(data) && data.contains("touchEvent")) {
            InstrumentationHelper.getInstance().sendTouchByMessage(data);
        } else if (Launcher.mAppId == 1009 && "custom_msgBox".equalsIgnoreCase(data)) {
            // Taps at the horizontal centre, with y set to 620 scaled to the screen's height.
            float x = DisplayHelper.displayWidth / 2;
            float y = DisplayHelper.int4scalY(620);
            LOG.i(NAME, "x=" + x + ",y=" + y);
            InstrumentationHelper.getInstance().sendTouchClick(x, y);
        } else if (!TextUtils.isEmpty(data) && data.equalsIgnoreCase("rqexitui")) {
            Launcher.getInstance().onShowExit(0);
        } else {
            Launcher.getInstance().onSceneChange(data);
        }
    }



}
