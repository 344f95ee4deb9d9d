package com.aldemex.weexframe.qrcode;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/**
 * QrCodeActivity.handleScanResult decodes a scanned TLV code and sends the content of its "02"
 * (online content) item to the server; anything else is not TLV and is handled as plain text.
 */
public class QrCharHelperTest {

    @Test
    public void tlvCodeGivesItsItemsAndTheOnlineContent() {
        String[][] data = QrCharHelper.readQr("0102ab0211https://x.y");
        assertArrayEquals(new String[]{"01", "02"}, data[0]);
        assertArrayEquals(new String[]{"0102ab", "0211https://x.y"}, data[1]);
        assertEquals("https://x.y", QrCharHelper.tlv2Str(data[1][1]));
    }

    @Test
    public void nonTlvTextIsNull() {
        assertNull(QrCharHelper.readQr("hello"));
        assertNull(QrCharHelper.readQr("https://www.example.com/a?wx_tpl=b"));
        // a length past the end of the code
        assertNull(QrCharHelper.readQr("0109abc"));
        assertNull(QrCharHelper.tlv2Str("0209abc"));
    }
}
