package com.aldemex.vhome.utils;

import java.nio.charset.Charset;

/**
 * 常用编码
 */
public class Charsets {
    /**
     * UTF-8: eight-bit UCS Transformation Format.
     */
    public static final Charset UTF_8 = Charset.forName("UTF-8");
    /**
     * Holds only constants and cannot be instantiated.
     */
    private Charsets() {}
}
