/*
 * Marks a bottom-button action for the error page, with type EVENT_ERROR.
 */
package com.aldemex.mcc.plugin.console.model.event;

public class ErrorEvent extends Event {

    public ErrorEvent(int btnId) {
        super(btnId, EVENT_ERROR);
    }

}
