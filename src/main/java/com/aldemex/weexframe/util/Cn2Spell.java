/*
 * Turns Chinese text into lowercase pinyin without tones using pinyin4j, character by character.
 * Characters pinyin4j has no reading for are copied unchanged.
 */
package com.aldemex.weexframe.util;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字转拼音：每个汉字换成其(第一个读音的)小写无声调拼音，其他字符原样保留，如 "张三a" → "zhangsana"
 */
public class Cn2Spell {

    public static String getPinYin(String text) {
        // null yields an empty string rather than an exception.
        if (text == null) {
            return "";
        }
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        // WITH_V writes ü as v, so 绿 becomes "lv".
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
        StringBuilder builder = new StringBuilder();
        for (char c : text.toCharArray()) {
            // Stays null for characters with no pinyin, which then fall through to being copied
            // as-is.
            String[] spells = null;
            try {
                spells = PinyinHelper.toHanyuPinyinStringArray(c, format);
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                // 固定的格式组合，不会发生
            }
            // For a character with several readings, only the first one in pinyin4j's list is
            // used.
            builder.append(spells == null || spells.length == 0 ? String.valueOf(c) : spells[0]);
        }
        return builder.toString();
    }
}
