/*
 * Tracks the activity most recently created or resumed by listening to application lifecycle
 * callbacks. One lazily created instance is registered once by init and read through get. The
 * activity is held weakly and cleared when it is destroyed.
 */
package com.aldemex.weexframe.util.tencent;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;

/**
 * 前台 Activity 跟踪：Application 启动时 init，之后 getCurrentActivity() 给出最近一次进入前台的页面
 */
public class Foreground implements Application.ActivityLifecycleCallbacks {

    private static Foreground instance;

    /**
     * A weak reference, so tracking never keeps a finished activity in memory; callers must check
     * both the reference and get() for null.
     */
    private WeakReference<Activity> currentActivity;
    private boolean registered;

    public static Foreground init(Application application) {
        // The flag keeps repeated init calls from registering the callbacks twice; activities
        // started before the first init are not seen.
        if (!instance().registered) {
            instance.registered = true;
            application.registerActivityLifecycleCallbacks(instance);
        }
        return instance;
    }

    /**
     * 未 init 时也返回实例，此时 getCurrentActivity() 为 null
     */
    public static Foreground get() {
        return instance();
    }

    /**
     * Synchronized so concurrent first calls share one instance.
     */
    private static synchronized Foreground instance() {
        if (instance == null) {
            instance = new Foreground();
        }
        return instance;
    }

    public WeakReference<Activity> getCurrentActivity() {
        return currentActivity;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Set on create as well as on resume, so an activity counts as current even before it
        // resumes.
        currentActivity = new WeakReference<>(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Pause and stop do not clear it, so while the app is in the background this still names
        // the last resumed activity.
        currentActivity = new WeakReference<>(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Cleared only if the destroyed activity is the tracked one; if A was resumed and then B,
        // destroying A leaves B current.
        if (currentActivity != null && currentActivity.get() == activity) {
            currentActivity = null;
        }
    }
}
