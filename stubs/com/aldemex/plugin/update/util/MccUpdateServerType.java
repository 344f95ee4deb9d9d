// Stand-in for the maker's update plug-in com.aldemex.plugin.update (not served by any registry): only the
// members the app calls, written from its call sites.
package com.aldemex.plugin.update.util;

/** 更新服务器：测试 / 正式 */
public enum MccUpdateServerType {
    SERVER_TEST, SERVER_RELEASE
}
