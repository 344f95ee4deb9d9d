/*
 * Decodes QR codes from image files and renders text into QR code bitmaps or PNG files.
 * parseGalleryPic works on a new thread: it loads a downsampled ARGB_8888 bitmap, bitmap2Bytes
 * turns it into RGBA bytes trimmed to a multiple of six in each dimension, ImagePreProcess
 * converts those to I420, and DecodeCore searches them for QR formats before the listener is told
 * the outcome. Generation goes through the eight-argument createQRCodeBitmap. createQRCodeSaveFile
 * compresses its result to PNG and writes it through writeInputStreamToFile, which first clears
 * any file at the target path. No state is kept between calls.
 */
package com.vk.weex.plugin.QR.tools;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.support.annotation.ColorInt;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;
import com.google.zxing.EncodeHintType;
import com.google.zxing.Result;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.vk.weex.plugin.QR.listener.OnScanGalleryListener;
import com.vk.weex.plugin.zxingbar.zxing.decode.DecodeCore;
import com.vk.weex.plugin.zxingbar.zxing.decode.DecodeFormatManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.Hashtable;
import java.util.Map;

import opencv.ImagePreProcess;

/**
 * 生成二维码以及解析二维码工具类
 */

public class ZxingBarUtil {

    /**
     * 根据路径解析图库中的二维码
     * @param imagePath
     * @param screenSize
     * @param listener
     */
    public static void parseGalleryPic(final String imagePath, final int[] screenSize, final OnScanGalleryListener listener) {

        // Without a listener nothing could receive the result, so no thread is started.
        if (listener == null) {
            return;
        }

        // Decoding runs on this new thread, so both listener callbacks arrive off the caller's
        // thread, and parseGalleryPic returns before any result exists.
        Thread scanThread = new Thread(new Runnable() {
            public void run() {

                BitmapFactory.Options opt = new BitmapFactory.Options();
                // The first pass reads only the image size, without allocating pixels, so the
                // sample size can be chosen before the real decode.
                opt.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(imagePath, opt);
                // Example: a 4000x3000 image with screenSize {1080, 1920} gives max(4000/1080,
                // 3000/1920) = max(3, 1) = 3. Integer division makes an image smaller than the
                // screen yield 0, which the decoder treats like 1.
                int sampleSize = Math.max(opt.outWidth / screenSize[0], opt.outHeight / screenSize[1]);
                opt.inSampleSize = sampleSize;
                opt.inJustDecodeBounds = false;
                Bitmap picBitmap = BitmapFactory.decodeFile(imagePath, opt);
                // A missing or unreadable file decodes to null and is reported as a failure.
                if (picBitmap == null) {
                    listener.onScanFailed();
                    return;
                }

                // The copy is immutable, which is enough because the pixels are only read
                // afterwards.
                if (picBitmap.getConfig() != Bitmap.Config.ARGB_8888) {
                    picBitmap = picBitmap.copy(Bitmap.Config.ARGB_8888, false);
                }

                // 将bitmap转化为RGBA数组
                byte[] rgbaBytes = bitmap2Bytes(picBitmap);
                if (rgbaBytes == null) {
                    listener.onScanFailed();
                    return;
                }
                int width = picBitmap.getWidth();
                // Trims to the same multiple of six that bitmap2Bytes uses, so the dimensions
                // passed to the conversion match the RGBA array; for example 1083 becomes 1083 - 3
                // = 1080.
                width = width - width % 6;
                int height = picBitmap.getHeight();
                height = height - height % 6;
                // I420 needs a full-size luma plane plus two quarter-size chroma planes, hence
                // width * height * 3 / 2 bytes; 1080x1920 gives 3,110,400.
                byte[] i420Bytes = new byte[width * height * 3 / 2];
                ImagePreProcess.RGBAToI420(rgbaBytes, width, height, i420Bytes);

                Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
                // Restricts the decoder to the QR formats that DecodeFormatManager supplies rather
                // than every barcode type.
                hints.put(DecodeHintType.POSSIBLE_FORMATS, new ArrayList<>(DecodeFormatManager.getQrCodeFormats()));

                DecodeCore decodeCore = new DecodeCore(hints);
                Result zxingResult = decodeCore.decode(i420Bytes, width, height, null, false);
                // A null result and empty text both count as a failed scan, so onScanSuccess only
                // ever receives non-empty text.
                if (zxingResult == null || TextUtils.isEmpty(zxingResult.getText())) {
                    listener.onScanFailed();
                    return;
                }
                listener.onScanSuccess(zxingResult.getText());
            }
        });
        scanThread.start();
    }

