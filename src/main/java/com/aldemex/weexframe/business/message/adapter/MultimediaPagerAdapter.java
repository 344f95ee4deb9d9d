/*
 * Pages through chat images and videos, one page per entry in paths, using four lists that share
 * an index. instantiateItem inflates a page, loads its picture into a zoomable view with Glide,
 * shows a play button for videos, and wires taps. The play button opens VideoCacheActivity with
 * the page's url. A long press opens a bottom sheet whose forward and save choices go to the
 * ItemOnClick callback. getItemPosition returns POSITION_NONE, so every page is rebuilt after
 * notifyDataSetChanged, which picks up lists swapped in through the setters.
 */
package com.aldemex.weexframe.business.message.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.orhanobut.logger.Logger;
import com.aldemex.weexframe.R;
import com.aldemex.weexframe.activity.VideoCacheActivity;
import com.aldemex.weexframe.business.message.model.messages.Message;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.solmera.plugin.image.media.internal.utils.AndroidLifecycleUtils;
import org.solmera.plugin.image.widget.CustomTouchImageView;

public class MultimediaPagerAdapter extends PagerAdapter {
    private final String TAG = MultimediaPagerAdapter.class.getSimpleName();
    /**
     * Page i reads paths, pathTypeS, urlList and messageList at index i. The size of paths is the
     * page count, so each of the other lists must be at least that long.
     */
    private List<String> paths = new ArrayList<>();
    private List<String> pathTypeS = new ArrayList<>();
    private List<String> urlList = new ArrayList<>();
    private List<Message> messageList = new ArrayList<>();
    /**
     * Shared Glide manager used for every page's load and for clearing removed pages.
     */
    private RequestManager mGlide;

    private BottomSheetDialog bottomSheetDialog;
    private TextView moreDeleteTv;
    private TextView moreDismissTv;
    private TextView moreCancelTv;

    /**
     * Keeps the given lists by reference, replacing the empty lists from the field initialisers.
     */
    public MultimediaPagerAdapter(RequestManager glide, List<String> paths, List<String> pathTypeS, List<String> urlList, List<Message> messageList) {

        this.paths = paths;
        this.pathTypeS = pathTypeS;
        this.urlList = urlList;
        this.mGlide = glide;
        this.messageList = messageList;
    }

    /**
     * The setters only swap a list; the pager shows the change after notifyDataSetChanged.
     */
    public void setPaths(List<String> paths) {
        this.paths = paths;
    }

    public void setPathTypeS(List<String> pathTypeS) {
        this.pathTypeS = pathTypeS;
    }

    public void setUrlList(List<String> urlList) {
        this.urlList = urlList;
    }

    public void setMessageList(List<Message> messageList) {
        this.messageList = messageList;
    }

    private ItemOnClick itemOnClick;

    public void setItemOnClick(ItemOnClick itemOnClick) {
        this.itemOnClick = itemOnClick;
    }

