// Stand-in for the NewbieGuide overlay library (com.app.hubert.ycguide, not served): what the app calls.
package com.app.hubert.ycguide.core;

import android.app.Activity;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.app.hubert.ycguide.NewbieGuide;
import com.app.hubert.ycguide.model.GuidePage;

/**
 * Lays the guide pages, one after the other, over the activity's content view. A tap on a page's
 * dismiss view goes to the next page, or after the last removes the guide and counts one show of the
 * label in the "NewbieGuide" preferences.
 */
public class Controller {
    private final Builder builder;
    private final Activity activity;
    private final SharedPreferences sp;
    private FrameLayout guideLayout;
    private int current;

    Controller(Builder builder) {
        this.builder = builder;
        this.activity = builder.activity;
        this.sp = activity.getSharedPreferences(NewbieGuide.SP_NAME, Activity.MODE_PRIVATE);
    }

    public boolean isShowing() {
        return guideLayout != null && guideLayout.getParent() != null;
    }

    /** Shows the guide unless its label was shown its count already (alwaysShow skips the check). */
    public void show() {
        if (isShowing() || builder.guidePages.isEmpty()) {
            return;
        }
        if (!builder.alwaysShow && sp.getInt(builder.label, 0) >= builder.showCounts) {
            return;
        }
        if (!builder.onlyClickUpdateShowCount) {
            countShow();
        }
        ViewGroup content = activity.findViewById(android.R.id.content);
        guideLayout = new FrameLayout(activity);
        guideLayout.setClickable(true);
        content.addView(guideLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        current = 0;
        showPage(builder.guidePages.get(0));
        if (builder.onGuideChangedListener != null) {
            builder.onGuideChangedListener.onShowed(this);
        }
    }

    private void showPage(GuidePage page) {
        guideLayout.removeAllViews();
        View view = LayoutInflater.from(activity).inflate(page.getLayoutResId(), guideLayout, false);
        guideLayout.addView(view);
        View.OnClickListener next = v -> nextOrRemove(true);
        for (int id : page.getClickToDismissIds()) {
            View dismiss = view.findViewById(id);
            if (dismiss != null) {
                dismiss.setOnClickListener(next);
            }
        }
        guideLayout.setOnClickListener(page.isEverywhereCancelable() ? next : null);
        if (page.getOnLayoutInflatedListener() != null) {
            page.getOnLayoutInflatedListener().onLayoutInflated(view, this);
        }
    }

    private void nextOrRemove(boolean byClick) {
        if (current < builder.guidePages.size() - 1) {
            showPage(builder.guidePages.get(++current));
            return;
        }
        if (byClick && builder.onlyClickUpdateShowCount) {
            countShow();
        }
        remove();
    }

    private void countShow() {
        sp.edit().putInt(builder.label, sp.getInt(builder.label, 0) + 1).apply();
    }

    /** Takes the guide off the activity. */
    public void remove() {
        if (guideLayout == null || guideLayout.getParent() == null) {
            return;
        }
        ((ViewGroup) guideLayout.getParent()).removeView(guideLayout);
        if (builder.onGuideChangedListener != null) {
            builder.onGuideChangedListener.onRemoved(this);
        }
    }
}
