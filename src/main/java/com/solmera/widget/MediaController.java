/*
 * Builds a playback bar in code and hosts it in its own PopupWindow, which show() places at the
 * bottom of the anchor's window. The bar holds a play/pause button, a progress label that takes
 * the spare width, and three speed buttons. The player arrives through setMediaPlayer and the
 * anchor through setAnchorView, and show() displays nothing until the anchor is attached to a
 * window. The label and button text change only when refreshProgress runs: on construction, on a
 * player change, on show and on each play/pause click, not on a timer. The speed buttons only
 * report clicks to the listener, which must change the rate itself.
 */
package com.solmera.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pili.pldroid.player.IMediaController;

import java.util.Locale;

/**
 * 播放控制条：播放/暂停、进度（点播）和倍速按钮，显示在视频下方的弹窗（getWindow_2）中
 */
public class MediaController extends FrameLayout implements IMediaController {

    public interface OnClickSpeedAdjustListener {
        void onClickNormal();

        void onClickFaster();

        void onClickSlower();
    }

    /**
     * When mLive is set, the label reads as live even if the stream is seekable; progress shows
     * only when the stream is seekable and not live.
     */
    private final boolean mSeekable;
    private final boolean mLive;
    private final PopupWindow mWindow;
    private final Button mPauseButton;
    private final TextView mProgressText;
    /**
     * Null until setMediaPlayer is called; every use checks it, so the bar can be built and shown
     * before a player exists.
     */
    private MediaPlayerControl mPlayer;
    private View mAnchor;
    private OnClickSpeedAdjustListener mSpeedAdjustListener;

    /**
     * @param seekable              点播可显示进度
     * @param live                  直播
     * @param speedButtonVisibility 倍速按钮的可见性（View.VISIBLE / GONE …）
     */
    public MediaController(Context context, boolean seekable, boolean live, int speedButtonVisibility) {
        super(context);
        mSeekable = seekable;
        mLive = live;
        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setBackgroundColor(0x99000000);
        addView(bar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        mPauseButton = new Button(context);
        mPauseButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPlayer == null) return;
                if (mPlayer.isPlaying()) {
                    mPlayer.pause();
                } else {
                    mPlayer.start();
                }
                refreshProgress();
            }
        });
        bar.addView(mPauseButton);

        mProgressText = new TextView(context);
        mProgressText.setTextColor(Color.WHITE);
        mProgressText.setPadding(16, 0, 16, 0);
        // Zero width with weight 1 lets the label fill whatever space the buttons leave, which
        // pushes the speed buttons to the right end.
        bar.addView(mProgressText, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

        // The last argument is a code, not a rate: 0 calls onClickSlower, 1 calls onClickNormal
        // and any other value calls onClickFaster.
        addSpeedButton(bar, "0.5x", speedButtonVisibility, 0);
        addSpeedButton(bar, "1x", speedButtonVisibility, 1);
        addSpeedButton(bar, "2x", speedButtonVisibility, 2);

        // The popup's content is this FrameLayout itself, so the bar added above is what it shows;
        // it stays hidden until show() is called.
        mWindow = new PopupWindow(this, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        refreshProgress();
    }

    private void addSpeedButton(LinearLayout bar, String text, int visibility, final int speed) {
        Button button = new Button(getContext());
        button.setText(text);
        button.setVisibility(visibility);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSpeedAdjustListener == null) return;
                if (speed == 0) {
                    mSpeedAdjustListener.onClickSlower();
                } else if (speed == 1) {
                    mSpeedAdjustListener.onClickNormal();
                } else {
                    mSpeedAdjustListener.onClickFaster();
                }
            }
        });
        bar.addView(button);
    }

    public void setOnClickSpeedAdjustListener(OnClickSpeedAdjustListener listener) {
        mSpeedAdjustListener = listener;
    }

    /**
     * 控制条所在的弹窗
     */
    public PopupWindow getWindow_2() {
        return mWindow;
    }

    @Override
    public void setMediaPlayer(MediaPlayerControl player) {
        mPlayer = player;
        refreshProgress();
    }

    @Override
    public void setAnchorView(View view) {
        mAnchor = view;
    }

    @Override
    public void show() {
        // Showing needs an anchor that has a window token; the isShowing check keeps repeated
        // calls from showing the popup twice.
        if (mAnchor != null && mAnchor.getWindowToken() != null && !mWindow.isShowing()) {
            mWindow.showAtLocation(mAnchor, Gravity.BOTTOM, 0, 0);
        }
        refreshProgress();
    }

    @Override
    public void hide() {
        mWindow.dismiss();
    }

    @Override
    public boolean isShowing() {
        return mWindow.isShowing();
    }

    /**
     * 刷新播放按钮和进度（直播只显示“直播”）
     */
    public void refreshProgress() {
        boolean playing = mPlayer != null && mPlayer.isPlaying();
        mPauseButton.setText(playing ? "暂停" : "播放");
        if (mLive || !mSeekable) {
            mProgressText.setText("直播");
        } else {
            // Without a player both values are 0, so the label reads 00:00 / 00:00.
            long position = mPlayer == null ? 0 : mPlayer.getCurrentPosition();
            long duration = mPlayer == null ? 0 : mPlayer.getDuration();
            mProgressText.setText(time(position) + " / " + time(duration));
        }
    }

    /**
     * Formats milliseconds as minutes:seconds with no hour field; for example 3725000 ms gives s =
     * 3725, printed as 62:05. Any remainder under a second is dropped.
     */
    private static String time(long ms) {
        long s = ms / 1000;
        return String.format(Locale.US, "%02d:%02d", s / 60, s % 60);
    }
}
