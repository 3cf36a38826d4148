/*
 * Thin wrappers over android.util.Log that build every tag with buildTag. The Tagged variants also
 * put the calling class and method into the tag.
 */
package com.prinotix.tools.optimization.report;

import android.util.Log;

public final class ReportLog {
    private static LogLevelChecker logConfig = new LogLevelChecker();

    /**
     * With a caller, the tag is "com.jb@" + class name + "::" + method + "@" + msg. Frame 2 skips
     * buildTag and the wrapper, so it names the code that called the wrapper. Without a caller,
     * the tag is "com.jb@" + msg. If the stack lookup throws, the prefix built so far is returned
     * without msg.
     */
    private static final String buildTag(String msg, Object caller) {
        String tag = "com.jb@";

        try {
            if (caller != null) {
                tag = tag + caller.getClass().getName();
                tag = tag + "::";
                tag = tag + (new Exception()).getStackTrace()[2].getMethodName();
                tag = tag + "@";
            }

            return tag + msg;
        } catch (Exception e) {
            return tag;
        }
    }

    public static final String getStackTrace(Throwable t) {
        return Log.getStackTraceString(t);
    }

    public static final void debug(String msg, String message) {
        Log.d(buildTag(msg, (Object) null), message);
    }

    public static final void infoTagged(String msg, String message, Object caller) {
        Log.i(buildTag(msg, caller), message);
    }

    public static final void error(String msg, String message, Throwable t) {
        Log.e(buildTag(msg, (Object) null), message, t);
    }

    public static final void info(String msg, String message) {
        Log.i(buildTag(msg, (Object) null), message);
    }

    public static final void errorTagged(String msg, String message, Object caller) {
        Log.e(buildTag(msg, caller), message);
    }
}
