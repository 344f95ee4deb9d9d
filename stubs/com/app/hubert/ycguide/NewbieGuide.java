// Stand-in for the NewbieGuide overlay library (com.app.hubert.ycguide, not served): what the app calls.
package com.app.hubert.ycguide;

import android.app.Activity;

import com.app.hubert.ycguide.core.Builder;

public class NewbieGuide {
    /** The preferences file where each label's show count is kept. */
    public static final String SP_NAME = "NewbieGuide";

    public static Builder with(Activity activity) {
        return new Builder(activity);
    }
}
