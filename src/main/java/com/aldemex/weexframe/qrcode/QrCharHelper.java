/*
 * Parses tag-length-value codes made of entries laid end to end. readQr walks the whole code and
 * readLength checks every entry before any substring is taken, so malformed input yields null
 * rather than an exception. tlv2Str then strips the header from one entry returned by readQr.
 */
package com.aldemex.weexframe.qrcode;

/**
 * 车联码（TLV 格式）的解析。一条数据为：两位标签 + 两位十进制长度 + 该长度的内容，整个码由若干条首尾相接组成。
 */
public class QrCharHelper {

    /**
     * 解析整个码。返回两行：第 0 行为各条的标签，第 1 行为各条原文（标签 + 长度 + 内容）；
     * 不是 TLV 格式（长度不是数字、超出剩余内容或没有数据）时返回 null
     */
    public static String[][] readQr(String content) {
        // Fewer than four characters cannot hold even one tag and length, so empty input is
        // rejected here.
        if (content == null || content.length() < 4) {
            return null;
        }
        java.util.List<String> tags = new java.util.ArrayList<>();
        java.util.List<String> items = new java.util.ArrayList<>();
        int index = 0;
        // Each pass consumes exactly 4 + length characters; since readLength rejects any entry
        // running past the end, the loop stops exactly at content.length().
        while (index < content.length()) {
            int length = readLength(content, index);
            if (length < 0) {
                return null;
            }
            tags.add(content.substring(index, index + 2));
            // For "0103abc0200" the tags are ["01","02"] and the items are ["0103abc","0200"].
            items.add(content.substring(index, index + 4 + length));
            index += 4 + length;
        }
        return new String[][]{tags.toArray(new String[0]), items.toArray(new String[0])};
    }

    /**
     * 一条数据的内容（去掉标签和长度）；不是一条完整的数据时返回 null
     */
    public static String tlv2Str(String tlv) {
        if (tlv == null) {
            return null;
        }
        int length = readLength(tlv, 0);
        // Extra characters are rejected: "0103abcd" declares 3 but has 8 characters instead of 7,
        // so the result is null.
        if (length < 0 || tlv.length() != 4 + length) {
            return null;
        }
        return tlv.substring(4);
    }

    /**
     * index 处一条数据的内容长度；标签或长度不完整、长度不是数字或超出剩余内容时为 -1
     */
    private static int readLength(String content, int index) {
        if (index + 4 > content.length()) {
            return -1;
        }
        char high = content.charAt(index + 2);
        char low = content.charAt(index + 3);
        if (high < '0' || high > '9' || low < '0' || low > '9') {
            return -1;
        }
        // Two decimal digits limit one entry's content to 0 to 99 characters.
        int length = (high - '0') * 10 + (low - '0');
        return index + 4 + length > content.length() ? -1 : length;
    }
}