    /**
     * 将bitmap转化为 RGBA byte数组
     * @param bm
     * @return
     */
    private static byte[] bitmap2Bytes(Bitmap bm) {

        // Reads all pixels as packed ARGB ints, then writes them row by row into an RGBA array
        // cropped to multiples of six, dropping the leftover right-most columns and bottom rows.
        int w = bm.getWidth();
        int h = bm.getHeight();

        int[] bmpArray = new int[w * h];
        bm.getPixels(bmpArray, 0, w, 0, 0, w, h);

        // Example: a 1083x1925 bitmap becomes 1080x1920, so the array holds 1080 * 1920 * 4 =
        // 8,294,400 bytes.
        int multiple = 6;
        int tali_h = h % multiple;
        int width = w - w % multiple;
        int height = h - tali_h;
        byte[] byteArray = new byte[width * height * 4];

        for (int i = 0; i < height; i++) {
            for (int j = 0; j < width; j++) {
                // The source index uses the full width w as stride while the destination uses the
                // trimmed width, so each output row starts at the matching source row; red, green
                // and blue come from bits 16-23, 8-15 and 0-7.
                byteArray[(i * width + j) * 4] = (byte)((bmpArray[i * w + j] >> 16) & 0xFF);
                byteArray[(i * width + j) * 4 + 1] = (byte)((bmpArray[i * w + j] >> 8) & 0xFF);
                byteArray[(i * width + j) * 4 + 2] = (byte)(bmpArray[i * w + j] & 0xFF);
                // Alpha is always written as 255, so any transparency in the source is discarded.
                byteArray[(i * width + j) * 4 + 3] = (byte)255;
            }
        }
        return byteArray;
    }

