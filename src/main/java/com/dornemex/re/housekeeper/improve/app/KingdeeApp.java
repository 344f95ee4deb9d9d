/*
 * Holds the application Context for the sub-app in a static field; init must be called before
 * getContext, which returns null until then, and init stores getApplicationContext rather than the
 * Context passed in.
 */
package com.dornemex.re.housekeeper.improve.app;

import android.content.Context;

/**
 * 管家子应用的全局入口：宿主 App 打开子应用前调用 init(context)，之后各处通过 getContext() 取应用 Context
 */
public class KingdeeApp {
    private static final KingdeeApp INSTANCE = new KingdeeApp();
    private static Context sContext;

    public static KingdeeApp getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        sContext = context.getApplicationContext();
    }

    public static Context getContext() {
        return sContext;
    }
}
