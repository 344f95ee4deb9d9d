/*
 * Holds the parameters for playing recorded video, parsed from JSON as either an iot source or an
 * RTMP URL source. An iot source counts as valid only when iotSourceType is "file" or "time". That
 * type decides which extra fields are read: a file name, or a start and end time in seconds plus a
 * seek offset in milliseconds. Parse failures are printed and swallowed, leaving a partly filled
 * object.
 */
package com.aldemex.vhome.link.module;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.aldemex.vhome.utils.Charsets;

public class VodPlayerParams {

    public boolean isValidPlayerParms() {
        return isIotPlayer() || isRtmpUrlPlayer();
    }

    /**
     * A non-empty iotId alone is not enough. For example, iotSourceType "clip" makes this false
     * even with an id set.
     */
    public boolean isIotPlayer() {
        return !TextUtils.isEmpty(iotId) && (isIotSourceFile() || isIotSourceTime());
    }

    public boolean isRtmpUrlPlayer() {
        return !TextUtils.isEmpty(rtmpUrl);
    }

    public void setIotDataSource(String dataSource) {
        if (TextUtils.isEmpty(dataSource)) {
            return;
        }

        try {
            JSONObject jsonObject = JSON.parseObject(dataSource);
            iotId = jsonObject.getString("iotid");
            title = jsonObject.getString("title");
            iotRelayEncrypted = jsonObject.getIntValue("isEncrypt") == 1;
            isIotRelayEncryptType = jsonObject.getIntValue("encryptType");
            iotSourceType = jsonObject.getString("iotSourceType");

            // iotSourceType must be assigned before these checks because both predicates read that
            // field. Fields belonging to the other source type keep their earlier values.
            if (isIotSourceFile()) {
                fileName = jsonObject.getString("vodFileName");
            } else if (isIotSourceTime()) {
                beginTimeInS = jsonObject.getIntValue("vodStartTime");
                endTimeInS = jsonObject.getIntValue("vodEndTime");
                // Missing keys store 0 in the time and seek fields.
                seekToPositionInMs = jsonObject.getIntValue("seekToPositionInMs");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void setRtmpRulDataSource(String dataSource) {
        if (TextUtils.isEmpty(dataSource)) {
            return;
        }

        try {
            JSONObject jsonObject = JSON.parseObject(dataSource);

            // rtmpUrl is read last here, so a failure partway through can leave the encryption
            // fields set while rtmpUrl, and so isRtmpUrlPlayer(), is unchanged.
            isRtmpEncrypt = jsonObject.getIntValue("isEncrypt") == 1;
            String encryptIv = jsonObject.getString("encryptIv");
            if (!TextUtils.isEmpty(encryptIv)) {
                // Stored as the UTF-8 bytes of the string. An empty or missing value keeps the
                // earlier array.
                rtmpDecryptIv = encryptIv.getBytes(Charsets.UTF_8);
            }
            String encryptKey = jsonObject.getString("encryptKey");
            if (!TextUtils.isEmpty(encryptKey)) {
                rtmpDecryptKey = encryptKey.getBytes(Charsets.UTF_8);
            }
            rtmpUrl = jsonObject.getString("rtmpUrl");
            title = jsonObject.getString("title");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String fileName;
    private int beginTimeInS;

    private String iotId;
    private String iotSourceType;
    private int isIotRelayEncryptType;

    private boolean iotRelayEncrypted;
    private byte[] rtmpDecryptKey;

    private boolean isRtmpEncrypt;
    private String rtmpUrl;

    private byte[] rtmpDecryptIv;
    private long seekToPositionInMs;

    private String title;
    private int endTimeInS;

    public String getIotId() {
        return iotId;
    }

    public int getIsIotRelayEncryptType() {
        return isIotRelayEncryptType;
    }

    public boolean isIotRelayEncrypted() {
        return iotRelayEncrypted;
    }

    public byte[] getRtmpDecryptKey() {
        return rtmpDecryptKey;
    }

    public boolean isRtmpEncrypt() {
        return isRtmpEncrypt;
    }

    public String getRtmpUrl() {
        return rtmpUrl;
    }

    public byte[] getRtmpDecryptIv() {
        return rtmpDecryptIv;
    }

    public String getTitle() {
        return title;
    }

    public long getSeekToPositionInMs() {
        return seekToPositionInMs;
    }

    public int getEndTimeInS() {
        return endTimeInS;
    }

    public boolean isIotSourceTime() {
        return "time".equals(iotSourceType);
    }

    public boolean isIotSourceFile() {
        return "file".equals(iotSourceType);
    }

    public int getBeginTimeInS() {
        return beginTimeInS;
    }

    public String getFileName() {
        return fileName;
    }
}
