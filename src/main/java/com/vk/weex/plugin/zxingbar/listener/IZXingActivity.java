/*
 * Contract a scan screen implements so other code can reach its handler, camera manager, activity
 * and crop rectangle, and hand it decoded results.
 */
package com.vk.weex.plugin.zxingbar.listener;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Handler;

import com.google.zxing.Result;
import com.vk.weex.plugin.zxingbar.zxing.camera.CameraManager;

/**
 * 扫码界面需要提供给解码流程的接口
 */

public interface IZXingActivity {

    Handler getHandler();

    void handleDecode(Result rawResult);

    CameraManager getCameraManager();

    Activity getActivity();

    Rect getCropRect();
}
