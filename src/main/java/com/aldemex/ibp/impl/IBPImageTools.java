/*
 * A process-wide instance opens a media picker or an image preview for a Weex page, asking for
 * storage permission first on Android 6.0 and above. openGallery and the public previewForIndex
 * save their arguments (media type, selection limit, path list, start index) in fields before
 * checking permission. If permission has to be requested, the host forwards the result to
 * requestPermissionsResult, which resumes the same action from those saved fields. Picker results
 * come back through onSelectImageResult, matched by the picker request code. Because the fields
 * are shared, a new call replaces the saved arguments of any pending one.
 */
package com.aldemex.ibp.impl;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;

import com.alibaba.fastjson.JSONArray;
import com.bellelia.utils.permission.PermissionManager;
import com.aldemex.weexframe.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.weex.WXSDKInstance;
import org.solmera.plugin.image.media.Matisse;
import org.solmera.plugin.image.media.MimeType;
import org.solmera.plugin.image.media.PhotoPreview;
import org.solmera.plugin.image.media.SelectionCreator;
import org.solmera.plugin.image.media.engine.impl.GlideEngine;

public class IBPImageTools {
    /**
     * Both the upper limit and the fallback for how many items can be selected.
     */
    private final int DEFAULT_SELECT_MAX_COUNT = 9;
    private static final int REQUEST_IMAGE_PICKER = 8888;//文件选择回调
    /**
     * Request code for the storage permission asked before opening the picker;
     * requestPermissionsResult matches it to resume launchAction.
     */
    public static final int REQUEST_GET_PERMISSION_OPEN = 8889;//读写文件权限
    /**
     * Request code for the storage permission asked before previewing; requestPermissionsResult
     * matches it to resume the preview.
     */
    private static final int REQUEST_GET_PERMISSION_PREVIEW = 8890;//预览图片读取权限

    private static IBPImageTools instance;

    public static synchronized IBPImageTools getInstance() {
        if (instance == null) {
            instance = new IBPImageTools();
        }
        return instance;
    }

    /**
     * Media filter used by launchAction: 1 images, 2 videos, 3 both, and any other value behaves
     * like 1.
     */
    private int mType = 1;
    private int mPhotoCount = DEFAULT_SELECT_MAX_COUNT;

    /**
     * Saved start index and path list survive a permission request so the preview can resume with
     * the same arguments.
     */
    private int mShowIndex;
    private Object mParams;

    private IBPImageTools() {

    }

    public boolean openGallery(WXSDKInstance wxSDKInstance, int type, int photoCount) {
        if (wxSDKInstance == null || wxSDKInstance.getContext() == null)
            return false;

        if (!(wxSDKInstance.getContext() instanceof Activity))
            return false;

        this.mType = type;
        // Out-of-range counts fall back to the maximum, e.g. 0 or 12 gives 9, while 5 stays 5.
        if (photoCount > 0 && photoCount <= DEFAULT_SELECT_MAX_COUNT) {
            mPhotoCount = photoCount;
        } else {
            mPhotoCount = DEFAULT_SELECT_MAX_COUNT;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//安卓6.0以上
            if (PermissionManager.getInstance().checkPermissions(wxSDKInstance.getContext(), PermissionManager.STORAGE_PERMISSIONS)) {//有权限直接打开相册
                launchAction(wxSDKInstance);
            } else {//没权限，申请权限
                PermissionManager.getInstance().requestDevicesPermissions((Activity) wxSDKInstance.getContext(),
                        "打开相册需要获取您的存储卡权限", PermissionManager.STORAGE_PERMISSIONS, REQUEST_GET_PERMISSION_OPEN);
            }
        } else {
            launchAction(wxSDKInstance);
        }

        return true;
    }

    /**
     * Expects params to be a JSONArray of image paths; any other non-null object passes these
     * checks and returns true, but previewAction then shows nothing.
     */
    public boolean previewForIndex(WXSDKInstance wxSDKInstance, Object params, int showIndex) {
        if (params == null)
            return false;

        if (wxSDKInstance == null || wxSDKInstance.getContext() == null)
            return false;

        if (!(wxSDKInstance.getContext() instanceof Activity))
            return false;

        this.mParams = params;
        this.mShowIndex = showIndex;
        previewForIndex(wxSDKInstance);

        return true;
    }

