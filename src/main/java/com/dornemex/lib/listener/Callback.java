/*
 * Base for the state pages that LoadService creates by reflection and lays over its target.
 */
package com.dornemex.lib.listener;

import android.content.Context;
import android.view.View;

/**
 * LoadService 的一种页面状态（加载中、空、错误），盖在内容之上显示
 */
public abstract class Callback {

    /**
     * Subclasses need an accessible no-argument constructor, because LoadService creates them with
     * newInstance.
     */
    protected abstract View onCreateView(Context context);
}
