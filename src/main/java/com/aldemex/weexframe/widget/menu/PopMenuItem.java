/*
 * An immutable menu entry holding an id, an icon resource where 0 means no icon, and the display
 * text.
 */
package com.aldemex.weexframe.widget.menu;

/**
 * 弹出菜单的一项：id、图标（0 为无图标）、文字
 */
public class PopMenuItem {

    private final int id;
    private final int icon;
    private final String text;

    public PopMenuItem(int id, int icon, String text) {
        this.id = id;
        this.icon = icon;
        this.text = text;
    }

    public int getId() {
        return id;
    }

    public int getIcon() {
        return icon;
    }

    public String getText() {
        return text;
    }
}
