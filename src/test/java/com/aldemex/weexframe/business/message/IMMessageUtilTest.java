/*
 * Checks IMMessageUtil.recoveryMessage, which rebuilds editable text from a message's elements.
 * Text and face elements are joined in order, with an ImageSpan on each face. A lone custom
 * element falls back to the content in its customInfo, or gives null when there is none. The
 * helpers build text elements and custom elements holding UTF-8 JSON.
 */
package com.aldemex.weexframe.business.message;

import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;

import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMFaceElem;
import com.tencent.imsdk.TIMTextElem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class IMMessageUtilTest {

    private static TIMTextElem text(String s) {
        TIMTextElem elem = new TIMTextElem();
        elem.setText(s);
        return elem;
    }

    private static TIMCustomElem custom(String json) {
        TIMCustomElem elem = new TIMCustomElem();
        elem.setData(json.getBytes(StandardCharsets.UTF_8));
        return elem;
    }

    /** 撤回后重新编辑：文字与表情按顺序还原，表情带图；@ 消息的自定义元素不重复它的文字 */
    @Test
    public void recoveryRebuildsTextAndEmojiInOrder() {
        TIMFaceElem face = new TIMFaceElem();
        face.setData("[微笑]".getBytes(StandardCharsets.UTF_8));
        SpannableStringBuilder text = IMMessageUtil.recoveryMessage(Arrays.<TIMElem>asList(
                custom("{\"userAction\":20,\"customInfo\":{\"u_b\":\"B\",\"content\":\"@B hi[微笑]\"}}"),
                text("@B hi"), face, text("!")), true);

        // The custom element adds nothing of its own: the content it carries is already in the
        // text element, so it must not appear twice.
        assertEquals("@B hi[微笑]!", text.toString());
        ImageSpan[] spans = text.getSpans(0, text.length(), ImageSpan.class);
        assertEquals(1, spans.length);
        // The face follows "@B hi", five characters long, so its image span starts at index 5.
        assertEquals(5, text.getSpanStart(spans[0]));
    }

    /** 只有自定义元素时取它的 content；什么文字都没有时为 null */
    @Test
    public void recoveryFallsBackToCustomContentOrNull() {
        assertEquals("草稿", IMMessageUtil.recoveryMessage(Collections.<TIMElem>singletonList(
                custom("{\"customInfo\":{\"content\":\"草稿\"}}")), false).toString());
        // "{}" has no customInfo content and there are no text elements, so the result is null
        // rather than empty text.
        assertNull(IMMessageUtil.recoveryMessage(Collections.<TIMElem>singletonList(custom("{}")), false));
    }
}