    /**
     * 根据一串字符创建生成二维码并保存至本地
     * @param qrCodeContent 需要解析的内容
     * @param qrCodeWidth 生成二维码图片的宽度
     * @param qrCodeHeight 生成二维码图片的高度
     * @param filePath 保存文件的路径
     * @return
     */
    @Nullable
    public static boolean createQRCodeSaveFile(String qrCodeContent, int qrCodeWidth, int qrCodeHeight, String filePath) {

        // Uses the same defaults as the three-argument overload: UTF-8, error correction level H,
        // margin 2, black modules on white.
        Bitmap createQrCode = createQRCodeBitmap(qrCodeContent, qrCodeWidth, qrCodeHeight, "UTF-8",
                "H", "2", Color.BLACK, Color.WHITE);
        if (createQrCode == null) {
            return false;
        }

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 has no effect on the output.
        createQrCode.compress(Bitmap.CompressFormat.PNG, 100, baos);
        try {
            // The PNG bytes are wrapped in a stream because writeInputStreamToFile copies from a
            // stream, and it closes that stream itself.
            writeInputStreamToFile(new ByteArrayInputStream(baos.toByteArray()), filePath);
            return true;
        } catch (IOException e) {
            // Write failures, including a null filePath, are printed and reported as false.
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 根据一串字符创建二维码
     * @param qrCodeContent 二维码内容
     * @param qrCodeWidth 二维码图片的宽
     * @param qrCodeHeight 二维码图片的高
     * @return
     */
    @Nullable
    public static Bitmap createQRCodeBitmap(String qrCodeContent, int qrCodeWidth, int qrCodeHeight) {

        // Delegates to the full overload with UTF-8, error correction H, margin 2 and black
        // modules on a white background.
        return createQRCodeBitmap(qrCodeContent, qrCodeWidth, qrCodeHeight, "UTF-8",
                "H", "2", Color.BLACK, Color.WHITE);
    }

    /**
     * 根据一串字符创建二维码
     * @param qrCodeContent 二维码内容
     * @param qrCodeWidth 二维码图片的宽
     * @param qrCodeHeight 二维码图片的高
     * @param characterSet 编码方式
     * @param errorCorrectionLevel 容错率
     * @param margin 空白边距
     * @param foregroundColor 前景色
     * @param backgroundColor 背景色
     * @return
     */
    @Nullable
    public static Bitmap createQRCodeBitmap(String qrCodeContent, int qrCodeWidth, int qrCodeHeight, @Nullable String characterSet, @Nullable String errorCorrectionLevel, @Nullable String margin, @ColorInt int foregroundColor, @ColorInt int backgroundColor) {
        // Empty content or a size below 1 yields null.
        if (TextUtils.isEmpty(qrCodeContent) || qrCodeWidth <= 0 || qrCodeHeight <= 0) {
            return null;
        }

        try {
            // Hints are added only when given, so a null or empty argument leaves that setting to
            // the QRCodeWriter default.
            Hashtable<EncodeHintType, String> hst = new Hashtable<EncodeHintType, String>();
            if (!TextUtils.isEmpty(characterSet)) {
                hst.put(EncodeHintType.CHARACTER_SET, characterSet);
            }
            if (!TextUtils.isEmpty(errorCorrectionLevel)) {
                hst.put(EncodeHintType.ERROR_CORRECTION, errorCorrectionLevel);
            }
            if (!TextUtils.isEmpty(margin)) {
                hst.put(EncodeHintType.MARGIN, margin);
            }
            // QRCodeWriter scales the code into the requested size; the loops below read the
            // matrix over exactly the requested width and height.
            BitMatrix matrix = new QRCodeWriter().encode(qrCodeContent, BarcodeFormat.QR_CODE, qrCodeWidth, qrCodeHeight, hst);

            int[] pixels = new int[qrCodeWidth * qrCodeHeight];
            for (int y = 0; y < qrCodeHeight; y++) {
                for (int x = 0; x < qrCodeWidth; x++) {
                    // Set cells become foregroundColor and clear cells backgroundColor, stored
                    // row-major so index y * qrCodeWidth + x matches setPixels with a stride of
                    // qrCodeWidth.
                    if (matrix.get(x, y)) {
                        pixels[y * qrCodeWidth + x] = foregroundColor;
                    } else {
                        pixels[y * qrCodeWidth + x] = backgroundColor;
                    }
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(qrCodeWidth, qrCodeHeight, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, qrCodeWidth, 0, 0, qrCodeWidth, qrCodeHeight);
            return bitmap;
        } catch (WriterException e) {
            // Encoding failures, such as content too long for the chosen error correction level,
            // return null.
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 将InputStream 写入某个路径的文件
     * @param is
     * @param filePath
     * @throws IOException
     */
    private static void writeInputStreamToFile(InputStream is, String filePath) throws IOException {
        // A null path is turned into an IOException so the caller's single catch handles it.
        if (filePath == null) {
            throw new IOException("filePath is invalid");
        }
        File file = createWritableFileDeleteExist(filePath);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            // Copies in 8 KB chunks until read returns -1 at the end of the stream.
            byte[] buffer = new byte[8192];
            int len;
            while ((len = is.read(buffer)) != -1) {
                fos.write(buffer, 0, len);
            }
        } finally {
            // Both streams are closed even when copying fails; the input stream is closed here
            // too, so callers must not reuse it.
            if (fos != null) {
                fos.close();
            }
            if (is != null) {
                is.close();
            }
        }
    }

    /**
     * 创建文件并删除已经存在的文件
     * @param destFilePath
     * @return
     * @throws IOException
     */
    private static File createWritableFileDeleteExist(String destFilePath) throws IOException {
        // Missing parent directories are created and any existing file is removed first, so
        // createNewFile leaves an empty file at the path.
        File file = new File(destFilePath);
        File parent = file.getParentFile();
        if (!parent.exists()) {
            parent.mkdirs();
        }
        if (file.exists()) {
            deleteFileSafely(file);
        }
        file.createNewFile();
        return file;
    }

    /**
     * 删除文件
     * @param f
     */
    private static void deleteFileSafely(File f) {
        if (f != null) {
            // The file is moved to a name made from the current time in the same directory and
            // deleted under that name; if the rename fails, the original stays and the delete
            // targets an unused name.
            String tmpPath = f.getParent() + File.separator + System.currentTimeMillis();
            File to = new File(tmpPath);
            f.renameTo(to);
            to.delete();
        }
    }
}
