/*
 * Hooks the channel into the host Application: it reports whether the app is a SangoApplication,
 * and on create it runs the base setup, logs, then passes the application to
 * SangoApplication.init.
 */
package com.belrevex.open.fastaccess.channel.impl.xiaoy;

import android.app.Application;

import com.belrevex.open.fastaccess.channel.application.AbstractApplicationImpl;
import com.belrevex.open.fastaccess.channel.util.LogUtil;

public class AccessChannelApplication extends AbstractApplicationImpl {
    @Override
    public boolean isInheritedChannelApplication(Application application) {
        return application instanceof SangoApplication;
    }

    @Override
    public void onApplicationCreate(Application application) {
        super.onApplicationCreate(application);
        LogUtil.d("xiaoy,applicationgoning");
        SangoApplication.init(application);
    }
}