    /**
     * Shared by the public entry and by requestPermissionsResult after a grant, so permission is
     * checked again each time.
     */
    private void previewForIndex(WXSDKInstance wxSDKInstance) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//安卓6.0以上
            if (PermissionManager.getInstance().checkPermissions(
                    wxSDKInstance.getContext(), PermissionManager.STORAGE_PERMISSIONS)) {//有权限直接预览
                previewAction(wxSDKInstance);
            } else {//没权限，申请权限
                if (wxSDKInstance.getContext() instanceof Activity) {
                    PermissionManager.getInstance().requestDevicesPermissions((Activity) wxSDKInstance.getContext(),
                            "预览图片需要获取存储卡权限", PermissionManager.STORAGE_PERMISSIONS, REQUEST_GET_PERMISSION_PREVIEW);
                }
            }
        } else {
            previewAction(wxSDKInstance);
        }
    }

    /**
     * Builds the picker from the saved mType and mPhotoCount, so it must run after openGallery has
     * set them.
     */
    private void launchAction(WXSDKInstance wxSDKInstance) {
        String authority = wxSDKInstance.getContext().getPackageName() + ".image.provider";
        Matisse matisse = Matisse.from((Activity) wxSDKInstance.getContext());
        SelectionCreator selectionCreator = null;
        if (mType == 1) {
            selectionCreator = matisse.choose(MimeType.ofImage(), false);
            selectionCreator.showSingleMediaType(true);
        } else if (mType == 2) {
            selectionCreator = matisse.choose(MimeType.ofVideo(), false);
            selectionCreator.showSingleMediaType(true);
        } else if (mType == 3) {
            selectionCreator = matisse.choose(MimeType.ofAll(), false);
            selectionCreator.showSingleMediaType(false);
        } else {
            selectionCreator = matisse.choose(MimeType.ofImage(), false);
            selectionCreator.showSingleMediaType(true);
        }

        // Single-type filtering, no counted selection and no original-size option; selected items
        // return with REQUEST_IMAGE_PICKER to onSelectImageResult.
        selectionCreator.theme(R.style.Matisse_Dracula)
                .countable(false)
                .maxSelectable(mPhotoCount)
                .originalEnable(false)
                .imageEngine(new GlideEngine())
                .forResult(mType, REQUEST_IMAGE_PICKER);
    }

    private void previewAction(WXSDKInstance wxSDKInstance) {
        if (mParams instanceof JSONArray) {
            JSONArray paramsArray = (JSONArray) mParams;

            // The context is checked again because this also runs from the permission callback.
            if (wxSDKInstance.getContext() == null)
                return;

            if (!(wxSDKInstance.getContext() instanceof Activity))
                return;

            ArrayList<String> list = new ArrayList(paramsArray.size());
            //数组合法性检查，全部转成string类型
            for (int i = 0; i < paramsArray.size(); i++) {
                // getString turns each element into text, so non-string entries such as numbers
                // are still accepted.
                list.add(paramsArray.getString(i));
            }

            //防止参数不合法，做一层保护
            mShowIndex = Math.min(list.size() - 1, mShowIndex);
            // Together with the min above, clamps the index into the list, e.g. with 3 paths 7
            // becomes 2 and -1 becomes 0; an empty array yields 0.
            mShowIndex = Math.max(0, mShowIndex);

            PhotoPreview.builder()
                    .setPhotos(list)
                    .setShowDeleteButton(false)
                    .setCurrentItem(mShowIndex)
                    .start((Activity) wxSDKInstance.getContext());
        }
    }

    /**
     * Returns true for either storage request code, granted or denied, so the caller can pass
     * other codes to other handlers.
     */
    public boolean requestPermissionsResult(WXSDKInstance wxSDKInstance, int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_GET_PERMISSION_OPEN) {
            if (PermissionManager.getInstance().checkPermissions(wxSDKInstance.getContext(),
                    PermissionManager.STORAGE_PERMISSIONS)) {
                IBPImageTools.getInstance().launchAction(wxSDKInstance);
            } else {
                IBPWeexUtil.openNotifySetPositioningPermissionsDialog((Activity) wxSDKInstance.getContext(),
                        "请打开【存储权限】开关，并重试选择文件操作");
            }

            return true;
        }

        if (requestCode == REQUEST_GET_PERMISSION_PREVIEW) {
            if (PermissionManager.getInstance().checkPermissions(wxSDKInstance.getContext(),
                    PermissionManager.STORAGE_PERMISSIONS)) {//有权限直接预览
                // Resumes through the overload so the saved mParams and mShowIndex are used and
                // permission is checked once more.
                previewForIndex(wxSDKInstance);
            } else {
                IBPWeexUtil.openNotifySetPositioningPermissionsDialog((Activity) wxSDKInstance.getContext(),
                        "请打开【存储权限】开关，并重试选择文件操作");
            }

            return true;
        }
        return false;
    }

    /**
     * Returns null for foreign request codes, an empty list when selection is cancelled, and the
     * selected paths otherwise.
     */
    public List<String> onSelectImageResult(WXSDKInstance wxSDKInstance, int requestCode, int resultCode, Intent data) {
        if (REQUEST_IMAGE_PICKER == requestCode) {
            if (resultCode == Activity.RESULT_OK) {
                return Matisse.obtainPathResult(data);
            } else {
                return new ArrayList<>(0);
            }
        }

        return null;
    }
}
