/*
 * Formats an AMapLocation as a one-line Chinese text.
 */
package org.solmera.plugin.amap;

import com.amap.api.location.AMapLocation;

/**
 * 定位结果的文字描述
 */
public class Utils {

    public static String getLocationStr(AMapLocation location) {
        // A null location gives null, not an empty string.
        if (location == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        // Error code 0 means success, and the text then lists type, longitude, latitude, accuracy
        // and address. Any other code produces the code and the error info instead.
        if (location.getErrorCode() == 0) {
            sb.append("定位成功 类型:").append(location.getLocationType())
                    .append(" 经度:").append(location.getLongitude())
                    .append(" 纬度:").append(location.getLatitude())
                    .append(" 精度:").append(location.getAccuracy())
                    .append(" 地址:").append(location.getAddress());
        } else {
            sb.append("定位失败 错误码:").append(location.getErrorCode())
                    .append(" 错误信息:").append(location.getErrorInfo());
        }
        return sb.toString();
    }
}
