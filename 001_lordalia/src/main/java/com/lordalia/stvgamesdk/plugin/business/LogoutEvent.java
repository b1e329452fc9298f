/*
 * Handles a logout event by reading its data as an integer exit type, logging it, and asking the
 * launcher to show the exit screen for that type.
 */
package com.lordalia.stvgamesdk.plugin.business;

import com.lordalia.stvgamesdk.plugin.Launcher;
import com.lordalia.stvgamesdk.plugin.utils.GsonUtil;
import com.lordalia.stvgamesdk.plugin.utils.LOG;

public class LogoutEvent extends ObservableEvent {
    public static final String NAME = "LogoutEventExit";

    @Override
    public void run() {
        Integer outType = GsonUtil.parseJsonToBean(this.getData(), Integer.class);
        LOG.i("exit Type", outType + "");
        Launcher.getInstance().showExit(outType);
    }
}
