/*
 * Wraps an IM video message for the chat list: the constructors either build an outgoing message
 * with one video element (file path, thumbnail, thumbnail size and duration) or wrap a received
 * one. showMessage renders that first element according to its send status. While sending it uses
 * the local thumbnail; once sent it fetches the thumbnail and the video into the file cache, keyed
 * by their server uuids. The bubble's click handler is attached only after the video file is
 * cached and opens the video screen with that cached path, and each async callback checks that the
 * view holder still shows this message first.
 */
package com.aldemex.weexframe.business.message.model.messages;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.bellelia.utils.FileUtil;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMSnapshot;
import com.tencent.imsdk.TIMVideo;
import com.tencent.imsdk.TIMVideoElem;
import com.aldemex.weexframe.R;
import com.aldemex.weexframe.activity.VideoActivity;
import com.aldemex.weexframe.base.WeexApplication;
import com.aldemex.weexframe.business.message.adapter.ChatAdapter;
import com.aldemex.weexframe.util.MediaUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class VideoMessage extends Message {
    private static final String TAG = "VideoMessage";

    public VideoMessage(TIMMessage message) {
        this.message = message;
    }

    /**
     * Builds an outgoing message from a name resolved through FileUtil.getCacheFilePath; the
     * thumbnail, its dimensions and the duration all come from that resolved file.
     */
    public VideoMessage(String video){
        message = new TIMMessage();
        TIMVideoElem elem = new TIMVideoElem();
        elem.setVideoPath(FileUtil.getCacheFilePath(video));

        // A null result, from a missing or unreadable video, is carried on below as an empty
        // snapshot path and a 0x0 snapshot size rather than as an error.
        Bitmap bmp = ThumbnailUtils.createVideoThumbnail(FileUtil.getCacheFilePath(video),MediaStore.Video.Thumbnails.MINI_KIND);
        // The thumbnail is saved under a name made from the current time, from year down to
        // second.
        String fileName = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        elem.setSnapshotPath(bmp == null ? "" : FileUtil.createFile(bmp,fileName));

        TIMSnapshot snapshot = new TIMSnapshot();
        snapshot.setType("PNG");
        snapshot.setHeight(bmp == null ? 0 : bmp.getHeight());
        snapshot.setWidth(bmp == null ? 0 : bmp.getWidth());

        TIMVideo videoInfo = new TIMVideo();
        videoInfo.setType("MP4");

        videoInfo.setDuaration(MediaUtil.getInstance().getDuration(FileUtil.getCacheFilePath(video)));
        elem.setSnapshot(snapshot);
        elem.setVideo(videoInfo);
        message.addElement(elem);
    }

    /**
     * Builds an outgoing message from an existing video file and thumbnail file, with a duration
     * supplied by the caller instead of read from the file.
     */
    public VideoMessage(String path,String snapshotPath,long duration) {
        message = new TIMMessage();
        TIMVideoElem elem = new TIMVideoElem();

        elem.setVideoPath(path);
        elem.setSnapshotPath(snapshotPath);

        TIMSnapshot snapshot = new TIMSnapshot();
        int h = 0;
        int w = 0;
        // If the thumbnail file is missing, the snapshot keeps a 0x0 size, but its path is still
        // set on the element above.
        if (new File(snapshotPath).exists()){
            // only read the image bounds
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(snapshotPath,options);
            h = options.outHeight;
            w = options.outWidth;
        }
        snapshot.setType("PNG");
        snapshot.setHeight(h);
        snapshot.setWidth(w);

        TIMVideo videoInfo = new TIMVideo();
        videoInfo.setType("MP4");

        videoInfo.setDuaration(duration);
        elem.setSnapshot(snapshot);
        elem.setVideo(videoInfo);
        message.addElement(elem);
    }

    @Override
    public void save() {

    }

    @Override
    public String getSummary() {
        String summary = getRevokeSummary();
        if (summary != null){
            return summary;
        }
        return "[视频]";
    }

    @Override
    public void showMessage(ChatAdapter.ViewHolder viewHolder, final Context context) {
        clearView(viewHolder);
        if (checkRevoke(viewHolder))
            return;

        // Only the first element is read; both building constructors add exactly one video
        // element.
        TIMVideoElem elem = (TIMVideoElem) message.getElement(0);
        // Statuses other than these two get neither a thumbnail nor a click handler here, only
        // what showStatus draws.
        switch (message.status()){
            case Sending:
                // While sending, the thumbnail is decoded from the local path the constructor
                // stored; no click handler is attached in this state.
                showSnapshot(viewHolder,BitmapFactory.decodeFile(elem.getSnapshotPath(),new BitmapFactory.Options()));
                break;
            case SendSucc:
                final TIMSnapshot snapshot = elem.getSnapshotInfo();
                // The thumbnail is cached under its uuid; when absent it is downloaded to that
                // same path and shown from there on success, so later renders take the cached
                // branch.
                if (FileUtil.isCacheFileExist(snapshot.getUuid())){
                    showSnapshot(viewHolder,BitmapFactory.decodeFile(FileUtil.getCacheFilePath(snapshot.getUuid()),new BitmapFactory.Options()));
                }else {
                    snapshot.getImage(FileUtil.getCacheFilePath(snapshot.getUuid()), new TIMCallBack() {
                        @Override
                        public void onError(int i, String s) {
                            Log.e(TAG,"get snapshot failed. code: " + i + " errmsg: " + s);
                        }

                        @Override
                        public void onSuccess() {
                            // The row may have been recycled for another message meanwhile.
                            if (viewHolder.message == VideoMessage.this) {
                                showSnapshot(viewHolder,BitmapFactory.decodeFile(FileUtil.getCacheFilePath(snapshot.getUuid()),new BitmapFactory.Options()));
                            }
                        }
                    });
                }

                // The video uuid serves both as the cache file name and, resolved at tap time, as
                // the path handed to the player.
                final String fileName = elem.getVideoInfo().getUuid();

                // Until this download succeeds, this method attaches no click handler, so a tap
                // before then does not open the video.
                if (!FileUtil.isCacheFileExist(fileName)){
                    elem.getVideoInfo().getVideo(FileUtil.getCacheFilePath(fileName), new TIMCallBack() {
                        @Override
                        public void onError(int i, String s) {
                            Log.e(TAG,"get video failed. code: " + i + " errmsg: " + s);
                        }

                        @Override
                        public void onSuccess() {
                            if (viewHolder.message == VideoMessage.this) {
                                setVideoEvent(viewHolder,fileName,context);
                            }
                        }
                    });
                }else {
                    setVideoEvent(viewHolder,fileName,context);
                }
                break;
        }
        showStatus(viewHolder);
    }

    private void showSnapshot(ChatAdapter.ViewHolder viewHolder, Bitmap image){
        // A null bitmap, from a missing or undecodable file, leaves the bubble without a
        // thumbnail.
        if (image == null){
            return;
        }
        // The thumbnail row is inflated with the application context and appended to the bubble
        // view.
        View view = View.inflate(WeexApplication.getContext(), R.layout.item_video_msg,null);
        ImageView snapshot = (ImageView)view.findViewById(R.id.iv_source);
        snapshot.setImageBitmap(image);
        getBubbleView(viewHolder).addView(view);
    }

    @Override
    public boolean showMessageBackground() {
        return false;
    }

    private void showVideo(String file,Context context){
        // The context captured when the row was rendered may be null; then the tap does nothing.
        if (context == null){
            return;
        }

        Intent intent = new Intent(context, VideoActivity.class);
        intent.putExtra("path",file);
        context.startActivity(intent);
    }

    /**
     * The cached path is computed from the uuid when the bubble is tapped, not when the handler is
     * attached.
     */
    private void setVideoEvent(ChatAdapter.ViewHolder holder,final String fileName,final Context context){
        getBubbleView(holder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showVideo(FileUtil.getCacheFilePath(fileName),context);
            }
        });
    }
}
