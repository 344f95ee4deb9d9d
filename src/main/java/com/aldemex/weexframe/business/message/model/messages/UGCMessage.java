/*
 * Represents a short-video chat message. One constructor wraps a received SDK message; the other
 * builds a new one from a local video file, its cover image and a duration. showMessage stores the
 * caller's context and clears the reused bubble. Unless the message is revoked, it then fills the
 * bubble with a cover view from getContentView and a click listener that opens the video player.
 * The cover is sized from the dimensions stored in the element and loaded from the local path, the
 * remote cover URL, or an error drawable, while save downloads the video into the gallery and
 * reports the result with a toast.
 */
package com.aldemex.weexframe.business.message.model.messages;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bellelia.utils.FileUtil;
import com.bellelia.utils.Utils;
import com.orhanobut.logger.Logger;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.ext.ugc.TIMUGCCover;
import com.tencent.imsdk.ext.ugc.TIMUGCElem;
import com.tencent.imsdk.ext.ugc.TIMUGCVideo;
import com.aldemex.weexframe.R;
import com.aldemex.weexframe.activity.VideoCacheActivity;
import com.aldemex.weexframe.base.WeexApplication;
import com.aldemex.weexframe.business.message.adapter.ChatAdapter;
import com.aldemex.weexframe.util.tencent.GlideUtils;

import java.io.File;
import java.io.IOException;

/**
 * 小视频消息
 */

public class UGCMessage extends Message {
    private static final String TAG = "UGCMessage";
    /**
     * Longest side of the shown cover in pixels, read from resources for each instance; the other
     * side is scaled from it.
     */
    private int MIN_WIDTH_HEIGHT = (int) WeexApplication.getContext().getResources().
            getDimension(R.dimen.chat_image_min_width_height);
    /**
     * Set by showMessage and used by the click listener and Glide loads; while it is null,
     * getContentView decodes a local cover itself.
     */
    private Context mContext;

    public UGCMessage(TIMMessage message) {
        this.message = message;
    }

    /**
     * Reads the cover size only from the file header, so no pixels are loaded; a missing or
     * undecodable cover leaves 0x0, which getContentView treats as a square.
     */
    public UGCMessage(@NonNull String videoPath, @NonNull String coverPath, long durationMillis) {
        message = new TIMMessage();
        TIMUGCElem elem = new TIMUGCElem();
        TIMUGCCover cover = new TIMUGCCover();
        int coverHeight = 0;
        int coverWidth = 0;
        if(new File(coverPath).exists()){
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;//不解析图片到内存，只读取图片宽高信息
            BitmapFactory.decodeFile(coverPath, options);
            coverHeight = options.outHeight;
            coverWidth =options.outWidth;
        }
        cover.setHeight(coverHeight);
        cover.setWidth(coverWidth);
        cover.setType("PNG");


        TIMUGCVideo video = new TIMUGCVideo();
        video.setType("MP4");
        // Turns milliseconds into whole seconds by integer division, e.g. 15800 ms becomes 15 s.
        video.setDuration(durationMillis / 1000);
        elem.setCover(cover);
        elem.setVideo(video);
        elem.setVideoPath(videoPath);
        elem.setCoverPath(coverPath);
        message.addElement(elem);
    }

    @Override
    public void showMessage(ChatAdapter.ViewHolder holder, Context context) {
        mContext = context;//此处为了展示图片时加载图片的
        clearView(holder);
        if (checkRevoke(holder)) {
            //if the message is revoked ,  dont need user ui to
            return;
        }
        showSnapshot(holder);
        showStatus(holder);
    }

