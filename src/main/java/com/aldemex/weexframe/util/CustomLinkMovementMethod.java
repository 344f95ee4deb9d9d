/*
 * Makes a link in a TextView fire only when the finger lifts within 500 ms of pressing it. A down
 * event over a ClickableSpan selects that span's text and records the time; an up event over a
 * span calls its onClick only if the gap is under CLICK_DELAY. Other actions and touches away from
 * any span fall through to LinkMovementMethod, and getInstance shares one object, so all widgets
 * share lastClickTime.
 */
package com.aldemex.weexframe.util;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * 自定义TextView的链接点击处理方法，按下后在限定时间内抬起才触发点击
 *
 */
public class CustomLinkMovementMethod extends LinkMovementMethod {

    /**
     * Strict less-than: a down at 1000 ms and an up at 1499 ms fires the link, an up at 1500 ms
     * does not.
     */
    private static final long CLICK_DELAY = 500L;
    private static CustomLinkMovementMethod sInstance;
    private long lastClickTime;

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer,
                                MotionEvent event) {
        int action = event.getAction();

        if (action == MotionEvent.ACTION_UP ||
                action == MotionEvent.ACTION_DOWN) {
            int x = (int) event.getX();
            int y = (int) event.getY();

            // Converts view coordinates into layout coordinates, removing padding and then adding
            // scroll, before the line and character offset are looked up.
            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();

            x += widget.getScrollX();
            y += widget.getScrollY();

            Layout layout = widget.getLayout();
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);

            ClickableSpan[] link = buffer.getSpans(off, off, ClickableSpan.class);

            if (link.length != 0) {
                if (action == MotionEvent.ACTION_UP) {
                    if (System.currentTimeMillis() - lastClickTime < CLICK_DELAY) {
                        link[0].onClick(widget);
                    }
                }else if (action == MotionEvent.ACTION_DOWN) {
                    Selection.setSelection(buffer,
                            buffer.getSpanStart(link[0]),
                            buffer.getSpanEnd(link[0]));
                    lastClickTime = System.currentTimeMillis();
                }
                return true;
            } else {
                Selection.removeSelection(buffer);
            }
        }

        return super.onTouchEvent(widget, buffer, event);
    }

    public static CustomLinkMovementMethod getInstance() {
        if (sInstance == null)
            sInstance = new CustomLinkMovementMethod();

        return sInstance;
    }
}
