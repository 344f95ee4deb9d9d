package com.aldemex.weexframe.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;

import com.aldemex.plugin.wechat.WeChatModule;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;

/**
 * 分享网页到微信：type "1" 发给微信好友，"2" 发到朋友圈。缩略图在后台下载（失败则不带缩略图）后发起分享
 */
public class YCShareUtils {
    private static final String TAG = "YCShareUtils";
    private static final int THUMB_SIZE = 150;

    public static void share2WeChat(Context context, final String type, final String title, final String desc,
                                    final String thumbPicUrl, final String webPageUrl) {
        final IWXAPI api = WXAPIFactory.createWXAPI(context.getApplicationContext(), WeChatModule.APP_ID);
        new Thread(new Runnable() {
            @Override
            public void run() {
                WXWebpageObject webpage = new WXWebpageObject();
                webpage.webpageUrl = webPageUrl;
                WXMediaMessage message = new WXMediaMessage(webpage);
                message.title = title;
                message.description = desc;
                byte[] thumb = loadThumb(thumbPicUrl);
                if (thumb != null) {
                    message.thumbData = thumb;
                }
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = "webpage" + System.currentTimeMillis();
                req.message = message;
                req.scene = "2".equals(type) ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
                api.sendReq(req);
            }
        }).start();
    }

    /**
     * 缩略图：缩到 150 px 以内的 JPEG；地址为空或下载失败时为 null
     */
    private static byte[] loadThumb(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        try (InputStream in = new URL(url).openStream()) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            if (bitmap == null) {
                return null;
            }
            float scale = Math.min(1f, THUMB_SIZE * 1f / Math.max(bitmap.getWidth(), bitmap.getHeight()));
            Bitmap thumb = Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * scale)),
                    Math.max(1, (int) (bitmap.getHeight() * scale)), true);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            thumb.compress(Bitmap.CompressFormat.JPEG, 85, out);
            return out.toByteArray();
        } catch (Exception e) {
            Log.w(TAG, "thumb " + url, e);
            return null;
        }
    }
}
