/*
 * Shares a web page to WeChat. The installed check and its toast run on the caller's thread; the
 * message is then built on a background task, where the thumbnail is loaded and compressed before
 * the request is sent.
 */
package com.aldemex.weexframe.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.Toast;

import com.bellelia.thread.YCThreadManager;
import com.bellelia.thread.task.YCRunnable;
import com.bumptech.glide.Glide;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;

/**
 * 分享网页到微信
 */
public class YCShareUtils {

    /**
     * @param type "1" 微信好友，"2" 朋友圈
     */
    public static void share2WeChat(final Context context, final String type, final String title, final String desc,
                                    final String thumbPicUrl, final String webPageUrl) {
        // A fresh API object is created on each call; nothing is cached between shares.
        final IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");
        // Checked before any background work, so no thumbnail is fetched when WeChat is absent;
        // the toast is shown on the calling thread.
        if (!api.isWXAppInstalled()) {
            Toast.makeText(context, "请先安装微信客户端", Toast.LENGTH_SHORT).show();
            return;
        }
        // The background task keeps only the application context, so a finished Activity is not
        // held while the image loads.
        final Context appContext = context.getApplicationContext();
        // Runs off the caller's thread because the Glide get() below blocks until the image is
        // loaded, and Glide refuses that blocking call on the main thread.
        YCThreadManager.getInstance().execute(new YCRunnable() {
            @Override
            public void run() {
                WXWebpageObject webpage = new WXWebpageObject();
                webpage.webpageUrl = webPageUrl;
                WXMediaMessage msg = new WXMediaMessage(webpage);
                msg.title = title;
                msg.description = desc;
                if (!TextUtils.isEmpty(thumbPicUrl)) {
                    try {
                        // A failed download or decode only prints the stack trace; the share still
                        // goes out without thumbData.
                        Bitmap thumb = Glide.with(appContext).asBitmap().load(thumbPicUrl).submit(120, 120).get();
                        ByteArrayOutputStream out = new ByteArrayOutputStream();
                        // A 120x120 bitmap at JPEG quality 80 keeps the thumbnail bytes small.
                        thumb.compress(Bitmap.CompressFormat.JPEG, 80, out);
                        msg.thumbData = out.toByteArray();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                // The timestamp suffix makes each request's transaction differ, for example
                // "webpage" followed by the current milliseconds.
                req.transaction = "webpage" + System.currentTimeMillis();
                req.message = msg;
                // Only "2" selects the timeline; every other value, null included, goes to the
                // chat session.
                req.scene = "2".equals(type) ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
                api.sendReq(req);
            }
        });
    }
}
