package com.belrevex.open.fastaccess.channel.util;

/**
 * Short descriptions of errors for the reports.
 */
public class ThrowableUtil {

    /**
     * @return the error's class and the class, method and line where it was thrown
     */
    public static String toClassfiled(Throwable ex) {
        StackTraceElement[] trace = ex.getStackTrace();
        String place = trace.length == 0 ? "" : "@" + trace[0].getClassName() + "." + trace[0].getMethodName()
                + ":" + trace[0].getLineNumber();
        return ex.getClass().getName() + place;
    }
}
