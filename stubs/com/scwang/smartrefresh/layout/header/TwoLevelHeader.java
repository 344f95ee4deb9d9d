// Stand-in for SmartRefreshLayout 1.x's TwoLevelHeader (com.scwang.smartrefresh): a header holding the second floor
// (its child views). When enabled, pulling past floorRage times the header height and letting go opens the floor
// (state TwoLevel); see SmartRefreshLayout.
package com.scwang.smartrefresh.layout.header;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.RefreshHeader;

public class TwoLevelHeader extends FrameLayout implements RefreshHeader {
    private float mFloorRage = 1.9f;
    private boolean mEnableTwoLevel = true;

    public TwoLevelHeader(Context context) {
        this(context, null);
    }

    public TwoLevelHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TwoLevelHeader setFloorRage(float rage) {
        mFloorRage = rage;
        return this;
    }

    public float getFloorRage() {
        return mFloorRage;
    }

    public TwoLevelHeader setEnableTwoLevel(boolean enabled) {
        mEnableTwoLevel = enabled;
        return this;
    }

    public boolean isEnableTwoLevel() {
        return mEnableTwoLevel;
    }
}
