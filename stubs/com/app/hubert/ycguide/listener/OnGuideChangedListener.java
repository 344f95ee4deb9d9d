// Stand-in for the NewbieGuide overlay library (com.app.hubert.ycguide, not served): what the app calls.
package com.app.hubert.ycguide.listener;

import com.app.hubert.ycguide.core.Controller;

public interface OnGuideChangedListener {
    void onShowed(Controller controller);

    void onRemoved(Controller controller);
}
