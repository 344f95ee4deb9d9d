/*
 * Dialog base on the hk_dialog style that keeps its context for subclasses; the second constructor
 * sets dim, gravity and full width, and setFullScreen stretches the window over the whole screen.
 */
package com.dornemex.re.housekeeper.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.dornemex.re.housekeeper.R;

/**
 * 弹窗基类：无标题、透明背景；可指定背景变暗程度与位置，或铺满全屏
 */
public class RxDialog extends Dialog {
    protected Context mContext;

    public RxDialog(Context context) {
        super(context, R.style.hk_dialog);
        mContext = context;
    }

    /**
     * @param dimAmount 背后变暗的程度（0~1）
     * @param gravity   弹窗位置，如 Gravity.BOTTOM
     */
    public RxDialog(Context context, float dimAmount, int gravity) {
        // Window attributes are set after the base constructor runs, so these values override the
        // style's.
        this(context);
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.dimAmount = dimAmount;
        params.gravity = gravity;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
        // FLAG_DIM_BEHIND is needed for dimAmount to darken what lies behind.
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    /** 铺满全屏 */
    public void setFullScreen() {
        Window window = getWindow();
        // The transparent background leaves only the content view visible over the MATCH_PARENT
        // window.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        window.setGravity(Gravity.FILL);
    }
}
