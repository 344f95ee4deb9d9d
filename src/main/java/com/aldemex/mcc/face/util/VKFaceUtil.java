/*
 * Saves encoded camera image bytes to external storage on a background thread, optionally
 * mirroring or rotating the image and also saving a crop around a face rectangle. saveImage starts
 * the thread, startSaveImage decodes, transforms and writes, and createCameraFile reserves a
 * unique timestamped file that each write then fills. Results return through SaveImageCallback on
 * that worker thread: both paths on success, or the error message when an exception or
 * OutOfMemoryError escapes.
 */
package com.aldemex.mcc.face.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Environment;

import com.orhanobut.logger.Logger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import okio.BufferedSink;
import okio.Okio;

public class VKFaceUtil {

    /**
     * Both methods run on the worker thread started by saveImage, so UI work inside them must be
     * posted to the main thread. onSuccess gets null as facePath when no face rectangle was
     * passed.
     */
    public interface SaveImageCallback {

        void onSuccess(String path, String facePath);

        void onFailed(String msg);
    }

    /**
     * Evaluated once when the class loads; createCameraFile puts each file in a subfolder named by
     * its second argument, and startSaveImage passes camera2.
     */
    private static String rootFolderPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "CameraDemo";

    /**
     * 将byte数组转成Bitmap并保存
     *
     * @param image   byte[] data
     */
    public static void saveImage(final byte[] image, final boolean isMirror, final boolean isChange, final SaveImageCallback callback, final RectF facePosition) {

        // saveImage returns at once and reports only through the callback.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    startSaveImage(image, isMirror, isChange, callback, facePosition);
                } catch (Exception e) {
                    e.printStackTrace();
                    if (callback != null) {
                        callback.onFailed(e.getMessage());
                    }
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                    if (callback != null) {
                        callback.onFailed(e.getMessage());
                    }
                }
            }
        }).start();

    }

    /**
     * 将byte数组转成Bitmap并保存
     * 1，根据image的数据生成bitmap
     * 2，前置的需要镜像处理
     * 3，有人脸位置时，另存截取的人脸图片
     *
     * @param image
     */
    private static void startSaveImage(byte[] image, boolean isMirror, boolean isChange, SaveImageCallback callback, RectF facePosition) throws Exception {
        long startTime = System.currentTimeMillis();
        // Names have one-second precision; a save in the same second gets a numbered suffix.
        File file = createCameraFile(false, "camera2");
        // With no file or no image, neither callback method is called. decodeByteArray returns
        // null for bytes it cannot decode, and the next use of bitmap then throws, which ends in
        // onFailed.
        if (file != null && image != null) {
            //1，根据image的数据生成bitmap
            Bitmap bitmap = BitmapFactory.decodeByteArray(image, 0, image.length);
            //前置的需要镜像处理
            if (isMirror) {
                // The mirrored bitmap replaces the decoded one, so the face crop below is cut from
                // the mirrored, possibly rotated image, and facePosition must be in that image's
                // coordinates.
                bitmap = mirror(isChange, bitmap);
            }
            byte[] data = toByteArray(bitmap);
            // The full image is written before the crop is tried; if the crop then fails, this
            // file stays on disk and the callback gets onFailed instead of onSuccess.
            Okio.buffer(Okio.sink(file)).write(data).close();

            File bitmapFile = null;

            if (facePosition != null) {
                //保存选中人脸的存储声明
                bitmapFile = createCameraFile(true, "camera2");

                //脸部图片在原图的位置
                int faceWidth = (int) (facePosition.right - facePosition.left);
                // Casting truncates: left 10.7 and right 110.2 give x 10 and width 99. A rectangle
                // reaching outside the bitmap makes createBitmap throw, which saveImage turns into
                // onFailed.
                int faceHeight = (int) (facePosition.bottom - facePosition.top);
                //从原图中截取脸部的图片
                Bitmap bb = Bitmap.createBitmap(bitmap, (int) facePosition.left, (int) facePosition.top, faceWidth, faceHeight);
                byte[] faceData = toByteArray(bb);
                BufferedSink buffer = Okio.buffer(Okio.sink(bitmapFile));
                buffer.write(faceData).close();
            }
            long endTime = System.currentTimeMillis();
            Logger.t("marvinCamera2").i("保存图片成功！！！ 耗时：" + (endTime - startTime));
            if (callback != null) {
                callback.onSuccess(file.getAbsolutePath(), bitmapFile != null ? bitmapFile.getAbsolutePath() : null);
            }
        }
    }


    /**
     * 前置摄像头的图片需要镜像操作
     *
     * @param bitmap
     * @return
     */
    private static Bitmap mirror(boolean isChange, Bitmap bitmap) {
        Matrix matrix = new Matrix();

        // isChange is read only here, so it has no effect unless isMirror is true.
        if (isChange) {
            //需要逆时针旋转90
            matrix.setRotate(-90);
        }
        //前置摄像头的图片需要镜像操作
        matrix.postScale(-1f, 1f);
        // With isChange the matrix rotates by -90 degrees and then flips horizontally;
        // createBitmap sizes the result to the transformed bounds, so a 1920x1080 input comes out
        // 1080x1920.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

    }

    /**
     * 图片缩放到指定宽高
     *
     * @param bitmap
     * @param newWidth
     * @param newHeight
     * @return
     */
    private static Bitmap resizeImage(Bitmap bitmap, int newWidth, int newHeight) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Matrix matrix = new Matrix();

        // The float casts avoid integer division: resizing 1000x500 to 500x500 gives scales 0.5
        // and 1.0.
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        matrix.postScale(scaleWidth, scaleHeight);
        return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix,
                true);
    }

    /**
     * bitmap to byte[]
     *
     * @param bitmap
     * @return
     */
    private static byte[] toByteArray(Bitmap bitmap) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        //100表示不压缩
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, output);
        return output.toByteArray();
    }


    /**
     * 创建文件对象，相机拍摄的图片都保存在此目录下
     *
     * @param isCrop
     * @return
     */
    public static File createCameraFile(boolean isCrop, String fileName) {
        // The file is created empty here to reserve its name, and is filled when first written. A
        // null return happens only when building the path throws.
        File file = null;
        try {

            File rootFolder = new File(rootFolderPath + File.separator + fileName);
            if (!rootFolder.exists()) {
                rootFolder.mkdirs();
            }
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");

            String do_ = "origin_";
            if (isCrop) {
                do_ = "crop_";
            }
            // The name is "origin_" or "crop_", then yyyyMMdd_HHmmss, then "_n" if that name is
            // taken, then ".jpg", inside rootFolderPath/fileName.
            String creatTime = sdf.format(new Date());
            String name = do_ + creatTime + ".jpg";

            File folder = new File(rootFolder + File.separator + name);
            // createNewFile returns false when the name already exists, so the loop tries _1, _2
            // and so on until a file is newly created; an IOException ends the loop on the current
            // name.
            for (int i = 1; !claimFile(folder); i++) {
                folder = new File(rootFolder + File.separator + do_ + creatTime + "_" + i + ".jpg");
            }
            file = folder;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return file;

    }

    private static boolean claimFile(File f) {
        try {
            return f.createNewFile();
        } catch (IOException e) {
            return true;
        }
    }


}
