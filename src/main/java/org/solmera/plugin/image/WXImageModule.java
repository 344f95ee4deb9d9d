/*
 * Bridges Weex JavaScript calls to a media picker, a photo previewer and a crop screen. Picker
 * calls are parsed into pickerParams and checked for storage permission, and
 * onRequestPermissionsResult resumes them by request code. onActivityResult takes the picker
 * result and either opens the crop screen for a single photo or replies at once; the crop result
 * also returns there. Every picker reply goes through selectOrCropBack as {res, photos} under one
 * callback key, which callbackObject removes so each stored callback fires at most once. Preview
 * arguments are kept in fields so the permission round trip can replay them.
 */
package org.solmera.plugin.image;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.wx.aldemex.crop.VCropActivity;
import com.wx.aldemex.crop.VCropBuild;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.weex.annotation.JSMethod;
import org.apache.weex.bridge.JSCallback;
import org.apache.weex.common.WXModule;
import org.solmera.plugin.image.media.Matisse;
import org.solmera.plugin.image.media.MimeType;
import org.solmera.plugin.image.media.PhotoPreview;
import org.solmera.plugin.image.media.SelectionCreator;
import org.solmera.plugin.image.media.engine.impl.GlideEngine;
import org.solmera.plugin.image.params.ImagePickerParams;
import org.solmera.plugin.image.widget.NotifySetPositioningDialog;

public class WXImageModule extends WXModule {

    /*
     * 选择图片回调
     */
    private static final int REQUEST_IMAGE_PICKER = 8888;

    /*
     * 正在使用相册权限申请
     */
    private static final int REQUEST_GET_PERMISSION_OPEN = 8889;

    /*
     * 预览相册权限申请
     */
    private static final int REQUEST_GET_PERMISSION_PREVIEW = 8890;

    /*
     * 裁剪回调
     */
    private final int REQUEST_CROP_SELECT_IMAGE = 8891;


    /*
     * 通用map
     */
    private SparseArray<JSCallback> jsCallbackMap;

    /*
     * 输入参数
     */
    private ImagePickerParams pickerParams;

    /**
     * Holds the latest preview request so onRequestPermissionsResult can replay it after the
     * permission dialog; previewAction also clamps mShowIndex in place.
     */
    private Object mPreviewParams;
    private int mShowIndex;

    /**
     * Both wrappers only build the JSON form, so parsing, init and permission handling stay in
     * openImagePickerMultivariate.
     */
    @JSMethod(uiThread = true)
    public void openImagePicker(int photoCount, JSCallback callback){
        JSONObject os = new JSONObject();
        os.put("type", 1);
        os.put("photoCount", photoCount);
        openImagePickerMultivariate(os.toJSONString(), callback);
    }

    @JSMethod(uiThread = true)
    public void openImageVideoPicker(int type, int photoCount, JSCallback callback){
        JSONObject os = new JSONObject();
        os.put("type", type);
        os.put("photoCount", photoCount);
        openImagePickerMultivariate(os.toJSONString(), callback);
    }

