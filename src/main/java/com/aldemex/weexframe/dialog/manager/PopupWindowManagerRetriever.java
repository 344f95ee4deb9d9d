/*
 * Hands out one PopupWindowManager per owning context, creating it on first request. Wrapped
 * contexts are unwrapped to their Activity so they share its manager. The first Activity owner
 * registers a lifecycle callback on its Application, after which each destroyed Activity releases
 * its manager. The map holds managers until release.
 */
package com.aldemex.weexframe.dialog.manager;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/**
 * 按页面（Activity）取得它的 PopupWindowManager；页面销毁时自动 release
 */
public class PopupWindowManagerRetriever {

    /**
     * Single shared instance; all callers see the same map.
     */
    private static final PopupWindowManagerRetriever INSTANCE = new PopupWindowManagerRetriever();

    /**
     * Strong keys: a context stays referenced until it is released.
     */
    private final Map<Context, PopupWindowManager> managers = new HashMap<>();
    /**
     * Ensures the lifecycle callback is registered at most once.
     */
    private boolean watching;

    public static PopupWindowManagerRetriever get() {
        return INSTANCE;
    }

    /**
     * Synchronized with release(), which the lifecycle callback also calls.
     */
    public synchronized PopupWindowManager with(Context context) {
        Context owner = owner(context);
        PopupWindowManager manager = managers.get(owner);
        if (manager == null) {
            manager = new PopupWindowManager();
            managers.put(owner, manager);
            // Only Activity owners are released automatically; any other context keeps its manager
            // until release() is called.
            if (owner instanceof Activity) {
                watch(((Activity) owner).getApplication());
            }
        }
        return manager;
    }

    public synchronized void release(Context context) {
        PopupWindowManager manager = managers.remove(owner(context));
        if (manager != null) {
            manager.destroy();
        }
    }

    private static Context owner(Context context) {
        Context c = context;
        // Walks the ContextWrapper chain until it reaches an Activity or a wrapper with no base
        // context.
        while (!(c instanceof Activity) && c instanceof ContextWrapper && ((ContextWrapper) c).getBaseContext() != null) {
            c = ((ContextWrapper) c).getBaseContext();
        }
        // Falls back to the context as passed when no Activity is found in the chain.
        return c instanceof Activity ? c : context;
    }

    private void watch(Application application) {
        if (watching || application == null) {
            return;
        }
        watching = true;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityDestroyed(Activity activity) {
                // Called for every destroyed Activity; an Activity that never asked for a manager
                // finds no entry, so nothing happens.
                release(activity);
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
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
        });
    }
}
