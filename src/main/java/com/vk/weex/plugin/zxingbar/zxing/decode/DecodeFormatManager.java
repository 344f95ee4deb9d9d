/*
 * Supplies the formats the decoder looks for: only QR codes, as a new EnumSet on each call, so
 * callers may change it.
 */
package com.vk.weex.plugin.zxingbar.zxing.decode;

import com.google.zxing.BarcodeFormat;

import java.util.Collection;
import java.util.EnumSet;

/**
 * 解码格式
 */
public final class DecodeFormatManager {

    private DecodeFormatManager() {
    }

    public static Collection<BarcodeFormat> getQrCodeFormats() {
        return EnumSet.of(BarcodeFormat.QR_CODE);
    }
}
