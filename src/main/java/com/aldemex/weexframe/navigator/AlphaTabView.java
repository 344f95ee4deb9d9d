/*
 * A bottom-bar tab text view that can draw a red circular badge with a count near its top.
 * showNumber stores the badge text and invalidates; onDraw paints the normal text and icon first,
 * then the badge over them.
 */
package com.aldemex.weexframe.navigator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * 底部 tab 栏的一个 tab：图标（drawableTop，按选中状态变化）和文字，右上角可显示未读数角标
 */
public class AlphaTabView extends AppCompatTextView {
    private final Paint badgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint badgeTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String badgeText;

    public AlphaTabView(Context context) {
        this(context, null);
    }

    public AlphaTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        badgePaint.setColor(Color.parseColor("#F5222D"));
        badgeTextPaint.setColor(Color.WHITE);
        badgeTextPaint.setTextAlign(Paint.Align.CENTER);
        // 10 sp converted to pixels, so the badge text scales with the user's font size setting.
        badgeTextPaint.setTextSize(10 * getResources().getDisplayMetrics().scaledDensity);
    }

    /**
     * 角标显示未读数，超过 99 显示 99+，不大于 0 时不显示
     */
    public void showNumber(int number) {
        // For example, 0 or -3 hides the badge, 7 shows "7", and 150 shows "99+".
        badgeText = number <= 0 ? null : (number > 99 ? "99+" : String.valueOf(number));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (badgeText == null) {
            return;
        }
        float textWidth = badgeTextPaint.measureText(badgeText);
        // The radius is at least the text size; wider text grows it to half the text width plus a
        // third of the text size, so "99+" stays inside the circle.
        float radius = Math.max(badgeTextPaint.getTextSize(), textWidth / 2 + badgeTextPaint.getTextSize() / 3);
        // The centre sits 1.5 radii right of the view's horizontal middle and one radius below the
        // top padding.
        float cx = getWidth() / 2f + radius * 1.5f;
        float cy = getPaddingTop() + radius;
        canvas.drawCircle(cx, cy, radius, badgePaint);
        Paint.FontMetrics fm = badgeTextPaint.getFontMetrics();
        // Subtracting half of ascent plus descent centres the glyphs vertically on cy.
        canvas.drawText(badgeText, cx, cy - (fm.ascent + fm.descent) / 2, badgeTextPaint);
    }
}
