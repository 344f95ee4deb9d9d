/*
 * Builds styled text segment by segment in one SpannableStringBuilder. Each append records where
 * the new segment starts, and every following style call spans from that point to the current end.
 * into enables link clicks only if a clickable span was added, then sets the text.
 */
package com.aldemex.weexframe.util;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.widget.TextView;

/**
 * 富文本：getBuilder(原文) 后每次 append 一段，随后的 set* 只作用于这一段；into 设置到 TextView
 * （有可点的段时 TextView 用 LinkMovementMethod）
 */
public class RichTextUtils {

    public static Builder getBuilder(String text) {
        return new Builder(text);
    }

    public static class Builder {
        private final SpannableStringBuilder text = new SpannableStringBuilder();
        /**
         * Start offset of the latest segment; every span call covers start through the current
         * end.
         */
        private int start;
        private boolean clickable;

        private Builder(String text) {
            if (text != null) {
                this.text.append(text);
            }
            // Set to the end of the initial text, so a style call made before any append covers an
            // empty range.
            start = this.text.length();
        }

        public Builder append(String segment) {
            // Moved to the end even when segment is null, so later style calls then cover nothing.
            start = text.length();
            if (segment != null) {
                text.append(segment);
            }
            return this;
        }

        /**
         * 这一段的字号相对原字号的比例
         */
        public Builder setProportion(float proportion) {
            return span(new RelativeSizeSpan(proportion));
        }

        public Builder setForegroundColor(int color) {
            return span(new ForegroundColorSpan(color));
        }

        public Builder setClickSpan(ClickableSpan clickSpan) {
            clickable = true;
            return span(clickSpan);
        }

        private Builder span(Object span) {
            // For example getBuilder("Total: ").append("12").setForegroundColor(c) colors offsets
            // 7 to 9, and EXCLUSIVE_EXCLUSIVE keeps later appended text from joining the span.
            text.setSpan(span, start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return this;
        }

        public void into(TextView textView) {
            // A ClickableSpan gets taps only when the TextView uses LinkMovementMethod, so the
            // flag set in setClickSpan is checked here.
            if (clickable) {
                textView.setMovementMethod(LinkMovementMethod.getInstance());
            }
            textView.setText(text);
        }
    }
}
