/*
 * Exposes four Weex script methods, each run on the UI thread, that pass a string straight to the
 * Logger library at debug, info, warn or error level; nothing is returned to script.
 */
package com.aldemex.mcc.plugin.log;

import com.orhanobut.logger.Logger;

import org.apache.weex.annotation.JSMethod;
import org.apache.weex.common.WXModule;

public class LogModule extends WXModule{
    @JSMethod (uiThread=true)
    public void logDebug(String logString){
        Logger.d(logString);
    }

    @JSMethod (uiThread=true)
    public void logInfo(String logString){
        Logger.i(logString);
    }

    @JSMethod (uiThread=true)
    public void logWarn(String logString){
        Logger.w(logString);
    }

    @JSMethod (uiThread=true)
    public void logError(String logString){
        Logger.e(logString);
    }

}