    @Override
    @SuppressLint("CheckResult")
    public Object instantiateItem(@NonNull ViewGroup container, final int position) {
        final Context context = container.getContext();

        View convertView = LayoutInflater.from(context).inflate(R.layout.image_picker_picker_item_pager, container, false);
        final CustomTouchImageView photoView = (CustomTouchImageView) convertView.findViewById(R.id.pager_iv);
        ImageView playVideoIv = (ImageView) convertView.findViewById(R.id.play_video_iv);
        final ProgressBar progressPb = (ProgressBar) convertView.findViewById(R.id.progress_pb);

        final String path = paths.get(position);
        // Paths starting with http are parsed as network addresses and anything else as a local
        // file path; an empty path leaves uri null, and that null is what Glide receives.
        Uri uri = null;
        if (!TextUtils.isEmpty(path)) {
            if (path.startsWith("http")) {
                uri = Uri.parse(path);
            } else {
                uri = Uri.fromFile(new File(path));
            }
        }

        // A page counts as video if its path has a known video extension or its type entry equals
        // VIDEO; the type entry must be a non-null string because equals is called on it.
        if (isVideo(path) || pathTypeS.get(position).equals("VIDEO")) {
            playVideoIv.setVisibility(View.VISIBLE);
        } else {
            playVideoIv.setVisibility(View.GONE);
        }

        // Glide is only asked to load when AndroidLifecycleUtils.canLoadImage allows it for this
        // context; otherwise the page gets no picture and the spinner stays hidden.
        boolean loadFlag = AndroidLifecycleUtils.canLoadImage(context);
        progressPb.setVisibility(View.GONE);

        if (loadFlag) {


            RequestOptions options = new RequestOptions();
            // Caches on disk with DiskCacheStrategy.ALL, shows the photo icon while loading and
            // the broken-image icon on failure.
            options.diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.mipmap.image_picker_ic_photo_black_48dp)
                    .error(R.mipmap.image_picker_ic_broken_image_black_48dp);

            // Only paths without a video extension get the spinner, so a VIDEO-typed entry whose
            // path looks like an image still shows it.
            if (isVideo(path)) {
                progressPb.setVisibility(View.GONE);
            } else {
                progressPb.setVisibility(View.VISIBLE);
            }

            // setDefaultRequestOptions sets these as defaults on the shared RequestManager, not
            // just for this load. thumbnail(0.1f) first shows a copy at a tenth of full size. Both
            // listener callbacks hide the spinner and return false, so Glide still puts the error
            // drawable or the loaded image into the view.
            mGlide.setDefaultRequestOptions(options)
                    .load(uri)
                    .thumbnail(0.1f)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {

                            progressPb.setVisibility(View.GONE);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {

                            progressPb.setVisibility(View.GONE);
                            return false;
                        }
                    })
                    .into(photoView);
        } else {
            progressPb.setVisibility(View.GONE);
        }

        // Does nothing for an empty url. Otherwise it starts VideoCacheActivity with the page's
        // urlList entry under "imUrl" and passes the page's message through VideoCacheActivity's
        // static setter.
        playVideoIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = urlList.get(position);
                if (!TextUtils.isEmpty(url)) {
                    if (context != null) {
                        Intent playVideo = new Intent(context, VideoCacheActivity.class);
                        playVideo.putExtra("imUrl", url);
                        context.startActivity(playVideo);

                        VideoCacheActivity.setImMessage(messageList.get(position));
                    }
                }
            }
        });

        // Opens the sheet only while the hosting Activity is not finishing; returning false leaves
        // the long press unconsumed.
        photoView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (context instanceof Activity && !((Activity) context).isFinishing()) {
                    showDialog(context, position);
                }
                return false;
            }
        });

        // The page view itself is returned as the key object, which isViewFromObject matches by
        // identity.
        container.addView(convertView);

        return convertView;
    }

    @Override
    public int getCount() {
        return paths.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        View view = (View) object;
        container.removeView(view);
        mGlide.clear(view);
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }

    /**
     * Looks for any of five extensions anywhere in the path, not only at its end; an empty or null
     * path returns false. For example, /data/clip.mp4 matches through ".mp4".
     */
    public boolean isVideo(String filePath) {
        if (TextUtils.isEmpty(filePath)) return false;
        return filePath.contains(".mpeg") || filePath.contains(".mp4") || filePath.contains
                (".mkv") || filePath.contains
                (".ts") || filePath.contains(".avi");
    }

    /**
     * The sheet and its three text views are built once, on first use, with the context of that
     * first call, and then reused. The first two items are relabelled "forward" and "save".
     * Listeners are replaced on every call so they carry the position of the page just
     * long-pressed.
     */
    private void showDialog(final Context context, final int position) {
        if (bottomSheetDialog == null) {
            bottomSheetDialog = new BottomSheetDialog(context);
            View bottomSheetView = LayoutInflater.from(context).inflate(R.layout.dialog_groupmember_more, null);
            moreDeleteTv = (TextView) bottomSheetView.findViewById(R.id.more_delete_tv);
            moreDismissTv = (TextView) bottomSheetView.findViewById(R.id.more_dismiss_tv);
            moreCancelTv = (TextView) bottomSheetView.findViewById(R.id.more_cancel_tv);
            moreDeleteTv.setText("转发");
            moreDismissTv.setText("保存");
            bottomSheetDialog.setContentView(bottomSheetView);
        }

        moreDeleteTv.setOnClickListener(new DialogItemOnClickListener(position));
        moreDismissTv.setOnClickListener(new DialogItemOnClickListener(position));
        moreCancelTv.setOnClickListener(new DialogItemOnClickListener(position));
        bottomSheetDialog.show();
    }

    /**
     * Closes the sheet, then acts on the tapped item: forward passes the page's message, save
     * passes the page position, and cancel only closes. If no ItemOnClick is set, the choice is
     * logged as an error.
     */
    private class DialogItemOnClickListener implements View.OnClickListener {
        private int position;

        public DialogItemOnClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            if (bottomSheetDialog != null && bottomSheetDialog.isShowing()) {
                bottomSheetDialog.dismiss();
            }

            Message message = messageList.get(position);
            switch (v.getId()) {
                case R.id.more_delete_tv:
                    if (itemOnClick != null) {
                        itemOnClick.transmitMessage(message);
                    } else {
                        Logger.t(TAG).e("未设置itemOnClick-----事件");
                    }
                    break;

                case R.id.more_dismiss_tv:
                    if (itemOnClick != null) {
                        itemOnClick.saveMessage(position);
                    } else {
                        Logger.t(TAG).e("未设置itemOnClick-----事件");
                    }
                    break;
                default:
                    break;
            }
        }
    }


    /**
     * Receives bottom-sheet choices: transmitMessage gets the message to forward and saveMessage
     * the index of the page to save.
     */
    public interface ItemOnClick {
        void transmitMessage(Message message);

        void saveMessage(int position);
    }
}
