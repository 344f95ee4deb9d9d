/*
 * Builds the agreement consent text with each agreement title both colored and clickable.
 */
package com.aldemex.weexframe.util;

import android.support.annotation.ColorInt;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;

public class LoadingServiceAuthUtil {

    /**
     * true picks the service agreement text and false the privacy policy text; each string has
     * eight characters, with "同意" at 0-1 and the bracketed title at 2-7, so the exclusive end 8
     * covers the closing mark.
     */
    public static SpannableStringBuilder getServiceOrPrivacyAgreement(boolean service_privacy, ClickableSpan clickableSpan, @ColorInt int color) {
        SpannableStringBuilder contrastSp;
        if (service_privacy) {
            contrastSp = new SpannableStringBuilder("同意《服务协议》");
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(
                    color);
            contrastSp.setSpan(colorSpan,
                    2, 8,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The ClickableSpan reacts to taps only if the TextView has a link movement method,
            // such as CustomLinkMovementMethod.
            contrastSp.setSpan(clickableSpan,
                    2, 8,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        } else {
            contrastSp = new SpannableStringBuilder("同意《隐私政策》");
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(
                    color);
            contrastSp.setSpan(colorSpan,
                    2, 8,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            contrastSp.setSpan(clickableSpan,
                    2, 8,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return contrastSp;
    }

    public static SpannableStringBuilder getServiceAndPrivacyAgreement(ClickableSpan clickableSpan1, ClickableSpan clickableSpan2, @ColorInt int color) {

        SpannableStringBuilder contrastSp = new SpannableStringBuilder("同意《服务协议》及《隐私政策》");
        // Separate color spans are needed because setting the same span object twice only moves
        // it; for the same reason the two ClickableSpan arguments must be different objects.
        ForegroundColorSpan colorSpan1 = new ForegroundColorSpan(
                color);
        ForegroundColorSpan colorSpan2 = new ForegroundColorSpan(
                color);
        contrastSp.setSpan(colorSpan1,
                2, 8,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // In the 15-character text, "及" sits at index 8 and the second title at 9-14, so the range
        // is 9 to 15.
        contrastSp.setSpan(colorSpan2,
                9, 15,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        contrastSp.setSpan(clickableSpan1,
                2, 8,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        contrastSp.setSpan(clickableSpan2,
                9, 15,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return contrastSp;
    }
}
