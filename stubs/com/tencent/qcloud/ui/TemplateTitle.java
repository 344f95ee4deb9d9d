// Stand-in for the Tencent IM demo UI library (com.tencent.qcloud.ui), its views built in code.
package com.tencent.qcloud.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/** A title bar: back (finishes the activity unless replaced), title, member count and a "more" image. */
public class TemplateTitle extends LinearLayout {
    private final TextView back, title, num;
    private final ImageView more;

    public TemplateTitle(Context context) {
        this(context, null);
    }

    /**
     * Reads no custom attributes from layout XML (the AttributeSet only reaches the LinearLayout
     * constructor), unlike the demo library's TemplateTitle, which takes its title text and back
     * and more settings from them; here they must be set through the setters below.
     */
    public TemplateTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        setMinimumHeight(pad * 4);
        back = new TextView(context);
        back.setText("<");
        back.setTextSize(20);
        back.setPadding(pad, 0, pad, 0);
        title = new TextView(context);
        title.setTextSize(17);
        title.setSingleLine();
        num = new TextView(context);
        num.setTextSize(17);
        num.setVisibility(GONE);
        more = new ImageView(context);
        more.setPadding(pad, 0, pad, 0);
        addView(back);
        addView(title);
        addView(num);
        addView(new View(context), new LayoutParams(0, 1, 1));
        addView(more);
        setBackListener(v -> {
            if (getContext() instanceof Activity) {
                ((Activity) getContext()).finish();
            }
        });
    }

    public void setTitleText(String text) {
        title.setText(text);
    }

    public String getTitleText() {
        return title.getText().toString();
    }

    /** A Typeface style: NORMAL, BOLD... */
    public void setTitleTextStyle(int style) {
        title.setTypeface(Typeface.DEFAULT, style);
    }

    public void setTitleNum(String text) {
        num.setText(text);
        num.setVisibility(VISIBLE);
    }

    public void setTitleNumGone() {
        num.setVisibility(GONE);
    }

    public void setBackListener(OnClickListener listener) {
        back.setOnClickListener(listener);
    }

    public void setMoreImg(int resId) {
        more.setImageResource(resId);
    }

    public void setMoreImgVisibility(int visibility) {
        more.setVisibility(visibility);
    }

    public void setMoreImgAction(OnClickListener listener) {
        more.setOnClickListener(listener);
    }
}
