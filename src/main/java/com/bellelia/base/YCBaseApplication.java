/*
 * Application base that runs startup work only when the subclass allows it and only in the app's
 * main process. Subclasses register init handlers in registerApplicationInitHelper.
 * initBaseApplication then sets the static context and calls every handler's main-thread step
 * synchronously. It then starts one background thread that runs the high-priority step after about
 * 50 ms and the low-priority step about 2 seconds later. In each phase, handlers run in
 * registration order, and getResources resets the font scale so the system font size has no
 * effect.
 */
package com.bellelia.base;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.support.multidex.MultiDexApplication;

import com.bellelia.base.listener.BaseApplicationInitHandler;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.List;

public abstract class YCBaseApplication extends MultiDexApplication {
    private final String TAG = "marvin_test_start";
    /**
     * Set only by initBaseApplication, so getContext returns null in secondary processes or when
     * canInitApplication returns false.
     */
    private static Context context;

    private List<BaseApplicationInitHandler> applicationHandlers;

    @Override
    public void onCreate() {
        super.onCreate();
        if(!canInitApplication(this)){
            return;
        }

        if (isMainProcess(this)) {
            initBaseApplication();
        }
    }


    protected abstract boolean canInitApplication(Context context);


    public void initBaseApplication(){
        // Registration must come first: each phase iterates the handler list as it stands at that
        // moment.
        registerApplicationInitHelper();
        setContext(getApplicationContext());
        initRunInMainThread(this);

        Thread thread = new Thread(){
            @Override
            public void run() {
                try {
                    // An interrupted sleep is only logged; the following phase still runs.
                    Thread.sleep(50);
                }catch (InterruptedException e){
                    e.printStackTrace();
                }
                initRunInThreeThreadHigh(YCBaseApplication.this);

                try {
                    Thread.sleep(2 * 1000);
                }catch (InterruptedException e){
                    e.printStackTrace();
                }
                initRunInThreeThreadLevelLow(YCBaseApplication.this);
            }
        };
        thread.start();
    }

    protected void registerApplicationInitHelper(){

    }

    /**
     * Creates the list on first call even for a null handler; null handlers are dropped and
     * duplicates are kept, so adding one twice runs it twice.
     */
    protected synchronized void addApplicationInitHelper(BaseApplicationInitHandler handler){
        if(applicationHandlers == null){
            applicationHandlers = new ArrayList<>();
        }

        if(handler == null){
            return;
        }
        applicationHandlers.add(handler);
    }

    private void initRunInMainThread(Application application){

        if(applicationHandlers == null){
            return;
        }

        for (BaseApplicationInitHandler handler : applicationHandlers){
            if(handler != null){
                handler.initRunInMainThread(application);
            }
        }
    }

    private void initRunInThreeThreadHigh(Application application){
        if(applicationHandlers == null){
            return;
        }

        for (BaseApplicationInitHandler handler : applicationHandlers){
            if(handler != null){
                handler.initRunInThreeThreadHigh(application);
            }
        }
    }


    private void initRunInThreeThreadLevelLow(Application application){
        if(applicationHandlers == null){
            return;
        }

        for (BaseApplicationInitHandler handler : applicationHandlers){
            if(handler != null){
                handler.initRunInThreeThreadLevelLow(application);
            }
        }
    }

    public static void setContext(Context context){
        YCBaseApplication.context = context;
    }

    public static Context getContext(){
        return context;
    }

    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        try{
            // setToDefaults resets every configuration field, not only fontScale, before the
            // update; any exception is swallowed and the resources are returned as they are.
            if(resources.getConfiguration().fontScale != 1.0f) {
                android.content.res.Configuration config = new Configuration();
                config.setToDefaults();
                resources.updateConfiguration(config, resources.getDisplayMetrics());
            }
        }catch (Exception e){
        }
        return resources;
    }

    public boolean isMainProcess(Context context) {
        ActivityManager am = ((ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE));
        String mainProcessName = context.getPackageName();
        int myPid = android.os.Process.myPid();
        // A process counts as main when its pid matches and its process name equals the package
        // name, so a process whose name adds a colon suffix to the package name is excluded.
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        // When the process list is unavailable it falls back to running services, matching pid and
        // service package name; if that list is also null the result is false.
        if (processInfos == null) {
            Logger.t("marvin").i("isMainProcess get getRunningAppProcesses null");
            List<ActivityManager.RunningServiceInfo> runningServices = am.getRunningServices(Integer.MAX_VALUE);
            if (runningServices == null) {
                Logger.t("marvin").i("isMainProcess get getRunningServices null");
                return false;
            }
            for (ActivityManager.RunningServiceInfo info : runningServices) {
                if (info.pid == myPid && mainProcessName.equals(info.service.getPackageName())) {
                    return true;
                }
            }
            return false;
        }

        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }
}
