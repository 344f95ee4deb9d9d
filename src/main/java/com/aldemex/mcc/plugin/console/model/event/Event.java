/*
 * Message passed over EventBus between the console dialog and its log pages: the type id picks
 * which page acts, and the button id picks the action.
 */
package com.aldemex.mcc.plugin.console.model.event;

public class Event {

    public static final int EVENT_LOG = 0;
    public static final int EVENT_ERROR = 1;
    public static final int EVENT_CRASH = 2;
    /**
     * Sent as btnId when a log is added; it lies outside the button ids 0..2, so every page
     * refreshes.
     */
    public static final int EVENT_NEW_LOG = 10000;

    public static final int OPT_REFRESH = 0;
    public static final int OPT_CLEAN = 1;

    private int btnId;
    private int typeId;

    public Event(int btnId, int typeId) {
        this.btnId = btnId;
        this.typeId = typeId;
    }

    public int getBtnId() {
        return btnId;
    }

    public void setBtnId(int btnId) {
        this.btnId = btnId;
    }

    public int getTypeId() {
        return typeId;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }
}
