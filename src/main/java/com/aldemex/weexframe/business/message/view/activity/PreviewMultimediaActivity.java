/*
 * Shows a swipeable full-screen preview of the images and videos from chat messages, and lets the
 * user delete, save or forward the current item. The caller must store the message list through
 * the static setter before starting the activity; onCreate then hands it to the pager fragment
 * along with parallel path, type and URL lists from the intent. Deletes, undo and withdraw events
 * remove or reinsert items at the same index in each of these lists so they stay aligned. Video
 * saving downloads on a worker thread, which reports progress and results to a main-thread handler
 * that drives a progress dialog.
 */
package com.aldemex.weexframe.business.message.view.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaScannerConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.Snackbar;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;

import com.bellelia.base.BaseActivity;
import com.bellelia.net.HttpManager;
import com.bellelia.utils.FileUtil;
import com.jaeger.library.StatusBarUtil;
import com.orhanobut.logger.Logger;
import com.tencent.imsdk.ext.message.TIMMessageExt;
import com.tencent.imsdk.ext.ugc.TIMUGCElem;
import com.aldemex.weexframe.R;
import com.aldemex.weexframe.business.contact.view.activity.TransmitMessageActivity;
import com.aldemex.weexframe.business.message.IMMessageUtil;
import com.aldemex.weexframe.business.message.adapter.MultimediaPagerAdapter;
import com.aldemex.weexframe.business.message.event.WithdrawEvent;
import com.aldemex.weexframe.business.message.model.messages.ImageMessage;
import com.aldemex.weexframe.business.message.model.messages.UGCMessage;
import com.aldemex.weexframe.business.message.view.fragment.MultimediaPageFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements the adapter's item callbacks: saveMessage stores or downloads the item at a position,
 * and transmitMessage forwards a message.
 */
public class PreviewMultimediaActivity extends BaseActivity implements MultimediaPagerAdapter.ItemOnClick {

