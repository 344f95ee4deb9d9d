/*
 * Exposes two Weex JS methods that run off the UI thread, read a local image, re-encode it as PNG
 * and return it as a Base64 string through the JS callback. The second method first runs the file
 * through the Luban compressor into the same directory. It then encodes the compressed copy and
 * deletes that copy on a timer thread three seconds later. Results go through resultObject and
 * callbackObject, so JS receives {res, msg, encodedImageStr}: res 1 with an empty msg on success,
 * or res 0 with a message and an empty string on failure. mDefaultLeastFileSize is static and
 * shared by every call and instance.
 */
package com.aldemex.weex.plugin.base64;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.weex.annotation.JSMethod;
import org.apache.weex.bridge.JSCallback;
import org.apache.weex.common.WXModule;

import top.zibin.luban.Luban;
import top.zibin.luban.OnRenameListener;

/**
 * Base64 插件
 */

public class Base64Module extends WXModule {
    /**
     * Size threshold in KB passed to Luban's ignoreBy. It is static, so a nonzero maxKByte from
     * one call stays in effect for later calls that send 0. For example, a call with 800 followed
     * by a call with 0 both use 800.
     */
    private static int mDefaultLeastFileSize = 40;


    /**
     * @param imgPath  传入的图片本地路径
     * @param callback base64编码后的图片结果回调
     */
    @JSMethod(uiThread = false)
    public void base64EncodedImage(String imgPath, JSCallback callback) {
        // A null or empty path is reported as a missing file without touching the filesystem.
        if (TextUtils.isEmpty(imgPath)) {
            callbackObject(resultObject(0, "文件不存在", ""), callback);
        } else {
            File imgFile = new File(imgPath);
            if (imgFile.exists()) {
                ByteArrayOutputStream baos = null;
                Bitmap bitmap = null;
                try {
                    // If the file is not a decodable image, decodeFile yields null and the
                    // compress call below throws, which the catch reports as a parse error.
                    bitmap = BitmapFactory.decodeFile(imgPath);
                    baos = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
                    byte[] bytes = baos.toByteArray();
                    // NO_WRAP keeps the whole encoding on a single line with no newline
                    // characters.
                    callbackObject(resultObject(1, "", Base64.encodeToString(bytes, Base64.NO_WRAP)), callback);
                } catch (Exception e) {
                    callbackObject(resultObject(0, "解析异常", ""), callback);
                    e.printStackTrace();
                } finally {
                    if (baos != null) {
                        try {
                            baos.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    // Recycling frees the pixel memory at once; only the encoded string is needed
                    // after the callback.
                    if (bitmap != null && !bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                }
            } else {
                callbackObject(resultObject(0, "文件不存在", ""), callback);
            }
        }
    }


    /**
     * @param params json {imgPath: "", maxKByte: 800}
     *               imgPath： 待压缩的图片本地路径
     *               maxKByte：小于该大小(KB)的图片不压缩，为0时沿用当前的默认值
     * @param callback base64编码后的图片结果回调
     */
    @JSMethod(uiThread = false)
    public void compressBase64EncodedImage(String params, JSCallback callback) {
        String path;
        int maxKByte;
        try {
            // A failure to parse the JSON or to read a field from the result is reported as a
            // parameter error, and the method returns before any file work.
            JSONObject jsonObject = JSON.parseObject(params);
            path = jsonObject.getString("imgPath");
            // A missing maxKByte reads as 0, which compressFile treats as keeping the current
            // threshold.
            maxKByte = jsonObject.getIntValue("maxKByte");
        } catch (Exception e) {
            e.printStackTrace();
            callbackObject(resultObject(0, "参数错误", ""), callback);
            return;
        }
        if (TextUtils.isEmpty(path)) {
            callbackObject(resultObject(0, "文件不存在", ""), callback);
            return;
        }
        final File file = new File(path);
        if (!file.exists()) {
            callbackObject(resultObject(0, "文件不存在", ""), callback);
            return;
        }
        // Luban needs a Context, which is taken from the Weex instance; without one, nothing is
        // compressed.
        if (mWXSDKInstance != null && mWXSDKInstance.getContext() != null) {
            ByteArrayOutputStream baos = null;
            Bitmap bitmap = null;
            final File compressFile;
            try {
                compressFile = compressFile(mWXSDKInstance.getContext(), file, maxKByte);
                // A null result means Luban returned no output file.
                if (compressFile == null) {
                    callbackObject(resultObject(0, "压缩异常,请重试", ""), callback);
                    return;
                }

                bitmap = BitmapFactory.decodeFile(compressFile.getAbsolutePath());
                baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
                byte[] bytes = baos.toByteArray();
                callbackObject(resultObject(1, "", Base64.encodeToString(bytes, Base64.NO_WRAP)), callback);

                // The Timer owns its own thread, and the cancel call inside run ends that thread
                // after the single deletion.
                final Timer timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        // The equals check keeps the caller's source file from being deleted when
                        // the returned file is the input itself.
                        if (null != compressFile && !compressFile.equals(file)) {
                            compressFile.delete();
                        }
                        timer.cancel();
                    }
                }, 3 * 1000);

            } catch (Exception e) {
                callbackObject(resultObject(0, "解析异常", ""), callback);
                e.printStackTrace();
            } finally {
                if (baos != null) {
                    try {
                        baos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
        } else {
            callbackObject(resultObject(0, "系统异常,请重试", ""), callback);
        }
    }

    private JSONObject resultObject(int code , String msg , String dataBase64) {
        JSONObject object = new JSONObject();
        object.put("res",code);
        object.put("msg",msg);
        object.put("encodedImageStr",dataBase64);
        return object;
    }

    /**
     * With a null callback the result is dropped; a null object is replaced by a fixed message, so
     * JS always gets a value.
     */
    private void callbackObject(Object object , JSCallback callback) {
        if (callback != null) {
            if (object == null) {
                object = "back is null!";
            }
            callback.invoke(object);
        }
    }


    /**
     * Writes its output into the source file's directory and returns the first file Luban
     * produces, or null. A nonzero maxKByte permanently replaces the static threshold.
     */
    public static File compressFile(Context context, File file, int maxKByte) throws IOException {
        if (maxKByte != 0) {
            mDefaultLeastFileSize = maxKByte;
        }
        List<File> files = Luban.with(context).ignoreBy(mDefaultLeastFileSize)
                .setRenameListener(new OnRenameListener() {
                    @Override
                    public String rename(String filePath) {
                        // Output is named by the current millisecond count plus the source
                        // extension, e.g. "/x/photo.jpg" becomes "<millis>.jpg".
                        return System.currentTimeMillis() + parseFileTypeSuffix(filePath);
                    }
                })
                .setTargetDir(file.getParent())
                .load(file)
                .get();
        if (files != null && files.size() > 0) {
            return files.get(0);
        }
        return null;
    }

    public static String parseFileTypeSuffix(String source) {
        if (TextUtils.isEmpty(source)) {
            return null;
        }
        // Returns the text from the last dot onward, dot included: "/x/photo.jpg" gives ".jpg".
        return source.substring(source.lastIndexOf("."), source.length());
    }
}
