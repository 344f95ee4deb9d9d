/*
 * Returns a persistent custom device ID, kept in the same hidden file path under both the app's
 * private files directory and external storage. The private copy is read first and takes
 * precedence. A new code comes from DeviceModuleTools.getDeviceCode only when the private copy is
 * empty and, with storage permission, the external copy is empty too. When storage permission is
 * granted, the chosen ID is written back so that both locations end up holding it. Without that
 * permission, only the private file is read or written.
 */
package com.wx.aldemex.core.util;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.wx.aldemex.core.permission.WeexPermissionManager;

import java.io.File;

/**
 * 通用方法
 */
public class WeexCommonUtil {

    private static final String SAVE_DEVICES_SAVE_PATH = "data/.device";
    private static final String SAVE_DEVICE_FILE_NAME = ".95993dab79dcf8278b3b2bb8aa7db0d2fa";

    public static String getCustomDevicesId(Context context) {
        String filesPath = context.getFilesDir() + File.separator + SAVE_DEVICES_SAVE_PATH + File.separator + SAVE_DEVICE_FILE_NAME;
        // 应用物理目录中的唯一标识
        String filesDeviceId = null;
        File filesDeviceFile = new File(filesPath);
        if (filesDeviceFile.exists() && filesDeviceFile.isFile()) {
            filesDeviceId = WeexFileUtil.readFile2String(filesDeviceFile);
        }
        // 是否允许访问存储权限
        boolean isAllowCard = WeexPermissionManager.getInstance().checkPermissions(context, WeexPermissionManager.STORAGE_PERMISSIONS);

        // The external path is always built, but it is only read or written when isAllowCard is
        // true.
        String cardPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + SAVE_DEVICES_SAVE_PATH + File.separator + SAVE_DEVICE_FILE_NAME;
        // SD卡中的唯一标识
        String cardDeviceId = null;
        if (isAllowCard) {
            File cardDeviceFile = new File(cardPath);
            if (cardDeviceFile.exists() && cardDeviceFile.isFile()) {
                cardDeviceId = WeexFileUtil.readFile2String(cardDeviceFile);
            }
        }
        // 未允许访问存储权限
        if (!isAllowCard) {
            if (TextUtils.isEmpty(filesDeviceId)) {
                filesDeviceId = DeviceModuleTools.getDeviceCode(context);
                WeexFileUtil.writeString2File(filesDeviceId, filesPath);
            }
            return filesDeviceId;
        }
        // 允许访问存储权限
        // SD卡中没有存储号，希望返回filesDeviceId. 顺便将filesDeviceId存储到存储卡中
        if (TextUtils.isEmpty(cardDeviceId)) {
            if (TextUtils.isEmpty(filesDeviceId)) {
                filesDeviceId = DeviceModuleTools.getDeviceCode(context);
                // 只有不存在filesDeviceId，才存
                WeexFileUtil.writeString2File(filesDeviceId, filesPath);
            }
            // 存储
            WeexFileUtil.writeString2File(filesDeviceId, cardPath);
            return filesDeviceId;
        }
        // filesDeviceId不存在时，存储并返回cardDeviceId
        if (TextUtils.isEmpty(filesDeviceId)) {
            WeexFileUtil.writeString2File(cardDeviceId, filesPath);
            return cardDeviceId;
        }
        if (cardDeviceId.equals(filesDeviceId)) {
            return filesDeviceId;
        }
        // 两者不一致时，用filesDeviceId覆盖SD卡中的存储
        WeexFileUtil.writeString2File(filesDeviceId, cardPath);
        return filesDeviceId;

    }

}
