/*
 * Immutable label holder for one console bottom button; the name is fixed at construction.
 */
package com.aldemex.mcc.plugin.console.view.console;

/**
 * 控制台底部按钮
 */
public class HTab {

    private final String name;

    public HTab(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
