// Stand-in for the Tencent IM SDK (old API), backed by the in-memory IMStore.
package com.tencent.imsdk;

public enum TIMElemType {
    Invalid, Text, Image, Sound, Custom, File, GroupTips, Face, GroupSystem, Video, UGC
}
