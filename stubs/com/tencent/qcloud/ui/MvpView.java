// Stand-in for the Tencent IM demo UI library (com.tencent.qcloud.ui), its views built in code.
package com.tencent.qcloud.ui;

public interface MvpView {
}
