/*
 * Wraps an IM voice message: it either builds an outgoing message with one sound element from a
 * recorded file and its duration, or wraps a received one. showMessage draws a bubble whose width
 * grows with the duration and sets a click handler that picks earpiece or speaker from a per-user
 * preference and toggles playback. Playback downloads the sound to a temp file, retrying some
 * failures, then plays it through the shared MediaUtil player, whose stop listener resets the
 * animation, the flags and the audio mode. isPlay records what the user asked for and isPlaying
 * whether this clip actually started, so a tap during download cancels playback before it begins.
 */
package com.aldemex.weexframe.business.message.model.messages;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bellelia.user.UserHelper;
import com.bellelia.utils.FileUtil;
import com.bellelia.utils.SPManager;
import com.orhanobut.logger.Logger;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMSoundElem;
import com.aldemex.weexframe.R;
import com.aldemex.weexframe.base.WeexApplication;
import com.aldemex.weexframe.business.message.IMMessageUtil;
import com.aldemex.weexframe.business.message.adapter.ChatAdapter;
import com.aldemex.weexframe.util.ConversionUtil;
import com.aldemex.weexframe.util.MediaUtil;

import java.io.File;
import java.io.FileInputStream;

public class VoiceMessage extends Message {
    private static final String TAG = "VoiceMessage";

    /**
     * Flipped on each tap; true means the user wants this clip to play, even while its file is
     * still downloading.
     */
    private boolean isPlay = false;
    private String path;
    private long duration;
    /**
     * True only between a successful start in MediaUtil and that player's stop event.
     */
    private boolean isPlaying = false;

    public VoiceMessage(long duration, String path) {
        message = new TIMMessage();
        TIMSoundElem elem = new TIMSoundElem();
        elem.setPath(path);
        elem.setDuration(duration);
        message.addElement(elem);
    }

    public VoiceMessage(TIMMessage message) {
        this.message = message;
    }

    @Override
    public void save() {

    }

    @Override
    public void showMessage(ChatAdapter.ViewHolder viewHolder, Context context) {
        if (checkRevoke(viewHolder)) {
            return;
        }

        LinearLayout layout = new LinearLayout(WeexApplication.getContext());
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);

        ImageView imageView = new ImageView(WeexApplication.getContext());
        // The background must be an AnimationDrawable because the cast below drives its frames
        // during playback; the left or right variant follows the sender side.
        imageView.setBackgroundResource(message.isSelf() ? R.drawable.right_voice : R.drawable.left_voice);
        final AnimationDrawable frameAnimation = (AnimationDrawable) imageView.getBackground();

