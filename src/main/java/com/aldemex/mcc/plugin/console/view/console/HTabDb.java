/*
 * Fixed, ordered list of the console's bottom buttons; each entry's index becomes that button's
 * view id and action.
 */
package com.aldemex.mcc.plugin.console.view.console;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("WeakerAccess")
public class HTabDb {

    private static final List<HTab> Selected = new ArrayList<>();

    static {
        Selected.add(new HTab("refresh"));
        Selected.add(new HTab("clean"));
        Selected.add(new HTab("close"));
    }


    public static List<HTab> getSelected() {
        return Selected;
    }
}
