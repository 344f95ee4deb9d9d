/*
 * Marks a bottom-button action for the crash page, with type EVENT_CRASH.
 */
package com.aldemex.mcc.plugin.console.model.event;

public class CrashEvent extends Event {

    public CrashEvent(int btnId) {
        super(btnId, EVENT_CRASH);
    }

}