    /**
     * Key under which the result intent returns the fragment's remaining paths when the user
     * leaves.
     */
    public static final String KEY_SELECTED_PHOTOS = "SELECTED_PHOTOS";
    public static final String KEY_SESSION_ID = "SESSION_ID";
    public static final String KEY_MESSAGE_TYPE = "MESSAGE_TYPE";
    public static final String KEY_DAT_URL = "DATA_URL";
    private static final String TIP_SAVED_TO = "\u89c6\u9891\u5df2\u7ecf\u4fdd\u5b58\u5230\uff1a";
    /**
     * Request code for the forward screen; onActivityResult matches on it to show the sent toast.
     */
    private static final int REQUEST_CODE_TRANSMIT_MESSAGE = 0x461;
    /**
     * Static, so it is shared by every instance and outlives one; index i must match index i of
     * the pager's path, type and URL lists.
     */
    private static List<com.aldemex.weexframe.business.message.model.messages.Message> messageList = new ArrayList<>();
    private MultimediaPageFragment pagerFragment;
    private ActionBar actionBar;
    /**
     * These three lists are replaced by intent extras in onCreate, and getStringArrayListExtra
     * returns null for an absent extra, so they may end up null.
     */
    private List<String> pathList = new ArrayList<>();
    private List<String> pathTypeList = new ArrayList<>();
    private List<String> urlList = new ArrayList<>();
    private boolean showDelete;
    private String sessionId;
    private int currentItem = 0;
    /**
     * The field starts as true, but onCreate overwrites it with an extra that defaults to false.
     */
    private boolean isSendAnyOne = true;
    private String companyId;
    private String companyName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview_multimedia_layout);
        // Paired with the unregister in onDestroy; without it the bus would keep delivering
        // WithdrawEvent to a destroyed activity.
        EventBus.getDefault().register(this);  //订阅事件源
        StatusBarUtil.setLightMode(this);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.image_picker_pager_bg), 0);
        // Keep the soft keyboard hidden
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        if (getIntent() == null)
            finish();

        // Index of the page to open on; defaults to the first item.
        currentItem = getIntent().getIntExtra("current_item", 0);
        pathList = getIntent().getStringArrayListExtra("photos");
        pathTypeList = getIntent().getStringArrayListExtra(KEY_MESSAGE_TYPE);
        urlList = getIntent().getStringArrayListExtra(KEY_DAT_URL);
        // When true (the default), onCreateOptionsMenu inflates the menu that holds the delete
        // item.
        showDelete = getIntent().getBooleanExtra("show_delete", true);
        sessionId = getIntent().getStringExtra(KEY_SESSION_ID);
        isSendAnyOne = getIntent().getBooleanExtra("sendAnyOne", false);

        companyId = getIntent().getStringExtra("companyId");
        companyName = getIntent().getStringExtra("companyName");


        // The fragment is declared in the layout, so this lookup only works after setContentView.
        pagerFragment =
                (MultimediaPageFragment) getSupportFragmentManager().findFragmentById(R.id.photoPagerFragment);
        // Passes the static messageList reference, so the fragment and this class work on the same
        // message data from here on.
        pagerFragment.setPhotos(pathList, currentItem, pathTypeList, urlList, messageList, this);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            updateActionBarTitle();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                actionBar.setElevation(25f);
            }
        }
        // onPageScrolled fires repeatedly while the user drags, so the title follows the visible
        // page during the swipe.
        pagerFragment.getViewPager().addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                updateActionBarTitle();
            }
        });

        // 创建一个进度弹出窗口
        progressDialog = new ProgressDialog(this);
        // A maximum of 100 lets the handler pass the download callback's progress value straight
        // to setProgress.
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setTitle("正在下载");
        progressDialog.setMessage("请稍后...");
        progressDialog.setMax(100);
    }

    /**
     * Stores the caller's list reference without copying, so the clear in onDestroy also empties
     * the caller's list.
     */
    public static void setDataMessageS(List<com.aldemex.weexframe.business.message.model.messages.Message> paths) {
        PreviewMultimediaActivity.messageList = paths;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each list is null-checked because the intent lists may be null and the static list can
        // be replaced with null through the setter.
        if (null != messageList)
            messageList.clear();
        if (null != pathList)
            pathList.clear();
        if (null != pathTypeList)
            pathTypeList.clear();
        if (null != urlList)
            urlList.clear();
        currentItem = 0;
        // 解除事件源订阅
        EventBus.getDefault().unregister(this);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (showDelete) {
            getMenuInflater().inflate(R.menu.image_picker_menu_preview, menu);
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        // Returns the fragment's current paths, which reflect any deletions made on this screen.
        intent.putExtra(KEY_SELECTED_PHOTOS, pagerFragment.getPaths());
        setResult(RESULT_OK, intent);
        finish();
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        if (item.getItemId() == R.id.delete) {
            // The index and removed values are captured first so the snackbar's undo can put each
            // one back in its original slot.
            final int index = pagerFragment.getCurrentItem();
            final String deletedPath = (String) pagerFragment.getPaths().get(index);
            // itemAt yields null when a list is null or shorter than index, and insertAt later
            // skips null, so undo leaves that list untouched.
            final Object deletedType = itemAt(pagerFragment.getPathTypeS(), index);
            final Object deletedUrl = itemAt(pagerFragment.getUrlList(), index);
            final Object deletedMessage = itemAt(pagerFragment.getMessageList(), index);
            final Snackbar snackbar = Snackbar.make(pagerFragment.getView(), R.string.image_picker_deleted_a_photo,
                    Snackbar.LENGTH_LONG);

            // Removing the last item asks for confirmation first, then removes only the path and
            // leaves the screen.
            if (pagerFragment.getPaths().size() <= 1) {
                new AlertDialog.Builder(this).setTitle(R.string.image_picker_confirm_to_delete)
                        .setPositiveButton(R.string.image_picker_yes, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                pagerFragment.getPaths().remove(index);
                                pagerFragment.getViewPager().getAdapter().notifyDataSetChanged();
                                onBackPressed();
                            }
                        }).setNegativeButton(R.string.image_picker_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
            } else {
                snackbar.show();
                // Removes the same index from every parallel list, the static one included;
                // deleting index 2 of 4 leaves 3 items, with the old item 3 now shown at 2.
                pagerFragment.getPaths().remove(index);
                removeAt(pagerFragment.getPathTypeS(), index);
                removeAt(pagerFragment.getUrlList(), index);
                removeAt(pagerFragment.getMessageList(), index);
                removeAt(messageList, index);
                pagerFragment.getViewPager().getAdapter().notifyDataSetChanged();
            }

            // Undo reinserts at the saved index, or appends when no paths remain, then scrolls the
            // pager back to the restored page.
            snackbar.setAction(R.string.image_picker_undo, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (pagerFragment.getPaths().size() > 0) {
                        pagerFragment.getPaths().add(index, deletedPath);
                    } else {
                        pagerFragment.getPaths().add(deletedPath);
                    }
                    insertAt(pagerFragment.getPathTypeS(), index, deletedType);
                    insertAt(pagerFragment.getUrlList(), index, deletedUrl);
                    insertAt(pagerFragment.getMessageList(), index, deletedMessage);
                    insertAt(messageList, index, deletedMessage);
                    pagerFragment.getViewPager().getAdapter().notifyDataSetChanged();
                    pagerFragment.getViewPager().setCurrentItem(index, true);
                }
            });

            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Bounds-checked read; a null or too-short list gives null instead of throwing.
     */
    private static Object itemAt(List list, int index) {
        return list != null && index < list.size() ? list.get(index) : null;
    }

    private static void removeAt(List list, int index) {
        if (list != null && index < list.size())
            list.remove(index);
    }

    /**
     * Clamps the position to the list size, so inserting at index 5 into a list of 3 appends at
     * position 3 instead of throwing.
     */
    private static void insertAt(List list, int index, Object item) {
        if (list != null && item != null)
            list.add(Math.min(index, list.size()), item);
    }

    /**
     * Shows a 1-based position and the total; on page index 0 of 3 paths the format string
     * receives 1 and 3.
     */
    public void updateActionBarTitle() {
        if (actionBar != null) {
            actionBar.setTitle(getString(R.string.image_picker_image_index, (pagerFragment.getViewPager()
                            .getCurrentItem() + 1),
                    pagerFragment.getPaths().size()));
        }
    }

    /**
     * Delivered on the main thread because the handler touches dialogs and the pager adapter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void withdrawMessage(WithdrawEvent event) {
        // Ignores events unless both session ids are non-empty and equal to this screen's session.
        if (event == null || TextUtils.isEmpty(sessionId) || TextUtils.isEmpty(event.getSessionId()) || !sessionId.equals(event.getSessionId())) {
            return;
        }
        if (event.getTimMessageLocator() == null)
            return;
        if (messageList == null || messageList.size() == 0)
            return;
        int position = -1;
        // Picks the first message whose TIMMessageExt reports a match with the event's locator.
        for (int i = 0; i < messageList.size(); i++) {
            com.aldemex.weexframe.business.message.model.messages.Message quoteMessage = messageList.get(i);
            TIMMessageExt timMessageExt = new TIMMessageExt(quoteMessage.getMessage());
            if (timMessageExt.checkEquals(event.getTimMessageLocator())) {
                position = i;
                break;
            }
        }
        // A match outside the pager's path range is dropped, because the lists are indexed by
        // pager position.
        if (position < 0 || position >= pagerFragment.getPaths().size())
            return;
        // If the withdrawn message is on screen, a dialog with no cancel option shows and its
        // button leaves the screen; any other page is dropped from the lists.
        if (position == pagerFragment.getCurrentItem()) {
            showTitleDialogNoCancelView("消息已经撤回", "", false, "确定", view -> onBackPressed());
        } else {
            messageList.remove(position);
            removeData(position);
        }
    }

    // 删除
    private void removeData(int position) {
        if (position > pagerFragment.getPaths().size()) {
            return;
        }
        // As with the menu delete, removing the only item asks for confirmation and then leaves
        // the screen.
        if (pagerFragment.getPaths().size() <= 1) {
            new AlertDialog.Builder(this).setTitle(R.string.image_picker_confirm_to_delete)
                    .setPositiveButton(R.string.image_picker_yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            pagerFragment.getPaths().remove(position);
                            pagerFragment.getPathTypeS().remove(position);
                            pagerFragment.getUrlList().remove(position);
                            pagerFragment.getMessageList().remove(position);
                            pagerFragment.getViewPager().getAdapter().notifyDataSetChanged();
                            onBackPressed();
                        }
                    }).setNegativeButton(R.string.image_picker_cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).show();
        } else {
            // Unlike removeAt, these are plain removes, so each fragment list must be non-null and
            // longer than position.
            pagerFragment.getPaths().remove(position);
            pagerFragment.getPathTypeS().remove(position);
            pagerFragment.getUrlList().remove(position);
            pagerFragment.getMessageList().remove(position);
            pagerFragment.getViewPager().getAdapter().notifyDataSetChanged();
        }
    }

    // 下载
    private final String TAG = PreviewMultimediaActivity.class.getSimpleName();
    /**
     * Created in onCreate, shown by saveMessage before a download, then updated and dismissed by
     * the handler.
     */
    private ProgressDialog progressDialog;
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case -1:
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    showToast(" 视频保存失败");
                    break;
                case 0:
                    int progress = msg.arg1;
                    progressDialog.setProgress(progress);
                    break;
                case 1:
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    String path = msg.getData().getString("localPath");
                    if (TextUtils.isEmpty(path)) {
                        // An empty path only dismisses the dialog, with no toast and no media
                        // scan.
                        return;
                    }
                    showToast(TIP_SAVED_TO + path);
                    // A null MIME type lets the scanner work out the type from the file itself.
                    refreshVideoToCamera(path, null);    // 刷新相机目录
                    break;
            }
        }
    };

    /**
     * Registers the file with the system media database so gallery apps list it without a rescan.
     */
    private void refreshVideoToCamera(String path, String mimeType) {
        //  把应用下载的文件告知给多媒体数据库
        MediaScannerConnection.scanFile(getApplicationContext(), new String[]{path},
                mimeType == null ? null : new String[]{mimeType}, null);
    }

    @Override
    public void saveMessage(int position) {
        // position indexes the static message list, which must be aligned with the pager.
        com.aldemex.weexframe.business.message.model.messages.Message msg = messageList.get(position);
        if (msg instanceof ImageMessage) {
            ImageMessage imageMessage = (ImageMessage) msg;
            imageMessage.save();
        } else if (msg instanceof UGCMessage) {
            // A video already in the local cache is reported by its path, and nothing is
            // downloaded.
            String path = IMMessageUtil.getVideoCachePath(this, msg);
            if (!TextUtils.isEmpty(path)) {
                showToast(TIP_SAVED_TO + path);
                return;
            }
            // Reads the message's first element as the video element; a null element means there
            // is nothing to download.
            TIMUGCElem elem = (TIMUGCElem) msg.getMessage().getElement(0);
            if (elem == null) {
                showToast("视频文件已经过期");
                return;
            }
            final String url = elem.getVideo().getUrl();
            final String fileId = elem.getFileId();
            final String type = elem.getVideo().getType();
            if (TextUtils.isEmpty(url)) {
                showToast("视频文件已经过期");
                return;
            }
            // When write permission is missing, requestStorage starts the system request and
            // returns false, so the user sees the toast and must tap save again after granting.
            if (requestStorage(this)) {
                progressDialog.show();
                // The download runs on a plain thread; its callbacks only post messages, leaving
                // every UI change to the handler.
                new Thread() {
                    @Override
                    public void run() {
                        // The file name comes from the file id and the video type, so fileId "abc"
                        // with type "mp4" gives video_abc.mp4 in the gallery path.
                        final String fileName = "video_" + fileId + "." + type;
                        HttpManager.downLoadFile(url,
                                FileUtil.getGalleryPath(), fileName, new HttpManager.OnDownloadListener() {
                                    @Override
                                    public void onDownloadSuccess(File file) {
                                        Message message = new Message();
                                        message.what = 1;
                                        Bundle bundle = new Bundle();
                                        bundle.putString("localPath", file.getAbsolutePath());
                                        message.setData(bundle);
                                        handler.sendMessage(message);
                                        Logger.t(TAG).e(TIP_SAVED_TO + file.getPath());
                                    }

                                    @Override
                                    public void onDownloading(int progress) {
                                        Logger.t(TAG).e("视频下载进度" + progress);
                                        Message message = new Message();
                                        message.what = 0;
                                        message.arg1 = progress;
                                        handler.sendMessage(message);
                                    }

                                    @Override
                                    public void onDownloadFailed(Exception e) {
                                        e.printStackTrace();
                                        Logger.t(TAG).e("视频下载失败" + e.getMessage());
                                        // An empty message with code -1 makes the handler close
                                        // the dialog and show the failure toast.
                                        handler.sendEmptyMessage(-1);
                                    }
                                });
                    }
                }.start();
            } else {
                showToast("请打开【存储权限】开关，并重试选择文件操作");
            }
        }
    }

    @Override
    public void transmitMessage(com.aldemex.weexframe.business.message.model.messages.Message msg) {
        // When isSendAnyOne is set, empty strings go in place of the company id and name;
        // otherwise the intent's values are passed.
        IMMessageUtil.transmitMessage(this, isSendAnyOne, isSendAnyOne ? "" : companyId, isSendAnyOne ? "" : companyName, msg, REQUEST_CODE_TRANSMIT_MESSAGE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A successful forward clears the pending message that TransmitMessageActivity holds
        // statically.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_TRANSMIT_MESSAGE) {
                showToast("已发送");
                TransmitMessageActivity.setTransmitMessage(null);
            }
        }
    }

    /**
     * Runtime permission checks apply only from API 23; below that the permission is granted at
     * install, so this returns true.
     */
    private boolean requestStorage(Activity activity) {
        if (afterM()) {
            //检查是否有写存储卡的权限
            if (activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                //请求写存储卡的权限
                String permission[] = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
                // The request code 10001 is not matched in this class, so granting does not
                // restart the save.
                activity.requestPermissions(permission, 10001);
                return false;
            }
        }
        return true;
    }

    private boolean afterM() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }


}
