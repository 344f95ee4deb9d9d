/*
 * Holds the parameters for starting a live player, parsed from a JSON string as either an iot
 * source or an RTMP URL source. The object is Parcelable, so it can be passed between components.
 * Validity depends only on which id field is non-empty, so calling both setters leaves one object
 * holding both kinds, with title taken from the last successful parse. writeToParcel and the
 * Parcel constructor must keep the same field order, or every later field is read back shifted.
 */
package com.aldemex.vhome.link.module;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.aldemex.vhome.utils.Charsets;

public class LivePlayerParams implements Parcelable {

    /**
     * The argument is parsed as JSON with rtmpUrl, title and encryption keys, not used as a bare
     * URL. An empty string returns an object for which isValidPlayerParms() is false.
     */
    public static LivePlayerParams createUrlSourcePlayer(String urlDataSource) {
        LivePlayerParams livePlayerParams = new LivePlayerParams();
        livePlayerParams.setRtmpRulDataSource(urlDataSource);
        return livePlayerParams;
    }

    public boolean isValidPlayerParms() {
        return isIotPlayer() || isRtmpUrlPlayer();
    }

    public boolean isIotPlayer() {
        return !TextUtils.isEmpty(iotId);
    }

    public boolean isRtmpUrlPlayer() {
        return !TextUtils.isEmpty(rtmpUrl);
    }

    public void setIotDataSource(String dataSource) {
        if (TextUtils.isEmpty(dataSource)) {
            return;
        }

        // Parse errors are printed and swallowed. Fields assigned before the failure keep their
        // new values and the rest keep their old ones.
        try {
            JSONObject jsonObject = JSON.parseObject(dataSource);
            iotId = jsonObject.getString("iotid");
            title = jsonObject.getString("title");

            // Any streamType other than Sub maps to 0, including a missing one. For example,
            // "Main" gives 0, "Sub" gives 1 and "Aux" gives 0.
            String type = jsonObject.getString("streamType");
            if ("Main".equals(type)) {
                iotStreamType = 0;
            } else if ("Sub".equals(type)) {
                iotStreamType = 1;
            } else {
                iotStreamType = 0;
            }

            // fastjson's getIntValue returns 0 for a missing key, so an absent isEncrypt means not
            // encrypted and an absent encryptType stores 0.
            iotRelayEncrypted = jsonObject.getIntValue("isEncrypt") == 1;
            isIotRelayEncryptType = jsonObject.getIntValue("encryptType");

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
            rtmpUrl = jsonObject.getString("rtmpUrl");
            title = jsonObject.getString("title");

            isRtmpEncrypt = jsonObject.getIntValue("isEncrypt") == 1;
            String encryptIv = jsonObject.getString("encryptIv");
            // The IV and key are kept as the UTF-8 bytes of the strings, not decoded. When either
            // is missing or empty, the previous array (null by default) stays.
            if (!TextUtils.isEmpty(encryptIv)) {
                rtmpDecryptIv = encryptIv.getBytes(Charsets.UTF_8);
            }
            String encryptKey = jsonObject.getString("encryptKey");
            if (!TextUtils.isEmpty(encryptKey)) {
                rtmpDecryptKey = encryptKey.getBytes(Charsets.UTF_8);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String iotId;
    private int iotStreamType;
    private boolean iotRelayEncrypted;
    private int isIotRelayEncryptType;

    private String rtmpUrl;
    private byte[] rtmpDecryptIv;
    private byte[] rtmpDecryptKey;
    private boolean isRtmpEncrypt;
    private String title;

    public String getIotId() {
        return iotId;
    }

    public int getIotStreamType() {
        return iotStreamType;
    }

    public boolean isIotRelayEncrypted() {
        return iotRelayEncrypted;
    }

    public int getIsIotRelayEncryptType() {
        return isIotRelayEncryptType;
    }

    public String getRtmpUrl() {
        return rtmpUrl;
    }

    public byte[] getRtmpDecryptIv() {
        return rtmpDecryptIv;
    }

    public byte[] getRtmpDecryptKey() {
        return rtmpDecryptKey;
    }

    public boolean isRtmpEncrypt() {
        return isRtmpEncrypt;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here must match the Parcel constructor exactly. Booleans are written as a
        // single byte, 1 or 0.
        dest.writeString(this.title);
        dest.writeString(this.iotId);
        dest.writeInt(this.iotStreamType);
        dest.writeByte(this.iotRelayEncrypted ? (byte) 1 : (byte) 0);
        dest.writeInt(this.isIotRelayEncryptType);
        dest.writeString(this.rtmpUrl);
        dest.writeByteArray(this.rtmpDecryptIv);
        dest.writeByteArray(this.rtmpDecryptKey);
        dest.writeByte(this.isRtmpEncrypt ? (byte) 1 : (byte) 0);
    }

    public LivePlayerParams() {
    }

    protected LivePlayerParams(Parcel in) {
        this.title = in.readString();
        this.iotId = in.readString();
        this.iotStreamType = in.readInt();
        this.iotRelayEncrypted = in.readByte() != 0;
        this.isIotRelayEncryptType = in.readInt();
        this.rtmpUrl = in.readString();
        // createByteArray gives back null for an array that writeByteArray wrote as null, so unset
        // IV and key survive the round trip as null.
        this.rtmpDecryptIv = in.createByteArray();
        this.rtmpDecryptKey = in.createByteArray();
        this.isRtmpEncrypt = in.readByte() != 0;
    }

    public static final Creator<LivePlayerParams> CREATOR = new Creator<LivePlayerParams>() {
        @Override
        public LivePlayerParams createFromParcel(Parcel source) {
            return new LivePlayerParams(source);
        }

        @Override
        public LivePlayerParams[] newArray(int size) {
            return new LivePlayerParams[size];
        }
    };
}
