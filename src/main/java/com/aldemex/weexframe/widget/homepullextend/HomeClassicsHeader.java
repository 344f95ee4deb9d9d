/*
 * A vertical two-line pull-down header: a fixed refresh label, with an optional second line below
 * it.
 */
package com.aldemex.weexframe.widget.homepullextend;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshHeader;

/**
 * 首页下拉头：刷新提示下面一行园区卡提示（“继续下拉进入园区卡”等）
 */
public class HomeClassicsHeader extends LinearLayout implements RefreshHeader {
    private final TextView parkTv;

    public HomeClassicsHeader(Context context) {
        this(context, null);
    }

    public HomeClassicsHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        TextView refreshTv = new TextView(context);
        refreshTv.setText("下拉刷新");
        addView(refreshTv);
        parkTv = new TextView(context);
        addView(parkTv);
    }

    public void setParkText(String text) {
        parkTv.setText(text);
        // Null or an empty string hides the second line entirely, so the header shrinks to one
        // line.
        parkTv.setVisibility(text == null || text.isEmpty() ? GONE : VISIBLE);
    }

}