    @JSMethod(uiThread = true)
    public void openImagePickerMultivariate(String params, JSCallback callback) {
        if(jsCallbackMap == null){
            jsCallbackMap = new SparseArray<>();
        }
        // Stored before any validation so each early exit below can answer it with res 0 and an
        // empty photo list; a new call replaces a callback still pending under this key.
        jsCallbackMap.put(REQUEST_IMAGE_PICKER, callback);
        if(mWXSDKInstance == null || mWXSDKInstance.getContext() == null){
            selectOrCropBack(null);
            return;
        }
        if(!(mWXSDKInstance.getContext() instanceof Activity)){
            selectOrCropBack(null);
            return;
        }
        if(TextUtils.isEmpty(params)){
            selectOrCropBack(null);
            return;
        }
        // Reset so that a failed parse cannot leave the previous call's params for
        // launchOpenPickerAction and the result handlers to reuse.
        pickerParams = null;
        try{
            pickerParams = JSON.parseObject(params, ImagePickerParams.class);
        }catch (Exception e){
            e.printStackTrace();
        }
        if(pickerParams == null){
            selectOrCropBack(null);
            return;
        }
        pickerParams.init();
        // 安卓 M 先检测权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if(ImagePickerPermissionManager.getInstance().checkPermissions(mWXSDKInstance.getContext(), ImagePickerPermissionManager.STORAGE_PERMISSIONS)){
                launchOpenPickerAction();
            }else{
                // The request is asynchronous; the launch continues in onRequestPermissionsResult
                // under REQUEST_GET_PERMISSION_OPEN, reading pickerParams from the field.
                ActivityCompat.requestPermissions((Activity) mWXSDKInstance.getContext(), ImagePickerPermissionManager.STORAGE_PERMISSIONS, REQUEST_GET_PERMISSION_OPEN);
            }
        }else{
            launchOpenPickerAction();
        }
    }

    /**
     * 启动选择操作
     */
    private void launchOpenPickerAction(){
        // Guards the replays from onRequestPermissionsResult and cropCallback; with no parsed
        // params it returns without replying.
        if(pickerParams == null){
            return;
        }
        String crop_provider = mWXSDKInstance.getContext().getPackageName() +".image.provider";
        Matisse matisse = Matisse.from((Activity) mWXSDKInstance.getContext());
        SelectionCreator creator;
        // Tried in order image, video, image plus video; when none matches, it falls back to
        // images only, the same as the first branch.
        if(pickerParams.isSelectImage()){
            creator = matisse.choose(MimeType.ofImage(), false);
            creator.showSingleMediaType(true);
        }else if(pickerParams.isSelectVideo()){
            creator = matisse.choose(MimeType.ofVideo(), false);
            creator.showSingleMediaType(true);
        }else if(pickerParams.isSelectImageVideo()){
            creator = matisse.choose(MimeType.ofAll(), false);
            creator.showSingleMediaType(false);
        }else{
            creator = matisse.choose(MimeType.ofImage(), false);
            creator.showSingleMediaType(true);
        }
        creator.theme(R.style.Matisse_Dracula);
        // The selection is capped at getPhotoCount, with numbered checkmarks and the original-size
        // option both off.
        creator.countable(false).maxSelectable(pickerParams.getPhotoCount()).originalEnable(false);
        creator.imageEngine(new GlideEngine());
        // The result comes back through onActivityResult with REQUEST_IMAGE_PICKER, where
        // selectImageBack handles it.
        creator.forResult(pickerParams.getType(), REQUEST_IMAGE_PICKER);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if(requestCode == REQUEST_GET_PERMISSION_OPEN){
            // Re-checks the actual permission state instead of reading grantResults. A denial
            // shows the settings dialog and answers the pending callback with res 0.
            if(ImagePickerPermissionManager.getInstance().checkPermissions(mWXSDKInstance.getContext(), ImagePickerPermissionManager.STORAGE_PERMISSIONS)){
                launchOpenPickerAction();
            }else{
                requestPermissionFailed((Activity)mWXSDKInstance.getContext());
                selectOrCropBack(null);
            }
        }else if(requestCode == REQUEST_GET_PERMISSION_PREVIEW){
            // A denied preview only shows the settings dialog, because preview has no JS callback
            // to answer.
            if(ImagePickerPermissionManager.getInstance().checkPermissions(mWXSDKInstance.getContext(), ImagePickerPermissionManager.STORAGE_PERMISSIONS)){
                previewForIndex(mPreviewParams, mShowIndex);
            }else{
                requestPermissionFailed((Activity)mWXSDKInstance.getContext());
            }
        }
    }

    @JSMethod(uiThread = true)
    public void preview(Object previewParams){
        previewForIndex(previewParams, 0);
    }

    @JSMethod(uiThread = true)
    public void previewForIndex(Object previewParams, int showIndex) {
        // A null returns before the fields are touched, so an earlier preview's stored params
        // remain.
        if(previewParams == null){
            return;
        }
        mPreviewParams = previewParams;
        mShowIndex = showIndex;
        // 安卓 M 先检测权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if(ImagePickerPermissionManager.getInstance().checkPermissions(mWXSDKInstance.getContext(), ImagePickerPermissionManager.STORAGE_PERMISSIONS)){
                previewAction();
            }else{
                ActivityCompat.requestPermissions((Activity) mWXSDKInstance.getContext(), ImagePickerPermissionManager.STORAGE_PERMISSIONS, REQUEST_GET_PERMISSION_PREVIEW);
            }
        }else{
            previewAction();
        }
    }

    private void previewAction(){
        // 输入参数读取
        if(mPreviewParams instanceof JSONArray){

            // Only a JSONArray param leads to a preview; each element is read as a string, and any
            // other param type does nothing.
            if(mWXSDKInstance.getContext() == null){
                return;
            }
            if(!(mWXSDKInstance.getContext() instanceof Activity)){
                return;
            }
            JSONArray jsonArray = (JSONArray) mPreviewParams;
            ArrayList<String> photoList = new ArrayList<>(jsonArray.size());
            for(int i=0;i<jsonArray.size();i++){
                photoList.add(jsonArray.getString(i));
            }
            // Example: with 3 photos and index 7, min(2, 7) gives 2; with index -1, max(0, -1)
            // gives 0. An empty array gives min(-1, i) and then max(0, …), which is 0.
            mShowIndex = Math.min(photoList.size()- 1, mShowIndex);
            mShowIndex = Math.max(0, mShowIndex);
            PhotoPreview.builder().setPhotos(photoList).setShowDeleteButton(false).setCurrentItem(mShowIndex).start((Activity) mWXSDKInstance.getContext());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only these two request codes are handled here; any other code is left to the superclass.
        if(requestCode == REQUEST_IMAGE_PICKER){
            selectImageBack(resultCode, data);
        }else if(requestCode == REQUEST_CROP_SELECT_IMAGE){
            cropCallback(resultCode, data);
        }
    }

    /**
     * 选择回调
     */
    private void selectImageBack(int resultCode, Intent data){
        // A cancel or a missing Intent replies with res 0.
        if(resultCode == Activity.RESULT_OK && data != null){
            List<String> photos = Matisse.obtainPathResult(data);
            // Cropping applies only to exactly one photo. Several photos are returned uncropped,
            // and when openCrop returns false the single picked photo is returned as is.
            if(pickerParams.hasCrop()){
                if(photos != null && photos.size() == 1){
                    if(!openCrop(photos.get(0))){
                        selectOrCropBack(photos);
                    }
                }else {
                    selectOrCropBack(photos);
                }
            }else{
                selectOrCropBack(photos);
            }
        }else{
            selectOrCropBack(null);
        }
    }

    /**
     * 回调
     */
    private void selectOrCropBack(List<String> photoPaths){
        JSONObject os = new JSONObject();
        JSONArray photos = new JSONArray();
        int res = 0;
        // A null or empty list gives res 0 with an empty photos array. For example, ["a.jpg"]
        // gives {"res":1,"photos":["a.jpg"]}.
        if(photoPaths != null && photoPaths.size() > 0){
            res = 1;
            photos.addAll(photoPaths);
        }
        os.put("res", res);
        os.put("photos", photos);
        callbackObject(REQUEST_IMAGE_PICKER, os);
    }

    /**
     * 回调
     */
    private void callbackObject(int key, Object obj){
        if(jsCallbackMap == null){
            return;
        }
        // Removing the callback before invoking it makes it one-shot: a later reply for the same
        // key finds nothing and is dropped. A null obj sends a text message instead.
        JSCallback callback = jsCallbackMap.get(key);
        if (null != callback) {
            jsCallbackMap.remove(key);
            if (null != obj) {
                callback.invoke(obj);
            } else {
                callback.invoke("back is null!");
            }
        }
    }


    /**
     * 打开权限修改提示对话框
     */
    private void openNotifySetPositioningPermissionsDialog(Activity activity, String noticeContent) {
        // A final copy is needed for the anonymous listener; tapping the dialog's settings action
        // calls toSettingPermission with it.
        final Activity context = activity;
        NotifySetPositioningDialog notifySetPositioningDialog = new NotifySetPositioningDialog(
                context, R.style.image_notify_positioning_dialog_style,
                new NotifySetPositioningDialog.OnClickSettingPermissionsListener() {
                    @Override
                    public void onClickSettingPermissions() {
                        ImagePickerPermissionManager.toSettingPermission(context);
                    }
                });
        notifySetPositioningDialog.setNoticeContent(noticeContent);
        // Touches outside the dialog do not dismiss it, so the user must use its buttons.
        notifySetPositioningDialog.setCanceledOnTouchOutside(false);
        notifySetPositioningDialog.show();
    }

    /**
     * Starts the crop screen for the given image, saving the result as a jpg in a "crop" subfolder.
     */
    private boolean openCrop(String cropSourcePath) {
        if(TextUtils.isEmpty(cropSourcePath)){
            return false;
        }
        // A width or height that is not positive makes openCrop return false, so the caller
        // replies with the uncropped photo.
        if(pickerParams.getCropFunction().getParams().getWidth() <= 0 || pickerParams.getCropFunction().getParams().getHeight() <= 0){
            return false;
        }
        File cropSaveFile = new File(cropSourcePath);
        // Example: /sdcard/DCIM/a.png becomes /sdcard/DCIM/crop/crop_a.png, and the extension step
        // turns it into crop_a.jpg; a path with no dot gets .jpg appended.
        String cropSavePath = cropSaveFile.getParent() + File.separator + "crop" + File.separator + "crop_" + cropSaveFile.getName();
        if (!cropSavePath.endsWith(".jpg")) {
            int indexOfDot = cropSavePath.lastIndexOf(".");
            if (indexOfDot < 0) {
                cropSavePath += ".jpg";
            } else {
                cropSavePath = cropSavePath.substring(0, indexOfDot) + ".jpg";
            }
        }
        try {
            // Creates the crop folder and an empty destination file, replacing any existing one;
            // an IOException is only printed and the crop still starts.
            createWritableFile(true, cropSavePath);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Kept in pickerParams so cropCallback can report this path when the crop screen returns.
        pickerParams.setCropSavePath(cropSavePath);
        Log.i("imgcrop", "源:" + cropSourcePath);
        Log.i("imgcrop", "目标:" + pickerParams.getCropSavePath());
        Uri source = Uri.fromFile(new File(cropSourcePath));
        Uri destination = Uri.fromFile(new File(pickerParams.getCropSavePath()));

        UCrop.Options options = new UCrop.Options();
        options.setCompressionFormat(Bitmap.CompressFormat.JPEG);
        // Sets the allowed gestures for uCrop's three tabs: scale, none and all.
        options.setAllowedGestures(UCropActivity.SCALE, UCropActivity.NONE, UCropActivity.ALL);
        options.setHideBottomControls(true);
        // The aspect ratio is fixed at 1:1 and the output is capped at the configured width and
        // height.
        VCropBuild uCrop = VCropBuild.of(source, destination)
                .withAspectRatio(1, 1)
                .withMaxResultSize(pickerParams.getCropFunction().getParams().getWidth(), pickerParams.getCropFunction().getParams().getHeight())
                .withOptions(options);
        Intent intent = new Intent(mWXSDKInstance.getContext(), VCropActivity.class);
        intent.putExtra("V_CROP_DATA", uCrop.getCropOptionsBundle());
        // Checked after the intent is built; a context that is not an Activity returns false, and
        // the caller then replies with the uncropped photo.
        if(!(mWXSDKInstance.getContext() instanceof Activity)){
            return false;
        }
        ((Activity) mWXSDKInstance.getContext()).startActivityForResult(intent, REQUEST_CROP_SELECT_IMAGE);
        return true;
    }


    private void cropCallback(int resultCode, Intent data){
        // Success reports only the crop path. Any other result reopens the picker with the same
        // params, so the JS callback stays pending until the next pick.
        if(resultCode == Activity.RESULT_OK){
            List<String> cropSavePaths = new ArrayList<>(1);
            cropSavePaths.add(pickerParams.getCropSavePath());
            selectOrCropBack(cropSavePaths);
        }else{
            launchOpenPickerAction();
        }
    }

    /**
     * Creates any missing parent folders. An existing file is recreated empty only when
     * deleteIfExisting is true; otherwise it is left as it is.
     */
    private File createWritableFile(boolean deleteIfExisting, String filePath) throws IOException{
        File file = new File(filePath);

        File dir = file.getParentFile();
        if (!dir.exists())
            dir.mkdirs();

        if (file.exists()) {
            if (deleteIfExisting) {
                this.deleteFileSafely(file);
                file.createNewFile();
            }
        } else {
            file.createNewFile();
        }

        return file;
    }

    /**
     * Renames a file to deleted and attempts to delete it.
     */
    private boolean deleteFileSafely(File file) {
        if (file != null) {
            // Renames the file to a millisecond-timestamp name in the same folder, then deletes
            // it. The result is that of the delete; the rename result is not checked.
            String tmpPath = file.getParent() + File.separator + System.currentTimeMillis();
            File target = new File(tmpPath);
            file.renameTo(target);
            return target.delete();
        }

        return false;
    }

    private void requestPermissionFailed(Activity context){
        // With a null Activity no dialog can be shown, so it returns without any prompt.
        if(context == null){
            return;
        }
        openNotifySetPositioningPermissionsDialog(context, "请打开【存储权限】开关，并重试选择文件操作");
    }

}
