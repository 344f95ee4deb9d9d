/*
 * Wraps an instant-messaging text message that can mix plain text, emoji faces and custom
 * elements. It can be built from a string, a saved draft or an edited input box, and it renders
 * either as a chat bubble or as a one-line summary. Both display paths pass the message's elements
 * through the static getString, which turns each element into styled spans. getContentView then
 * swaps auto-detected links for clickable spans that open an in-app web view, and caps the bubble
 * width. When the message has been revoked, checkRevoke gives the sender a re-edit link for five
 * minutes, and tapping it hands the original content back through an event bus post.
 */
package com.aldemex.weexframe.business.message.model.messages;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bellelia.user.UserHelper;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMElemType;
import com.tencent.imsdk.TIMFaceElem;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.imsdk.ext.message.TIMMessageDraft;
import com.tencent.qcloud.ui.EmojiManager;
import com.aldemex.weexframe.R;
import com.aldemex.weexframe.base.WeexApplication;
import com.aldemex.weexframe.business.message.IMMessageUtil;
import com.aldemex.weexframe.business.message.adapter.ChatAdapter;
import com.aldemex.weexframe.business.message.event.EditRevokeMessage;
import com.aldemex.weexframe.business.serviceapp.WebViewActivity;
import com.aldemex.weexframe.util.ConversionUtil;
import com.aldemex.weexframe.util.CustomLinkMovementMethod;
import com.aldemex.weexframe.util.RichTextUtils;
import com.aldemex.weexframe.util.tencent.TCUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class TextMessage extends Message {

    /**
     * 创建一条文本消息
     *
     * @param message
     */
    public TextMessage(TIMMessage message) {
        // Wraps an existing SDK message as received or loaded; no elements are added or checked.
        this.message = message;
    }

    /**
     * 创建文本消息
     *
     * @param str
     */
    public TextMessage(String str) {
        // Builds a fresh message holding a single text element with the whole string, so any emoji
        // tags in it stay plain characters.
        this.message = new TIMMessage();
        TIMTextElem textElem = new TIMTextElem();
        textElem.setText(str);
        message.addElement(textElem);
    }

    @Override
    public void save() {

    }

    /**
     * Rebuilds a message from a saved draft by copying its elements in their stored order, so text
     * and faces keep their sequence.
     */
    public TextMessage(TIMMessageDraft draft) {
        this.message = new TIMMessage();
        for (TIMElem elem: draft.getElems()) {
            message.addElement(elem);
        }
    }
    /**
     * Returns the image spans ordered by their start offset in the editable, because the
     * constructor below cuts the text from left to right and needs the spans in that order.
     */
    private List<ImageSpan> sortByIndex(final Editable editInput,ImageSpan[] imageSpans){


        List<ImageSpan> imageSpanList=new ArrayList<>();
        for (ImageSpan elem : imageSpans) {
            imageSpanList.add(elem);
        }
        Collections.sort(imageSpanList, new Comparator<ImageSpan>() {
            @Override
            public int compare(ImageSpan o1, ImageSpan o2) {
                return editInput.getSpanStart(o1)-editInput.getSpanStart(o2);
            }
        });
        return imageSpanList;
    }

    /**
     * Splits the input box into alternating text and face elements. Text between spans becomes a
     * text element, and the characters under each image span (its emoji tag) become a face
     * element's bytes. For example, "ab[smile]cd" with a span over 2..9 yields text "ab", then
     * face "[smile]", then text "cd". Empty input adds no element.
     */
    public TextMessage(Editable textEditable) {
        message = new TIMMessage();
        int start=0;

        List<ImageSpan> spans = sortByIndex(textEditable, textEditable.getSpans(0, textEditable.length(), ImageSpan.class));
        for (ImageSpan span : spans){
            int spanStart=textEditable.getSpanStart(span);
            int spanEnd=textEditable.getSpanEnd(span);
            // Adds no empty text element when two spans touch or the text begins with a span.
            if(start<spanStart){
                TIMTextElem textElem=new TIMTextElem();
                String str=textEditable.subSequence(start,spanStart).toString();
                textElem.setText(str);
                message.addElement(textElem);
            }
            TIMFaceElem faceElem = new TIMFaceElem();
            String imgSrcStr=textEditable.subSequence(spanStart,spanEnd).toString();
            faceElem.setData(imgSrcStr.getBytes());
            message.addElement(faceElem);
            // Moves past the span so the next gap of text starts after it.
            start=spanEnd;
        }
        // Picks up the text after the last span, or the whole text when there were no spans.
        if(start<textEditable.length()){
            TIMTextElem textElem=new TIMTextElem();
            String str=textEditable.subSequence(start,textEditable.length()).toString();
            textElem.setText(str);
            message.addElement(textElem);
        }
    }



    @Override
    public View getContentView() {
        TextView textView = new TextView(WeexApplication.getContext());
        // Auto-linking is on only so that setText below creates URLSpans for web addresses; they
        // are replaced further down.
        textView.setAutoLinkMask(Linkify.WEB_URLS);
        textView.setTextColor(0xFF101010);

        List<TIMElem> timElemList = new ArrayList<>();
        for (int i = 0; i < message.getElementCount(); ++i){
            timElemList.add(message.getElement(i));
            TIMElemType type = message.getElement(i).getType();
            switch (type){
                case Text:{
                    // do nothing
                    break;
                }
            }
        }
        // Uses 15 sp text and the chat emoji size; the summary uses smaller values.
        SpannableStringBuilder textSpan = getString(timElemList, 15, (int)IMMessageUtil.EMOJI_SHOW_SIZE);
        textView.setLineSpacing(IMMessageUtil.LINE_SPACING_EXTRA,1.0f);
        textView.setText(textSpan);
        // 循环得到每一个链接地址
            CharSequence text = textView.getText();
            if (text instanceof Spannable) {
                int end = text.length();
                Spannable sp = (Spannable) text;
                // Reads the spans from the text the view now holds, because auto-linking added
                // them during setText.
                final URLSpan[] urlSpans = sp.getSpans(0, end, URLSpan.class);
                SpannableStringBuilder style = new SpannableStringBuilder(text);
                for (URLSpan urlSpan : urlSpans) {
                    style.removeSpan(urlSpan);// should clear old URL spans
                }
                //循环把链接发送到我们自定义的MyURLSpan中
                for (URLSpan urlSpan : urlSpans) {
                    // Each custom link covers the same range as the URLSpan it replaces.
                    MyURLSpan myURLSpan = new MyURLSpan(WeexApplication.getContext(),urlSpan.getURL());
                    style.setSpan(myURLSpan, sp.getSpanStart(urlSpan),
                            sp.getSpanEnd(urlSpan),
                            Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                }
                //让链接可以点击
                 textView.setMovementMethod(CustomLinkMovementMethod.getInstance());
                // Auto-linking must be off before the rebuilt text is set, otherwise setText would
                // add plain URLSpans again over the custom ones.
                textView.setAutoLinkMask(0);
                textView.setText(style);
            }


        // Measures with no limits to get the text's natural width.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        //设置消息的宽度最大为屏幕宽度的0.65倍
        textView.measure(widthSpec, heightSpec);
        int messageWidth = textView.getMeasuredWidth();
        int maxWidth = ConversionUtil.getScreenWidth(WeexApplication.getContext());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);

        // Fixes the width only when the text would exceed 65% of the screen. On a 1080 px screen
        // the cap is 702 px, so a 900 px line is set to 702 and wraps, while a 500 px line stays
        // wrap-content. A non-positive screen width leaves the view unconstrained.
        if(maxWidth>0){
            if(messageWidth>maxWidth*0.65){
                params.width=(int)(maxWidth*0.65);
            }
        }

        textView.setLayoutParams(params);
        return textView;
    }

    /**
     * Returns the string with every char that isChinese accepts dropped and all other chars kept
     * in order. The link span uses it to strip such characters from a URL before opening it.
     */
    public String filterChinese(String str){
        String result="";
        for (int i = 0; i < str.toCharArray().length; i++) {
            char c = str.toCharArray()[i];
            //跳过unicode范围0x4E00-0x9FA5内的汉字
            if(!isChinese(c)){
                result+=c;
            }
        }
        return result;
    }

    /**
     * Replaces a link's default span: a tap opens the in-app web view with the filtered URL, and
     * the link is drawn blue.
     */
    private class MyURLSpan extends ClickableSpan {
        private Context context;
        public MyURLSpan(Context context,String url) {
            this.url = url;
            this.context=context;
        }
        private String url;
        @Override
        public void onClick(View widget) {
           String filterUrl=filterChinese(url);
            WebViewActivity.newInstance(context,"",filterUrl,"","","","");
        }
        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            // Sets only the colour; the default ClickableSpan drawing, which also underlines, is
            // not called.
            ds.setColor(Color.BLUE);
        }
    }

    @Override
    public void showMessage(ChatAdapter.ViewHolder viewHolder, Context context) {
         // The holder may be reused from another row, so it is cleared first; a revoked message
         // shows only the system line and gets no bubble content.
         clearView(viewHolder);
        if (checkRevoke(viewHolder)){
            return;
        }
        RelativeLayout bubbleView = getBubbleView(viewHolder);
        bubbleView.addView(getContentView());

        showStatus(viewHolder);
    }


    @Override
    public CharSequence getSummary() {
        // A revoked message is summarised by its revoke text instead of its content.
        String revokeSummary = getRevokeSummary();
        if (revokeSummary != null) return revokeSummary;
        List<TIMElem> timElemList = new ArrayList<>();
        SpannableStringBuilder spannableString = new SpannableStringBuilder();
        if (message.getElementCount() > 0){
            for (int i = 0; i < message.getElementCount(); ++i){
                timElemList.add(message.getElement(i));
            }
         // The summary uses 12 sp and the smaller summary emoji size; a message with no elements
         // gives an empty builder.
         spannableString= getString(timElemList, 12, (int)IMMessageUtil.EMOJI_SUMMARY_SIZE);
        }

        return spannableString;
    }

    @Override
    boolean checkRevoke(final ChatAdapter.ViewHolder viewHolder) {
        boolean isRevoke = super.checkRevoke(viewHolder);
        if (isRevoke) {
            //重新编辑
            long msgTimeStamp=message.timestamp();
            // Gets the message's age by taking the current time in seconds minus the message
            // timestamp. The link is offered only while the age is under 300 s: a message sent 200
            // s ago qualifies, one sent 301 s ago does not.
            long timeInterval=(System.currentTimeMillis()/1000)-msgTimeStamp;
            long recoveryTime=5*60;
            if(timeInterval<recoveryTime){
                // LinkMovementMethod is needed so that the ClickableSpan appended below receives
                // taps.
                viewHolder.systemMessage.setMovementMethod(LinkMovementMethod.getInstance());
                RichTextUtils.Builder builder=RichTextUtils.getBuilder(viewHolder.systemMessage.getText().toString());
                // Only the current user's own messages get the link; for other senders the builder
                // writes the existing text back unchanged.
                if (message.getSender().equals(UserHelper.getUserIdentityId())) {
                    String recoveryMsg = " 重新编辑";
                    builder.append(recoveryMsg).setProportion(1.0f).setForegroundColor(Color.parseColor("#2676FF")).setClickSpan(new ClickableSpan() {
                        @Override
                        public void onClick(View view) {
                            List<TIMElem> timElemList=new ArrayList<TIMElem>();
                            timElemList.clear();
                            for (int i = 0; i < message.getElementCount(); ++i){
                                timElemList.add(message.getElement(i));
                            }
                            // Turns the original elements back into editable spans and posts them
                            // so the chat screen can refill its input; nothing is posted when the
                            // result is null.
                            SpannableStringBuilder spannableStringBuilder=IMMessageUtil.recoveryMessage(timElemList,true);
                            if(null!=spannableStringBuilder){
                                //只针对自己发的进行撤销才生效
                                EventBus.getDefault().post(EditRevokeMessage.newInstance(spannableStringBuilder));
                            }

                        }

                        @Override
                        public void updateDrawState(@NonNull TextPaint ds) {
                            ds.setColor(TCUtil.getColor(R.color.colorPrimaryDark));
                        }
                    });
                }

                builder.into(viewHolder.systemMessage);
//重新编辑的结束

            }

        }else {
            // Keeps a normal message from leaving the shared system line clickable after an
            // earlier revoked row.
            viewHolder.systemMessage.setClickable(false);
        }

        return isRevoke;
    }


    /**
     * Joins all elements into one styled string. Text gets an absolute size in sp (dip flag true).
     * A face is decoded from UTF-8 to its tag and drawn as an emoji image of emotionDiameterInDp
     * when the tag maps to a known index, otherwise it is shown as sized text. A custom element
     * adds the customInfo.content field of its JSON data. Other element types add nothing. An
     * element whose data fails to decode or parse is logged and skipped, and the rest still
     * render.
     */
    public static SpannableStringBuilder getString(List<TIMElem> timElemList, int textSizeInSp,int emotionDiameterInDp) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        for (int i = 0; i < timElemList.size(); ++i){
            switch (timElemList.get(i).getType()){
                case Text:{
                    TIMTextElem textElem = (TIMTextElem)timElemList.get(i);
                    int startIndex = spannableStringBuilder.length();
                    spannableStringBuilder.append(textElem.getText());
                    spannableStringBuilder.setSpan(new AbsoluteSizeSpan(textSizeInSp, true),  startIndex  , startIndex + textElem.getText().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    break;
                }
                case Face:{
                    TIMFaceElem faceElem = (TIMFaceElem)timElemList.get(i);
                    int startIndex = spannableStringBuilder.length();
                    try {
                        String emojiTag = new String(faceElem.getData(), "UTF-8");
                        int index = EmojiManager.getTagIndex(emojiTag);
                        // The tag text stays in the string under the image span, so copying or
                        // measuring the text still sees the tag.
                        if (index >= 0 && index < EmojiManager.emojiSize ){
                            EmojiManager.CenterImageSpan imageSpan = EmojiManager.getImageSpan(index,emotionDiameterInDp);
                            spannableStringBuilder.append(emojiTag);
                            spannableStringBuilder.setSpan(imageSpan, startIndex, startIndex + emojiTag.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        } else {
                            spannableStringBuilder.append(emojiTag);
                            spannableStringBuilder.setSpan(new AbsoluteSizeSpan(textSizeInSp, true), startIndex, startIndex + emojiTag.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    break;
                }
                // 单聊中自定义消息处理
                case Custom:{
                    TIMCustomElem timCustomElem = (TIMCustomElem) timElemList.get(i);
                    try {
                        // Expects data shaped like {"customInfo":{"content":"..."}}; a missing key
                        // throws JSONException and the element is skipped.
                        String customContent = new JSONObject(new String(timCustomElem.getData(), "UTF-8"))
                                .getJSONObject("customInfo").getString("content");
                        int startIndex = spannableStringBuilder.length();
                        spannableStringBuilder.append(customContent);
                        spannableStringBuilder.setSpan(new AbsoluteSizeSpan(textSizeInSp, true), startIndex, startIndex + customContent.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } catch (JSONException | UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    break;
                }
            }
        }
        return spannableStringBuilder;
    }


    /**
     * True only for chars from 0x4E00 to 0x9FA5 inclusive, inside the CJK Unified Ideographs
     * block.
     */
    public  boolean isChinese(char c) {
        return c >= 0x4E00 &&  c <= 0x9FA5;// 根据unicode编码判断
    }

}
