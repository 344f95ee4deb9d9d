/*
 * Wraps one MultiFormatReader set up with the given hints and decodes a single luminance plane,
 * optionally rotated and cropped. The reader is reset after each call, so the same instance can be
 * reused for every frame.
 */
package com.vk.weex.plugin.zxingbar.zxing.decode;

import android.graphics.Rect;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.Map;

/**
 * 用 zxing 解码一帧 YUV 图像（NV21 或 I420，只读前面的亮度平面）
 */
public class DecodeCore {

    private final MultiFormatReader multiFormatReader = new MultiFormatReader();

    public DecodeCore(Map<DecodeHintType, Object> hints) {
        multiFormatReader.setHints(hints);
    }

    /**
     * @param cropRect 只解码帧中的这一块，null 为整帧
     * @param rotate   帧是横向的而画面是竖向时为 true：先把亮度平面顺时针转 90 度
     * @return 解码结果，没有码时为 null
     */
    public Result decode(byte[] data, int width, int height, Rect cropRect, boolean rotate) {
        if (data == null || width <= 0 || height <= 0) {
            return null;
        }
        if (rotate) {
            byte[] rotated = new byte[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    // Pixel (x, y) moves to row x, column height-1-y of an image that is height
                    // pixels wide. For example, with width 4 and height 3, pixel (0,0) lands at
                    // index 2, the top-right corner of the rotated image.
                    rotated[x * height + height - y - 1] = data[x + y * width];
                }
            }
            data = rotated;
            int tmp = width;
            width = height;
            height = tmp;
        }
        // cropRect must be in the coordinates after rotation; a rect outside the frame makes the
        // source throw IllegalArgumentException, which is caught and returned as no result.
        Rect rect = cropRect == null ? new Rect(0, 0, width, height) : cropRect;
        try {
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height,
                    rect.left, rect.top, rect.width(), rect.height(), false);
            return multiFormatReader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException | IllegalArgumentException e) {
            return null;
        } finally {
            multiFormatReader.reset();
        }
    }
}
