// Stand-in for the NewbieGuide overlay library (com.app.hubert.ycguide, not served): what the app calls.
package com.app.hubert.ycguide.listener;

import android.view.View;

import com.app.hubert.ycguide.core.Controller;

public interface OnLayoutInflatedListener {
    void onLayoutInflated(View view, Controller controller);
}
