package com.belrevex.open.fastaccess.channel.application;

import android.app.Application;

import com.belrevex.open.fastaccess.channel.FastSdk;
import com.belrevex.open.fastaccess.channel.util.LogUtil;

/**
 * A channel's application hook: the process Application runs it from its onCreate when it is the
 * channel's application.
 */
public class AbstractApplicationImpl {

    /**
     * @return true when the given Application already is (inherits) the channel's application
     */
    public boolean isInheritedChannelApplication(Application application) {
        return false;
    }

    /**
     * Base setup: loads the channel configuration for this process.
     */
    public void onApplicationCreate(Application application) {
        LogUtil.d("onApplicationCreate " + application.getPackageName());
        FastSdk.init(application);
    }
}
