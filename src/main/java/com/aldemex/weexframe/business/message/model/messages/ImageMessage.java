/*
 * Renders one IM image message inside a chat row and handles the taps and saves on it. showMessage
 * chooses the bubble content from the send status: it shows the local file while sending,
 * downloads the thumbnail into a uuid-keyed cache when needed, and shows a placeholder on failure.
 * getContentView sizes an ImageView from thumbnail metadata or from the local file's bounds, then
 * loads it with rounded corners. Tapping a sent image goes through navToImageView, which downloads
 * the original if needed before goToPictureView posts a preview event. showMessage, getContentView
 * and save each cast element 0 of the message to TIMImageElem.
 */
package com.aldemex.weexframe.business.message.model.messages;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bellelia.utils.FileUtil;
import com.bellelia.utils.Utils;
import com.orhanobut.logger.Logger;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMImage;
import com.tencent.imsdk.TIMImageElem;
import com.tencent.imsdk.TIMImageType;
import com.tencent.imsdk.TIMMessage;
import com.aldemex.weexframe.R;
import com.aldemex.weexframe.base.WeexApplication;
import com.aldemex.weexframe.business.contact.event.PreviewChatImageEvent;
import com.aldemex.weexframe.business.message.adapter.ChatAdapter;
import com.aldemex.weexframe.util.tencent.GlideUtils;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;

/**
 * 图片消息类
 */

public class ImageMessage extends Message {

    private static final String TAG = "ImageMessage";
    /**
     * Target length in pixels for the longer side of the image view; the error placeholder uses
     * two thirds of it as its width.
     */
    private int MIN_WIDTH_HEIGHT = (int) (WeexApplication.getContext().getResources().getDimension(R.dimen.chat_image_min_width_height));
    /**
     * Corner radius of 4dp converted to pixels, passed to GlideUtils.loadRoundImg.
     */
    private int radius = Utils.dp2px(WeexApplication.getContext(), 4);

    /**
     * Held weakly so a message kept by the adapter does not pin its Context; it stays null when
     * constructed with a null context, and getContentView then skips loading the picture.
     */
    private WeakReference<Context> context;
    // 当前显示的图片路径
    private String coverPath;

    /**
     * Wraps an existing message; coverPath stays null until showMessage sets it from the element
     * path or the downloaded thumbnail.
     */
    public ImageMessage(Context context, TIMMessage msg) {
        this.message = msg;
        init(context);
    }

    /**
     * 根据本地图片路径创建待发送的图片消息
     */
    public ImageMessage(Context context, String imagePath, boolean isOriginal) {
        // Level 0 is set when isOriginal is true, otherwise 1; coverPath is the local file, so the
        // picture can be drawn before any thumbnail url exists.
        message = new TIMMessage();
        TIMImageElem elem = new TIMImageElem();
        elem.setPath(imagePath);
        elem.setLevel(isOriginal ? 0 : 1);
        this.coverPath = imagePath;
        message.addElement(elem);
        init(context);
    }

    private void init(Context activity) {
        if (activity != null) {
            context = new WeakReference<>(activity);
        }
    }

