/*
 * Singleton that posts console events as sticky events on the default EventBus.
 */
package com.aldemex.mcc.plugin.console.model.event;

import org.greenrobot.eventbus.EventBus;

public enum EventDispatcher {
    INSTANCE;

    public void doStart(Event e) {
        EventBus.getDefault().postSticky(e);
    }
}
