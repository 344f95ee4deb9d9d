// Stand-in for the Tencent IM SDK (old API), backed by the in-memory IMStore.
package com.tencent.imsdk;

public enum TIMImageType {
    Original, Thumb, Large
}