    private void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }

    @Override
    public void showMessage(final ChatAdapter.ViewHolder parent, final Context context) {
        clearView(parent);
        //判断消息是否已被撤回
        boolean isRevoked = checkRevoke(parent);
        if (isRevoked) {
            return;
        }
        final TIMImageElem elem = (TIMImageElem) message.getElement(0);
        // A status matched by no case leaves the bubble cleared and only runs showStatus.
        switch (message.status()) {
            case Sending:
                clearView(parent);
                // While sending, getContentView falls back to this path when the element has no
                // thumbnail url yet, and sizes the view from the decoded file bounds.
                setCoverPath(elem.getPath());
                getBubbleView(parent).addView(getContentView());
                break;
            case SendSucc:
                // Thumb entries drive what is drawn, and Original entries drive what a tap opens.
                for (final TIMImage image : elem.getImageList()) {
                    if (image.getType() == TIMImageType.Thumb) {
                        final String uuid = image.getUuid();
                        final boolean isExist = FileUtil.isCacheFileExist(uuid);
                        if (isExist) {
                            showThumb(parent);
                        } else {
                            // The download is asynchronous and the ViewHolder may be recycled for
                            // another message before it finishes, so both callbacks check
                            // parent.message against this message before touching the view.
                            image.getImage(FileUtil.getCacheFilePath(uuid), new TIMCallBack() {
                                @Override
                                public void onError(int code, String desc) {
                                    // A failed thumbnail download replaces the bubble content with
                                    // the placeholder, unless the row now shows another message.
                                    if (parent.message == ImageMessage.this) {
                                        clearView(parent);
                                        getBubbleView(parent).addView(loadErrorView());
                                    }
                                }

                                @Override
                                public void onSuccess() {
                                    // coverPath is updated even when the row was recycled, so a
                                    // later showMessage has the cached file; getContentView still
                                    // prefers a non-empty thumbnail url over it.
                                    setCoverPath(FileUtil.getCacheFilePath(uuid));
                                    if (parent.message == ImageMessage.this) {
                                        showThumb(parent);
                                    }
                                }
                            });
                        }
                    }
                    if (image.getType() == TIMImageType.Original) {
                        // The listener captures this Original entry, so a tap opens the full image
                        // rather than the thumbnail.
                        getBubbleView(parent).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                navToImageView(image, context, v);
                            }
                        });
                    }
                }
                break;
            case SendFail:
                clearView(parent);
                getBubbleView(parent).addView(loadErrorView());
                break;
        }
        showStatus(parent);
    }

    private View loadErrorView() {
        ImageView view = new ImageView(WeexApplication.getContext());
        // For example, with MIN_WIDTH_HEIGHT at 300 the placeholder is 200 wide and 300 high.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(MIN_WIDTH_HEIGHT * 2 / 3, MIN_WIDTH_HEIGHT);
        view.setLayoutParams(layoutParams);
        view.setBackgroundResource(R.drawable.bg_image_video_message);
        return view;
    }

    @Override
    public View getContentView() {
        // If there is no Thumb entry and no coverPath, w, h and url stay at 0 and empty, and the
        // placeholder is returned.
        int w = 0, h = 0;
        String url = "";
        if (message == null)
            return loadErrorView();
        TIMImageElem elem = (TIMImageElem) message.getElement(0);
        for (TIMImage image : elem.getImageList()) {
            if (image.getType() == TIMImageType.Thumb) {
                w = (int) image.getWidth();
                h = (int) image.getHeight();
                url = image.getUrl();
                break;
            }
        }
        // Without a server thumbnail url, the local cover image is shown at its own size.
        if (TextUtils.isEmpty(url) && !TextUtils.isEmpty(coverPath)) {
            BitmapFactory.Options op = new BitmapFactory.Options();
            // Only the dimensions are read and no bitmap is allocated; if decoding fails, outWidth
            // and outHeight are -1 and the size check below returns the placeholder.
            op.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(coverPath, op);
            w = op.outWidth;
            h = op.outHeight;
            url = coverPath;
        }
        if (w <= 0 || h <= 0 || TextUtils.isEmpty(url)) {
            return loadErrorView();
        }
        int finalHeight, finalWidth;
        // The longer side is set to MIN_WIDTH_HEIGHT and the other side is scaled to keep the
        // aspect ratio. With 300, an 800x400 image gives 300x150 and 300x600 gives 150x300; square
        // images take the else branch and become 300x300.
        if (w > h){
            finalWidth = MIN_WIDTH_HEIGHT;
            finalHeight = h * MIN_WIDTH_HEIGHT / w;
        }else{
            finalHeight = MIN_WIDTH_HEIGHT;
            finalWidth = w * MIN_WIDTH_HEIGHT / h;
        }
        ImageView view = new ImageView(WeexApplication.getContext());
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(finalWidth, finalHeight);
        view.setLayoutParams(layoutParams);
        // With the context gone, the view keeps only its background drawable.
        if (context != null && context.get() != null) {
            GlideUtils.loadRoundImg(context.get(), url, view, 0, 0, radius, null);
        }
        view.setBackgroundResource(R.drawable.bg_image_video_message);
        return view;
    }


    @Override
    public String getSummary() {
        // A revoked message reports the revoke summary instead of the image label.
        String revokeSummary = getRevokeSummary();
        if (revokeSummary != null) return revokeSummary;
        return "[图片]";
    }

    @Override
    public void save() {
        final TIMImageElem elem = (TIMImageElem) message.getElement(0);
        for (final TIMImage image : elem.getImageList()) {
            if (image.getType() == TIMImageType.Original) {
                // The file name comes from the current time in milliseconds; each Original entry
                // in the list starts its own download to the gallery path.
                final String name = "yc_" + System.currentTimeMillis() + ".jpg";
                image.getImage(FileUtil.getGalleryPath(name),new TIMCallBack() {
                    @Override
                    public void onError(int code, String desc) {
                        Toast.makeText(WeexApplication.getContext(), "保存失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess() {
                        try {
                            // refreshAlbum makes the saved file visible to the gallery; an
                            // exception here is only logged, so no success toast appears.
                            File file = new File(FileUtil.getGalleryPath(name));
                            FileUtil.refreshAlbum(WeexApplication.getContext(), file);
                            Toast.makeText(WeexApplication.getContext(), "保存成功", Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                            Logger.t(TAG).e(e.getMessage());
                        }
                    }
                });
            }
        }
    }

    /**
     * 计算缩放倍率，目的：获取缩略图
     */
    @SuppressWarnings("SameParameterValue")
    private Bitmap getThumb(String path, int originalWidth, int originalHeight, int reqWidth, int reqHeight) {
        // The sample size doubles while both halved sides stay above the request. For example,
        // 4000x3000 with a 1000x1000 request has halves of 2000x1500: at 1 both exceed 1000,
        // giving 2; at 2, 1000 is not above 1000, so decoding uses 2 and yields 2000x1500.
        int inSampleSize = 1;

        if (originalHeight > reqHeight || originalWidth > reqWidth) {
            int halfHeight = originalHeight / 2;
            int halfWidth = originalWidth / 2;
            while ((halfHeight / inSampleSize) > reqHeight && (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }
        try {
            BitmapFactory.Options op = new BitmapFactory.Options();
            op.inSampleSize = inSampleSize;
            op.inJustDecodeBounds = false;
            Matrix matrix = new Matrix();

            Bitmap bitmap = BitmapFactory.decodeFile(path, op);
            if (bitmap == null) {
                return null;
            }
            int digree;
            ExifInterface exif = new ExifInterface(path);
            // Only the 90 and 180 degree EXIF orientations rotate the bitmap; every other value,
            // flips included, is left as decoded.
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);

            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    digree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    digree = 180;
                    break;
                default:
                    digree = 0;
                    break;
            }
            if (digree != 0) {
                // 旋转图片
                matrix.postRotate(digree);
            }
            // Copies the decoded bitmap through the matrix with filtering; with no rotation the
            // matrix is identity.
            return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        } catch (IOException e) {
            return null;
        }
    }

    private void showThumb(ChatAdapter.ViewHolder holder) {
        getBubbleView(holder).addView(getContentView());
    }

    /**
     * Per-message flag that stops repeated taps from starting parallel downloads of the original;
     * both download callbacks reset it.
     */
    private boolean isDownloading = false;

    private void navToImageView(final TIMImage image, final Context context, final View animationView) {
        if (FileUtil.isCacheFileExist(image.getUuid())) {
            String path = FileUtil.getCacheFilePath(image.getUuid());
            File file = new File(path);
            // A cached file shorter than the size the SDK reports is treated as an unfinished
            // download, so no preview opens.
            if (file.length() < image.getSize()) {
                Toast.makeText(WeexApplication.getContext(), "正在下载，请稍候", Toast.LENGTH_SHORT).show();
                return;
            }
            goToPictureView(context, path, animationView);
        } else {
            if (!isDownloading) {
                isDownloading = true;
                image.getImage(FileUtil.getCacheFilePath(image.getUuid()), new TIMCallBack() {
                    @Override
                    public void onError(int code, String desc) {
                        Toast.makeText(WeexApplication.getContext(), "网络异常", Toast.LENGTH_SHORT).show();
                        isDownloading = false;
                    }

                    @Override
                    public void onSuccess() {
                        isDownloading = false;
                        String path = FileUtil.getCacheFilePath(image.getUuid());
                        goToPictureView(context, path, animationView);
                    }
                });
            } else {
                Toast.makeText(WeexApplication.getContext(), "正在下载，请稍候", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void goToPictureView(Context context, String path, View animationView) {
        // The preview is requested only when the context is an Activity, and the event carries
        // only the message id.
        if (context instanceof Activity) {
            EventBus.getDefault().post(new PreviewChatImageEvent(message.getMsgId()));
        }
    }

    @Override
    public boolean showMessageBackground() {
        // Returns false, so no message background is requested; the image view sets its own
        // background drawable.
        return false;
    }
}
