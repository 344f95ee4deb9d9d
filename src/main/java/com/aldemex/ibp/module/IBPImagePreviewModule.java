/*
 * Weex module that forwards each call, together with its SDK instance, to the shared IBPImageTools
 * object. Permission results are forwarded as well as previews, so the tool that asked for a
 * permission receives the answer.
 */
package com.aldemex.ibp.module;

import com.aldemex.ibp.impl.IBPImageTools;

import org.apache.weex.annotation.JSMethod;
import org.apache.weex.common.WXModule;

/**
 * Weex 模块 "imagePreview"（组装式微件的图片预览），由 ApplicationHelper 注册：由 IBPImageTools 打开预览
 */
public class IBPImagePreviewModule extends WXModule {

    /**
     * 预览一组图片（JSON 数组），从第 index 张开始；没有存储权限时先申请
     */
    @JSMethod(uiThread = true)
    public void previewForIndex(Object params, int index) {
        IBPImageTools.getInstance().previewForIndex(mWXSDKInstance, params, index);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        IBPImageTools.getInstance().requestPermissionsResult(mWXSDKInstance, requestCode, permissions, grantResults);
    }
}
