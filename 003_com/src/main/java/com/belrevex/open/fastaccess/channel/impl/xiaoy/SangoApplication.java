package com.belrevex.open.fastaccess.channel.impl.xiaoy;

import android.app.Application;

import com.belrevex.engine.HLHelper;
import com.belrevex.open.fastaccess.channel.application.AbstractApplicationImpl;
import com.belrevex.open.fastaccess.channel.util.LogUtil;

/**
 * The game's Application. On create it runs the channel's application hook, as the fast-access
 * application layer does when the process application is the channel's one.
 */
public class SangoApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        AbstractApplicationImpl hook = new AccessChannelApplication();
        if (hook.isInheritedChannelApplication(this)) {
            hook.onApplicationCreate(this);
        }
    }

    /**
     * The game's per-process setup, run once the channel layer is set up: the engine helper.
     */
    public static void init(Application application) {
        LogUtil.d("SangoApplication init");
        HLHelper.init(application);
    }
}
