/*
 * Marks a log-page action with type EVENT_LOG; LogDispatcher also sends one with btnId
 * EVENT_NEW_LOG.
 */
package com.aldemex.mcc.plugin.console.model.event;

public class LogEvent extends Event {

    public LogEvent(int btnId) {
        super(btnId, EVENT_LOG);
    }

}
