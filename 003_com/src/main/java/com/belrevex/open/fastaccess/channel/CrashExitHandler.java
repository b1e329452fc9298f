/*
 * Reports exit_crash for each uncaught exception on threads it is installed on; nothing else is
 * done with the throwable.
 */
package com.belrevex.open.fastaccess.channel;

class CrashExitHandler implements Thread.UncaughtExceptionHandler {
    final ChannelInterfaceProxy outer;

    CrashExitHandler(ChannelInterfaceProxy outer) {
        this.outer = outer;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        EquipmentDataSender.send(UserExtDataKeys.Action.exit_crash);
    }
}
