// Stand-in for the Tencent IM demo UI library (com.tencent.qcloud.ui), its views built in code.
package com.tencent.qcloud.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;

import java.util.Arrays;
import java.util.List;

/** The emoji set: each tag (such as "[微笑]") is drawn as a round image of its own colour. */
public class EmojiManager {
    private static final List<String> TAGS = Arrays.asList("[微笑]", "[撇嘴]", "[色]", "[发呆]", "[得意]", "[流泪]",
            "[害羞]", "[闭嘴]", "[睡]", "[大哭]", "[尴尬]", "[发怒]", "[调皮]", "[呲牙]", "[惊讶]", "[难过]");
    public static final int emojiSize = TAGS.size();
    private static float density = Resources.getSystem().getDisplayMetrics().density;

    public static void init(Context context) {
        density = context.getResources().getDisplayMetrics().density;
    }

    /** -1 for a tag not in the set. */
    public static int getTagIndex(String tag) {
        return TAGS.indexOf(tag);
    }

    public static CenterImageSpan getImageSpan(int index, int diameterDp) {
        ShapeDrawable d = new ShapeDrawable(new OvalShape());
        d.getPaint().setColor(Color.HSVToColor(new float[]{index * 360f / emojiSize, 0.6f, 0.95f}));
        int px = Math.round(diameterDp * density);
        d.setBounds(0, 0, px, px);
        return new CenterImageSpan(d);
    }

    /** The tag with its image over it, 20 dp. */
    public static SpannableString transformSpannableString(int index) {
        SpannableString s = new SpannableString(TAGS.get(index));
        s.setSpan(getImageSpan(index, 20), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return s;
    }

    /** An image centred on the text line. */
    public static class VerticalImageSpan extends ImageSpan {
        public VerticalImageSpan(Drawable drawable) {
            super(drawable);
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
            Drawable d = getDrawable();
            Paint.FontMetricsInt fm = paint.getFontMetricsInt();
            canvas.save();
            canvas.translate(x, y + (fm.ascent + fm.descent) / 2f - d.getBounds().height() / 2f);
            d.draw(canvas);
            canvas.restore();
        }
    }

    public static class CenterImageSpan extends VerticalImageSpan {
        public CenterImageSpan(Drawable drawable) {
            super(drawable);
        }
    }
}
