/*
 * Builds a device fingerprint from three values, the Wi-Fi MAC address, the phone device ID and
 * the CPU serial, and hashes them together with MD5 into a 32-character lowercase hex string. Each
 * value is fetched in its own try block, so a failure leaves only that slot null, and the hash
 * step treats null as an empty string. The MAC fallback and the CPU serial lookup both read small
 * system files through the shared readFileContent helper.
 */
package com.wx.aldemex.core.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.wx.aldemex.core.permission.WeexPermissionManager;

import java.io.File;
import java.io.FileInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

class DeviceModuleTools {

    /**
     * The slots are filled in a fixed order: MAC, then device ID, then CPU serial. Changing that
     * order, or what goes into a slot, changes the digest produced for the same device.
     */
    protected static String getDeviceCode(Context context) {
        String[] info = new String[3];
        try {
            //wifi mac地址
            info[0] = getMacAddress(context);
        } catch (Exception e) {
            e.printStackTrace();

        }
        try {
            //IMEI（imei）
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Without the phone-state permission the slot holds the literal "unknown". Such
            // devices are then told apart only by MAC and CPU serial.
            if (WeexPermissionManager.getInstance().checkPermissions(context, WeexPermissionManager.PHONE_STATE_PERMISSIONS)) {
                info[1] = tm.getDeviceId();
            } else {
                info[1] = "unknown";
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            //CPU序列号
            info[2] = getCPUSerial();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return getMD5Code(info);
    }

    /**
     * WifiManager is asked first. Any exception there leaves mac null, so the file fallback below
     * runs.
     */
    private static String getMacAddress(Context context) {
        String mac = null;
        try {
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi.getConnectionInfo();
            mac = info.getMacAddress();
        } catch (Exception e) {
        }
        // Runs when the API gives null or this fixed value. readFileContent returns "" rather than
        // null, so trim never sees null, and a missing file yields an empty MAC.
        if (mac == null || "02:00:00:00:00:00".equals(mac)) {
            mac = readFileContent("/sys/class/net/wlan0/address").trim();
        }
        return mac;
    }

    /**
     * Does a single read into an 8 KB buffer, so only the bytes that call returns are decoded as
     * UTF-8. Gives "" when the file is missing, empty or unreadable.
     */
    private static String readFileContent(String filePath) {
        String content = "";
        try {
            File fileRead = new File(filePath);
            if (fileRead.exists()) {
                FileInputStream fs = new FileInputStream(filePath);
                byte[] buffer = new byte[1024 * 8];
                int length = fs.read(buffer);
                if (length > 0) {
                    content = new String(buffer, 0, length, "utf-8");
                }
                fs.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return content;
    }

    private static String getCPUSerial() {
        // Stays at sixteen zeros when the file cannot be read or has no line starting with Serial.
        String cpuSerial = "0000000000000000";
        try {
            String content = readFileContent("/proc/cpuinfo");
            if (content != null && content.length() > 0) {
                String[] lines = content.split("\n");
                for (int i = 0; i < lines.length; i++) {
                    if (lines[i].startsWith("Serial")) {
                        // Keeps the text after the first colon, so "Serial\t: abc123" gives
                        // "abc123". With no colon, indexOf is -1 and the whole line is kept.
                        cpuSerial = lines[i].substring(lines[i].indexOf(":") + 1, lines[i].length()).trim();
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cpuSerial;
    }

    //md5摘要
    private static String getMD5Code(String[] array) {
        // Gives null for a null or empty array; otherwise always hashes, even if every slot is
        // null.
        if (array == null || array.length == 0) return null;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.reset();
            // Values are fed in one after another with no separator between them.
            for (String str : array) {
                if (str == null) {
                    str = "";
                }
                md.update(str.getBytes());
            }
            byte[] bytes = md.digest();
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < bytes.length; i++) {
                // Masks the signed byte to 0..255 and pads it to two digits, so 0x0a becomes "0a",
                // not "a". This keeps the 16-byte digest at exactly 32 hex characters.
                int b = 0xff & bytes[i];
                if (b < 0x10)
                    sb.append("0");
                sb.append(Integer.toHexString(b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return null;
    }
}
