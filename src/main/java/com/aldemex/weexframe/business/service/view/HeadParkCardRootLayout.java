/*
 * Plain ConstraintLayout subclass whose constructors chain down to the three-argument super
 * constructor and add no behaviour of their own.
 */
package com.aldemex.weexframe.business.service.view;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;

/**
 * 头部停车卡视图
 */
public class HeadParkCardRootLayout extends ConstraintLayout {

    public HeadParkCardRootLayout(Context context) {
        this(context, null);
    }

    public HeadParkCardRootLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HeadParkCardRootLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
