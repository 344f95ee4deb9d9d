package com.aldemex.mcc.plugin.log;

import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;
import com.orhanobut.logger.PrettyFormatStrategy;

/**
 * Sets up Logger for the app, so that the LogModule levels reach the log.
 */
public class LogHelper {
    private static boolean initialized;

    public static synchronized void init(boolean showThreadInfo) {
        if (initialized) {
            return;
        }
        initialized = true;
        Logger.addLogAdapter(new AndroidLogAdapter(PrettyFormatStrategy.newBuilder()
                .showThreadInfo(showThreadInfo)
                .tag("weexframe")
                .build()));
    }
}