    @Override
    public View getContentView() {
        View view = View.inflate(WeexApplication.getContext(), R.layout.item_video_msg, null);
        ImageView ivCover = (ImageView) view.findViewById(R.id.iv_source);
        int radius =  Utils.dp2px(WeexApplication.getContext(), 4.0f);
        // Only element 0 is read, as the video element.
        if (message != null && message.getElement(0) != null) {
            TIMUGCElem elem = (TIMUGCElem) message.getElement(0);

            if (elem != null) {
                int width = (int) elem.getCover().getWidth();
                int height = (int) elem.getCover().getHeight();
                // A zero size (unknown cover) falls back to a MIN_WIDTH_HEIGHT square.
                if (width == 0 || height == 0) {
                    width = MIN_WIDTH_HEIGHT;
                    height = MIN_WIDTH_HEIGHT;
                }
                int finalWidth = 0;
                int finalHeight = 0;
                // Sets the longer side to MIN_WIDTH_HEIGHT and scales the other to keep the aspect
                // ratio. A 1280x720 cover becomes MIN_WIDTH_HEIGHT wide and
                // MIN_WIDTH_HEIGHT*720/1280 high (about 0.56 of it). A square takes the else
                // branch and stays MIN_WIDTH_HEIGHT on both sides.
                if (width > height) {
                    finalWidth = MIN_WIDTH_HEIGHT;
                    finalHeight = finalWidth * height / width;
                } else {
                    finalHeight = MIN_WIDTH_HEIGHT;
                    finalWidth = finalHeight * width / height;
                }
                RelativeLayout.LayoutParams lpd =  new RelativeLayout.LayoutParams(finalWidth, finalHeight);
                ivCover.setLayoutParams(lpd);
                //防止图片被拉伸
                ivCover.setScaleType(ImageView.ScaleType.CENTER_CROP);
                ivCover.setAdjustViewBounds(true);
                String coverPath = elem.getCoverPath();
                // Prefers a local cover file. Glide draws it with 4 dp rounded corners when a
                // context is known; otherwise a downsampled, rotation-corrected bitmap is set
                // directly.
                if (!TextUtils.isEmpty(coverPath) && new File(coverPath).exists()) {
                    if(mContext!=null){
                        GlideUtils.loadRoundImg(mContext, coverPath, ivCover, 0, 0, radius, null);
                    }else {
                        ivCover.setImageBitmap(getThumb(coverPath, width, height, finalWidth, finalHeight));

                    }

                } else {
                    // Without a local file the cover's remote URL is loaded; with neither, the
                    // error drawable is shown.
                    String snapshotPath = elem.getCover().getUrl();
                    if (!TextUtils.isEmpty(snapshotPath)) {
                        GlideUtils.loadRoundImg(mContext, snapshotPath, ivCover, 0, 0, radius, null);
                    } else {
                        ivCover.setImageResource(R.drawable.bg_voide_error);
                    }
                }
            }
        } else {
            // With no element, shows a placeholder half as wide as it is tall.
            RelativeLayout.LayoutParams lpd =  new RelativeLayout.LayoutParams(MIN_WIDTH_HEIGHT/2, MIN_WIDTH_HEIGHT);
            ivCover.setLayoutParams(lpd);
            //防止图片被拉伸
            ivCover.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ivCover.setImageResource(R.drawable.bg_voide_error);
            ivCover.setAdjustViewBounds(true);
        }
        return view;
    }


    @Override
    public String getSummary() {
        String revokeSummary = getRevokeSummary();
        if (revokeSummary != null) return revokeSummary;
        return "[小视频]";
    }

