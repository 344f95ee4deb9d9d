// Stand-in for the maker's update plug-in com.aldemex.plugin.update (not served by any registry): only the
// members the app calls, written from its call sites.
package com.aldemex.plugin.update.util;

/** 打包环境 */
public enum MccPackageEnvType {
    PACKAGE_DEV, PACKAGE_TEST, PACKAGE_RELEASE, PACKAGE_UAT
}
