/*
 * Runs on the decode thread's looper. Each DECODE message carries a frame, which is cropped to the
 * activity's scan area and decoded. The answer goes to the activity's handler as DECODE_SUCCEEDED
 * with the Result, or as DECODE_FAILED.
 */
package com.vk.weex.plugin.zxingbar.zxing.decode;

import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.DecodeHintType;
import com.google.zxing.Result;
import com.vk.weex.plugin.zxingbar.listener.IZXingActivity;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.Map;

/**
 * 在解码线程上解码预览帧，把结果交给扫码界面的 Handler
 */
public class DecodeHandler extends Handler {

    public static final int DECODE = 1;
    public static final int DECODE_SUCCEEDED = 2;
    public static final int DECODE_FAILED = 3;

    private final IZXingActivity activity;
    private final DecodeCore decodeCore;

    public DecodeHandler(Looper looper, IZXingActivity activity) {
        super(looper);
        this.activity = activity;
        // Limiting the hints to QR codes keeps the reader from trying other formats on every
        // frame.
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, new ArrayList<>(DecodeFormatManager.getQrCodeFormats()));
        decodeCore = new DecodeCore(hints);
    }

    /**
     * DECODE：obj 为帧数据，arg1、arg2 为帧宽高
     */
    @Override
    public void handleMessage(Message message) {
        if (message.what != DECODE) {
            return;
        }
        Rect cropRect = activity.getCropRect();
        // rotate is false, so the size and crop rect stay in the camera's landscape frame
        // coordinates, which is what getCropRect returns.
        Result result = decodeCore.decode((byte[]) message.obj, message.arg1, message.arg2, cropRect, false);
        Handler handler = activity.getHandler();
        // With a null handler the result is dropped and no next frame is requested.
        if (handler == null) {
            return;
        }
        if (result != null) {
            Message.obtain(handler, DECODE_SUCCEEDED, result).sendToTarget();
        } else {
            Message.obtain(handler, DECODE_FAILED).sendToTarget();
        }
    }
}