        TextView time = new TextView(WeexApplication.getContext());
        time.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        time.setTextColor( WeexApplication.getContext().getResources().getColor(R.color.black));
        time.setSingleLine(true);
        TIMSoundElem elem = (TIMSoundElem) message.getElement(0);
        int duration = (int) elem.getDuration();
        time.setText(duration + "\"");
        int square = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 18, context.getResources().getDisplayMetrics());
        int voice = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, context.getResources().getDisplayMetrics());

        float screenWidth = ConversionUtil.getScreenWidth(WeexApplication.getContext());
        int contentWidth = (int) (screenWidth * 0.55f - ConversionUtil.dp2px(context, 19));
        // A zero duration is sized as 1, so the bar is always a little wider than the time label
        // alone; the label set above still shows 0.
        if (duration == 0) {
            duration = 1;
        }
        int timeWidth = (int) (screenWidth * 0.1f);
        // Example: on a 1080 px wide screen with contentWidth 537, timeWidth is 108, and a
        // duration of 10 gives 108 + 537 / 60 * 10 = 197 px; at 60 the bar reaches 645 px, and
        // larger durations keep growing past that.
        int width = (int) (timeWidth + contentWidth / 60.0f * duration);
        LinearLayout.LayoutParams timeLP = new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT);
        LinearLayout.LayoutParams voiceLP = new LinearLayout.LayoutParams(voice, square);
        // Own messages put the time before the icon and received ones after it, mirroring the
        // layout for the two bubble sides.
        if (message.isSelf()) {
            time.setLayoutParams(timeLP);
            time.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            layout.addView(time);
            imageView.setLayoutParams(voiceLP);
            layout.addView(imageView);
        } else {
            imageView.setLayoutParams(voiceLP);
            layout.addView(imageView);
            time.setLayoutParams(timeLP);
            time.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
            layout.addView(time);
        }

        clearView(viewHolder);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layout.setLayoutParams(layoutParams);
        getBubbleView(viewHolder).addView(layout);

        VoiceMessage voiceMessage = this;
        getBubbleView(viewHolder).setOnClickListener( v->{
            // The key is the play-mode constant followed by the current user's id, and it defaults
            // to true, so earpiece playback is used until that preference is set to false.
            boolean useEarphoneMode = SPManager
                    .getInstance()
                    .getBoolean(IMMessageUtil.VOICE_MESSAGE_PLAY_MODE + UserHelper.getUserIdentityId(),true);

            Logger.t(TAG).e(useEarphoneMode ? "使用听筒模式播放" : "使用扬声器模式播放");

            // A clip still playing is stopped before the output is set: its listener puts the
            // audio mode back to normal, which would otherwise undo the earpiece mode of this one.
            if (!isPlay) {
                MediaUtil.getInstance().stop();
            }
            voiceMessage.setSpeakerphoneOn(!useEarphoneMode,(AudioManager)context.getSystemService(Context.AUDIO_SERVICE));
            // frameAnimation belongs to the icon built in this render, so playback animates the
            // row as it was last drawn.
            voiceMessage.clickAudio(frameAnimation);
        });

        showStatus(viewHolder);
    }

    /**
     * Speaker output only switches the speakerphone on; earpiece output also puts audio into
     * communication mode, which the stop listener in loadAudio sets back to normal.
     */
    public void setSpeakerphoneOn(boolean on,AudioManager am) {
        if (am != null){
            if (on) {
                am.setSpeakerphoneOn(true);
            } else {
                am.setSpeakerphoneOn(false);
                am.setMode(AudioManager.MODE_IN_COMMUNICATION);
            }
        }else {
            Logger.t(TAG).e("audioManager is null");
        }
    }

    @Override
    public String getSummary() {
        String summary = getRevokeSummary();
        if (summary != null){
            return summary;
        }
        return "[语音]";
    }


    private void clickAudio(AnimationDrawable frameAnimation) {
        // A tap while idle starts loading, a tap while playing stops the player, and a tap while
        // the file is still downloading only clears the flag, so onSuccess drops the result.
        isPlay =isPlay ? false : true;
        Logger.i("isPlay :" + isPlay+" isPlaying:" + isPlaying);
        if(!isPlay){
            if(isPlaying){
                MediaUtil.getInstance().stop();
            }
        }else {
            loadAudio(0,frameAnimation);
        }

    }

    /**
     * connectCount counts retries: a failure with code 6010 is retried while the count is 3 or
     * less, so the counts 0, 1, 2, 3, 4 give at most five attempts before isPlay is reset.
     */
    private void loadAudio(int connectCount,AnimationDrawable frameAnimation){
        TIMSoundElem elem = (TIMSoundElem) message.getElement(0);
        // Each attempt, retries included, downloads into a new temp audio file from FileUtil.
        File audioFile = FileUtil.getTempFile(FileUtil.FileType.AUDIO);
        elem.getSoundToFile(audioFile.getAbsolutePath(), new TIMCallBack() {
            @Override
            public void onError(int code, String s) {
                Logger.t(TAG).e("connectCount:"+connectCount+" 获取音频失败："+code+" "+s);
                if(code == 6010 && connectCount <= 3){// 重新请求
                    loadAudio(connectCount + 1,frameAnimation);
                }else {
                    isPlay = false;
                }
            }

            @Override
            public void onSuccess() {
                // The user may have tapped again while the file was downloading; then nothing is
                // played.
                if(!isPlay){
                    return;
                }
                try (FileInputStream stream = new FileInputStream(audioFile)) {
                    MediaUtil.getInstance().play(stream);
                    frameAnimation.start();
                    // The listener is set on the shared player, so it replaces any earlier one,
                    // and it removes itself once this clip stops.
                    MediaUtil.getInstance().setEventListener(new MediaUtil.EventListener() {
                        @Override
                        public void onStop() {
                            isPlay = false;
                            frameAnimation.stop();
                            frameAnimation.selectDrawable(0);
                            isPlaying = false;
                            AudioManager am = (AudioManager) WeexApplication.getContext().getSystemService(Context.AUDIO_SERVICE);
                            if (am != null) {
                                am.setMode(AudioManager.MODE_NORMAL);
                            }
                            MediaUtil.getInstance().setEventListener(null);
                        }
                    });
                    isPlaying = true;
                }catch (Exception e){
                    isPlay = false;
                    e.printStackTrace();
                }
            }
        });
    }
}
