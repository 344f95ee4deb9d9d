package com.aldemex.weexframe.business.message;

import java.util.regex.Pattern;

/**
 * IM 消息的公共常量
 */
public class IMMessageUtil {

    /**
     * 金额输入只允许数字和小数点
     */
    public static final Pattern mPattern = Pattern.compile("[0-9.]*");

    /**
     * 红包类型：拼手气(总金额) / 普通(单个金额)
     */
    public enum RedPacketType {
        LUCK, NORMAL
    }
}
