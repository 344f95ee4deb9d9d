// Stand-in for the maker's update plug-in com.aldemex.plugin.update (not served by any registry): only the
// members the app calls, written from its call sites.
package com.aldemex.plugin.update.util;

public class MCCUpdateUtils {

    /**
     * 比较点分版本号（"2.10.1" 与 "2.9"）：前者大返回 1，相同 0，小 -1；缺的段按 0，非数字段按 0
     */
    public static int compareVersion(String version1, String version2) {
        String[] a = version1 == null ? new String[0] : version1.trim().split("\\.");
        String[] b = version2 == null ? new String[0] : version2.trim().split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? number(a[i]) : 0;
            int y = i < b.length ? number(b[i]) : 0;
            if (x != y) {
                return x > y ? 1 : -1;
            }
        }
        return 0;
    }

    private static int number(String part) {
        try {
            return Integer.parseInt(part.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
