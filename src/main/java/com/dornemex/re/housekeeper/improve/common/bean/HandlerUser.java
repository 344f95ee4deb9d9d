/*
 * Handler entry read from the server reply; there are no setters, so only the fields filled from
 * the JSON ever hold values.
 */
package com.dornemex.re.housekeeper.improve.common.bean;

/**
 * 处理人
 */
public class HandlerUser {
    private String id;
    private String name;
    private boolean selected;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isSelected() {
        return selected;
    }
}
