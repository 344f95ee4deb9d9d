/*
 * A dropdown menu shown in a PopupWindow. Each PopMenuItem becomes one fixed-height text row on a
 * dark rounded panel. addMenuList and showIcon both rebuild every row. A row tap closes the window
 * and then reports the row's position. Any dismissal, whether from a tap, a tap outside or
 * dismiss, goes through the window's dismiss listener to onMenuDismiss.
 */
package com.aldemex.weexframe.widget.menu;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.aldemex.weexframe.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 下拉菜单：一行一项（图标+文字），点击一项关闭菜单并回调其位置，关闭时回调 onMenuDismiss
 */
public class VKMenuPopWindow {

    public interface OnMenuWindowListener {
        void onMenuItemClick(int position);

        void onMenuDismiss();
    }

    private final Context mContext;
    private final LinearLayout mMenuLayout;
    /**
     * Only grows: addMenuList appends and never clears, so repeated calls keep earlier items,
     * duplicates included.
     */
    private final List<PopMenuItem> mMenuList = new ArrayList<>();
    private boolean mShowIcon;
    private OnMenuWindowListener mListener;
    private final PopupWindow mPopupWindow;

    public VKMenuPopWindow(Context context) {
        mContext = context;
        mPopupWindow = new PopupWindow(context);
        mMenuLayout = new LinearLayout(context);
        mMenuLayout.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xFF333742);
        background.setCornerRadius(4 * context.getResources().getDisplayMetrics().density);
        mMenuLayout.setBackground(background);
        mMenuLayout.setPadding((int) dimen(R.dimen.pop_bg_padding_left), (int) dimen(R.dimen.pop_bg_padding_top),
                (int) dimen(R.dimen.pop_bg_padding_right), (int) dimen(R.dimen.pop_bg_padding_bottom));
        mPopupWindow.setContentView(mMenuLayout);
        mPopupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A transparent, non-null background. On older Android versions PopupWindow needs a
        // background for touches outside the window to dismiss it.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
        // Focusable lets the back key close the menu. Together with outside-touchable, a tap
        // outside dismisses it.
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        // This listener reads mListener at dismiss time, so a listener set after construction
        // still gets the callback.
        mPopupWindow.setOnDismissListener(() -> {
            if (mListener != null) {
                mListener.onMenuDismiss();
            }
        });
    }

    private float dimen(int id) {
        return mContext.getResources().getDimension(id);
    }

    public VKMenuPopWindow addMenuList(List<PopMenuItem> menuList) {
        mMenuList.addAll(menuList);
        buildRows();
        return this;
    }

    public VKMenuPopWindow showIcon(boolean show) {
        mShowIcon = show;
        buildRows();
        return this;
    }

    public VKMenuPopWindow setOnMenuItemClickListener(OnMenuWindowListener listener) {
        mListener = listener;
        return this;
    }

    public VKMenuPopWindow setWidth(int width) {
        mPopupWindow.setWidth(width);
        return this;
    }

    public VKMenuPopWindow setHeight(int height) {
        mPopupWindow.setHeight(height);
        return this;
    }

    public void showAsDropDown(View anchor, int xoff, int yoff) {
        mPopupWindow.showAsDropDown(anchor, xoff, yoff);
    }

    public boolean isShowing() {
        return mPopupWindow.isShowing();
    }

    public void dismiss() {
        mPopupWindow.dismiss();
    }

    /**
     * Rebuilds from scratch, so rows always match the current list and icon setting.
     */
    private void buildRows() {
        mMenuLayout.removeAllViews();
        for (int i = 0; i < mMenuList.size(); i++) {
            PopMenuItem item = mMenuList.get(i);
            TextView row = new TextView(mContext);
            row.setText(item.getText());
            row.setTextColor(0xFFFFFFFF);
            // The single-argument setTextSize uses sp, so this is 15sp.
            row.setTextSize(15);
            row.setGravity(Gravity.CENTER_VERTICAL);
            // Icons appear only when showIcon(true) was called and the item has a non-zero
            // resource.
            if (mShowIcon && item.getIcon() != 0) {
                row.setCompoundDrawablesWithIntrinsicBounds(item.getIcon(), 0, 0, 0);
                row.setCompoundDrawablePadding((int) (10 * mContext.getResources().getDisplayMetrics().density));
            }
            // A copy of the loop index, so each row's lambda reports its own position.
            final int position = i;
            row.setOnClickListener(v -> {
                // Closes the window before the item callback, so the menu is already closing when
                // onMenuItemClick runs.
                dismiss();
                if (mListener != null) {
                    mListener.onMenuItemClick(position);
                }
            });
            mMenuLayout.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    (int) dimen(R.dimen.service_pop_item_height)));
        }
    }

    /** 菜单各行（测试与无障碍查看） */
    public LinearLayout getMenuLayout() {
        return mMenuLayout;
    }
}