    @Override
    public void save() {
        // Downloads the video to the gallery path under "yc_", the current millis and the stored
        // video type, e.g. "yc_<millis>.MP4". On success the album is refreshed so the file
        // appears there, and a toast reports success or failure.
        if (message == null) {
            Logger.t(TAG).e("save resource failed，message is null");
            return;
        }
        TIMUGCElem timugcElem = (TIMUGCElem) message.getElement(0);
        if (timugcElem == null) {
            Logger.t(TAG).e("save resource failed，timugcElem is null");
            return;
        }
        String type = timugcElem.getVideo().getType();
        final String videoName = "yc_" + System.currentTimeMillis() + "." + type;
        timugcElem.getVideo().getVideo(FileUtil.getGalleryPath(videoName), new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                //错误码 code 和错误描述 desc，可用于定位请求失败原因
                Log.e(TAG, "getVideo failed. code: " + code + " errmsg: " + desc);
                Toast.makeText(WeexApplication.getContext(), "保存失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess() {
                try {
                    File videoFile = new File(FileUtil.getGalleryPath(videoName));
                    FileUtil.refreshAlbum(WeexApplication.getContext(), videoFile);
                    Toast.makeText(WeexApplication.getContext(), "保存成功", Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    Logger.t(TAG).e(e.getMessage());
                    Toast.makeText(WeexApplication.getContext(), "保存失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    private void showSnapshot(ChatAdapter.ViewHolder viewHolder) {
        // Clears again so the bubble holds exactly one content view and one listener, even if it
        // was filled before.
        clearView(viewHolder);
        RelativeLayout rl = getBubbleView(viewHolder);
        rl.setOnClickListener(new VideoOnClickListener());
        rl.addView(getContentView());
    }

    @Override
    protected void clearView(ChatAdapter.ViewHolder holder) {
        getBubbleView(holder).removeAllViews();
        getBubbleView(holder).setOnClickListener(null);
    }

    /**
     * Opens the player for this video, passing the remote URL as the "imUrl" extra or the local
     * path when there is no URL. With neither, it shows a network-error toast. The message itself
     * is handed to VideoCacheActivity right after the start call.
     */
    private class VideoOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            TIMUGCElem timugcElem = (TIMUGCElem) message.getElement(0);
            String videoUrl = timugcElem.getVideo().getUrl();
            String videoPath = timugcElem.getVideoPath();
            if(TextUtils.isEmpty(videoUrl)&&TextUtils.isEmpty(videoPath)){
                Toast.makeText(mContext, "网络异常", Toast.LENGTH_SHORT).show();
            }else {
                Intent intent = new Intent(mContext, VideoCacheActivity.class);
                if(TextUtils.isEmpty(videoUrl)){
                    intent.putExtra("imUrl", videoPath);
                }else {
                    intent.putExtra("imUrl", videoUrl);
                }
                mContext.startActivity(intent);
                VideoCacheActivity.setImMessage(UGCMessage.this);
            }
        }
    }

    /**
     * Decodes the cover at a power-of-two sample size, doubling it while both halved sides still
     * exceed the requested ones. For 1280x720 requested at 200x112, the halves are 640x360: 360/1
     * and 360/2 exceed 112 (with 640 and 320 above 200), but 360/4 = 90 does not. So the size is 4
     * and the image decodes at 320x180. Only EXIF rotations of 90 and 180 degrees change the
     * matrix, and a failed decode or EXIF read returns null.
     */
    private Bitmap getThumb(String path, int width, int height, int reqWidth, int reqHeight) {
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;
            while ((halfHeight / inSampleSize) > reqHeight && (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }
        Bitmap bitmap = null;
        BitmapFactory.Options options = null;
        try {
            //获取bitmap大小
            options = new BitmapFactory.Options();
            options.inSampleSize = inSampleSize;
            //inJustDecodeBounds设为false，让bitmap占用内存
            options.inJustDecodeBounds = false;
            Matrix matrix = new Matrix();
            bitmap = BitmapFactory.decodeFile(path, options);
            if (bitmap == null) {
                return null;
            }
            //获取bitmap的exif
            ExifInterface exifInterface = new ExifInterface(path);
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    matrix.postRotate(90);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    matrix.postRotate(180);
                    break;
            }
            // Applies the EXIF rotation through the matrix; the filter flag smooths the rotated
            // copy.
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        } catch (IOException e) {
            return null;
        }
        return bitmap;
    }
    /**
     * Decodes the whole file at full size and copies it without any transform; any failure is
     * logged and null returned.
     */
    private Bitmap getThumb(String path) {

        BitmapFactory.Options options = new BitmapFactory.Options();
        //获取bitmap大小
        try {
            //inJustDecodeBounds设为false，让bitmap占用内存
            options.inJustDecodeBounds = false;
            Matrix matrix = new Matrix();
            Bitmap bitmap = BitmapFactory.decodeFile(path, options);
            if (bitmap == null) {
                return null;
            }
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), null, true);
            return bitmap;
        } catch (Exception e) {
            Log.e("UGCMessage",e.getMessage());
        }
        return null;
    }


    /**
     * 将图片转换成圆角
     *
     * @param bm     所要转换的bitmap
     * @param pixels 圆角的度数，单位为px(像素)，数值越大弧度越明显，值为bitmap宽或高的一半时，周边弧度最大
     */
    public Bitmap transform(Bitmap bm, float pixels) {
        // Draws an opaque rounded rectangle on a transparent bitmap of the same size, then paints
        // the source with SRC_IN so that only pixels inside that shape are kept. A null input is
        // returned as is.
        if (bm == null) {
            return bm;
        }
        // 得到与原始图片等宽、高的新图片
        Bitmap roundedCornerBitmap = Bitmap.createBitmap(bm.getWidth(), bm.getHeight(), Bitmap.Config.ARGB_8888);
        // 新图片所在的画布 只要在该画布上绘图就相当于在新图片上绘图
        Canvas canvas = new Canvas(roundedCornerBitmap);
        final int color = 0xff424242;
        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, bm.getWidth(), bm.getHeight());
        final RectF rectF = new RectF(rect);

        //去除锯齿
        paint.setAntiAlias(true);
        //初始化画布色彩
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        // 以矩形框为边界绘制圆角矩形,其中x、y轴弧度一样
        canvas.drawRoundRect(rectF, pixels, pixels, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bm, rect, rect, paint);
        return roundedCornerBitmap;
    }

    @Override
    public boolean showMessageBackground() {
        return false;
    }
}
