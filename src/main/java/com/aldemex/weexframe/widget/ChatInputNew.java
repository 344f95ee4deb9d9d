/*
 * Chat input bar built in code: one row holds a voice toggle, a text box that tracks @ mentions, a
 * hold-to-talk button, a tools toggle and a send button, above a hidden row of tool buttons.
 * Actions go to the ChatView set by setChatView, and the text, tool and voice actions do nothing
 * while it is null. setInputMode decides which of the text box, record button and tool row are
 * shown, and typing shows send in place of the tools toggle. Holding the record button writes an
 * AMR_NB file with MediaRecorder; on release the seconds and path go to
 * OnVoiceRecorderFinishListener.
 */
package com.aldemex.weexframe.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.MediaRecorder;
import android.os.SystemClock;
import android.text.Editable;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.bellelia.utils.FileUtil;
import com.aldemex.weexframe.business.message.view.ChatView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 聊天输入栏：文字（含 @ 成员）、按住录音、工具（图片、拍照、文件、名片），操作交给 ChatView
 */
public class ChatInputNew extends LinearLayout {

    /**
     * NONE is the starting mode and is laid out like TEXT by setInputMode: tool row hidden, text
     * box shown.
     */
    public enum InputMode {
        NONE, TEXT, VOICE, MORE
    }

    /** 两次“正在输入”通知的最短间隔 */
    private static final long TYPING_INTERVAL_MILLIS = 3000;

    private final AtEditText editText;
    private final Button voiceButton;
    private final Button recordButton;
    private final Button moreButton;
    private final Button sendButton;
    private final LinearLayout toolPanel;

    private ChatView chatView;
    private String identifyId;
    private InputMode inputMode = InputMode.NONE;
    private OnVoiceRecorderFinishListener voiceRecorderFinishListener;
    /**
     * elapsedRealtime of the last typing notice; it starts at 0, so the first typed character
     * notifies once the device has been up for more than 3 s.
     */
    private long lastTypingTime;

    /**
     * Non-null only while a recording runs; stopRecording treats null as having nothing to stop.
     */
    private MediaRecorder recorder;
    private File recordFile;
    private long recordStart;

    public ChatInputNew(Context context) {
        this(context, null);
    }

    public ChatInputNew(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);

        LinearLayout bar = new LinearLayout(context);
        bar.setOrientation(HORIZONTAL);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        voiceButton = button(context, "语音");
        editText = new AtEditText(context);
        recordButton = button(context, "按住 说话");
        recordButton.setVisibility(GONE);
        moreButton = button(context, "+");
        sendButton = button(context, "发送");
        sendButton.setVisibility(GONE);
        bar.addView(voiceButton);
        // The text box and the record button share the weight-1 slot, and setInputMode keeps
        // exactly one of them visible.
        bar.addView(editText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        bar.addView(recordButton, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        bar.addView(moreButton);
        bar.addView(sendButton);
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        toolPanel = new LinearLayout(context);
        toolPanel.setOrientation(HORIZONTAL);
        toolPanel.setVisibility(GONE);
        // These lambdas dereference chatView only when run, and addTool skips them while it is
        // null.
        addTool(context, "图片", () -> chatView.sendImage());
        addTool(context, "拍照", () -> chatView.sendPhoto());
        addTool(context, "文件", () -> chatView.sendFile());
        addTool(context, "名片", () -> chatView.sendPersonalCard());
        addView(toolPanel, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        voiceButton.setOnClickListener(v -> {
            if (chatView == null) {
                return;
            }
            // In voice mode this button returns to text; otherwise the switch to voice is left to
            // ChatView.sendVoice, and this listener does not change the mode.
            if (inputMode == InputMode.VOICE) {
                setInputMode(InputMode.TEXT);
            } else {
                chatView.sendVoice();
            }
        });
        // Toggles the tool row; leaving MORE always lands in TEXT, and pressing it in VOICE swaps
        // the record button for the text box.
        moreButton.setOnClickListener(v -> setInputMode(inputMode == InputMode.MORE ? InputMode.TEXT : InputMode.MORE));
        sendButton.setOnClickListener(v -> {
            // Whitespace-only text is not sent; sendText is called with no argument.
            if (chatView != null && !TextUtils.isEmpty(getText().toString().trim())) {
                chatView.sendText();
            }
        });
        recordButton.setOnTouchListener(this::onRecordTouch);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (chatView == null) {
                    return;
                }
                // count == 1 means exactly one character came in at start, so a typed '@' asks
                // ChatView to pick a member for identifyId; pasting longer text that contains '@'
                // does not trigger it.
                if (count == 1 && s.charAt(start) == '@') {
                    chatView.onSelectedFriend(identifyId);
                }
                long now = SystemClock.elapsedRealtime();
                // Throttles the typing notice to one per 3 s: characters at 0 s, 1 s and 3.5 s
                // give notices at 0 s and 3.5 s only, and deletions (count 0) never notify.
                if (count > 0 && now - lastTypingTime > TYPING_INTERVAL_MILLIS) {
                    lastTypingTime = now;
                    chatView.sending();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Send and the tools toggle swap places: non-blank text shows send and hides +; +
                // also stays hidden whenever the voice button is hidden, which setFriend(false)
                // does.
                sendButton.setVisibility(TextUtils.isEmpty(s.toString().trim()) ? GONE : VISIBLE);
                moreButton.setVisibility(sendButton.getVisibility() == VISIBLE
                        || voiceButton.getVisibility() != VISIBLE ? GONE : VISIBLE);
            }
        });
    }

    private static Button button(Context context, String text) {
        Button button = new Button(context);
        button.setText(text);
        button.setAllCaps(false);
        return button;
    }

    /**
     * Each tool button takes an equal share of the row width.
     */
    private void addTool(Context context, String text, Runnable action) {
        Button tool = button(context, text);
        tool.setOnClickListener(v -> {
            if (chatView != null) {
                action.run();
            }
        });
        toolPanel.addView(tool, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    public void setChatView(ChatView chatView) {
        this.chatView = chatView;
    }

    /**
     * 会话对方（@ 成员时交给 ChatView）
     */
    public void setIdentifyId(String identifyId) {
        this.identifyId = identifyId;
    }

    /**
     * 非好友（陌生人）只能发文字
     */
    public void setFriend(boolean isFriend) {
        voiceButton.setVisibility(isFriend ? VISIBLE : GONE);
        moreButton.setVisibility(isFriend ? VISIBLE : GONE);
        // Forcing TEXT also hides a tool row or record button that was showing.
        if (!isFriend) {
            setInputMode(InputMode.TEXT);
        }
    }

    public void setOnToolBoxVoiceRecorderFinishListener(OnVoiceRecorderFinishListener listener) {
        this.voiceRecorderFinishListener = listener;
    }

    /**
     * Detaches ChatView and the recorder listener, and stops any running recording without
     * reporting it.
     */
    public void setListenerToNUll() {
        chatView = null;
        voiceRecorderFinishListener = null;
        stopRecording(false);
    }

    /**
     * Changes only visibility and the voice button's label; focus and the soft keyboard are left
     * as they are.
     */
    public void setInputMode(InputMode mode) {
        inputMode = mode;
        toolPanel.setVisibility(mode == InputMode.MORE ? VISIBLE : GONE);
        boolean voice = mode == InputMode.VOICE;
        recordButton.setVisibility(voice ? VISIBLE : GONE);
        editText.setVisibility(voice ? GONE : VISIBLE);
        voiceButton.setText(voice ? "键盘" : "语音");
    }

    /**
     * 录音权限已有时切到按住说话
     */
    public void updateVoiceView(InputMode mode) {
        setInputMode(mode);
    }

    public Editable getText() {
        return editText.getText();
    }

    public void setText(String text) {
        editText.setText(text);
    }

    public AtEditText getEditText() {
        return editText;
    }

    @SuppressLint("ClickableViewAccessibility")
    private boolean onRecordTouch(View v, MotionEvent event) {
        // Returning true on ACTION_DOWN makes the button receive the matching UP or CANCEL; UP
        // reports the recording, while CANCEL (for example a parent taking over the gesture)
        // discards it.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startRecording();
                recordButton.setText("松开 发送");
                return true;
            case MotionEvent.ACTION_UP:
                recordButton.setText("按住 说话");
                stopRecording(true);
                return true;
            case MotionEvent.ACTION_CANCEL:
                recordButton.setText("按住 说话");
                stopRecording(false);
                return true;
            default:
                return false;
        }
    }

    private void startRecording() {
        // Each press gets a new temporary file.
        recordFile = FileUtil.getTempFile(FileUtil.FileType.AUDIO);
        recorder = new MediaRecorder();
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            // MediaRecorder needs this order (source, format, encoder, output file, prepare,
            // start); calling these out of order throws IllegalStateException.
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(recordFile.getAbsolutePath());
            recorder.prepare();
            recorder.start();
            recordStart = SystemClock.elapsedRealtime();
        } catch (Exception e) {
            e.printStackTrace();
            recorder.release();
            recorder = null;
        }
    }

    /**
     * 停止录音；send 为 true 时把（秒数，文件路径）交给监听
     */
    private void stopRecording(boolean send) {
        if (recorder == null) {
            return;
        }
        // The length runs from press to release, so 2350 ms gives 2.35 s; it is measured before
        // stop, so the time spent stopping is not counted.
        float seconds = (SystemClock.elapsedRealtime() - recordStart) / 1000f;
        try {
            // stop throws RuntimeException when no valid audio was captured, as can happen with a
            // very short press, and the recording is then not reported.
            recorder.stop();
        } catch (RuntimeException e) {
            send = false;
        }
        // The recorder is released on both paths, and nulling it makes a second stop a no-op.
        recorder.release();
        recorder = null;
        if (send && voiceRecorderFinishListener != null) {
            voiceRecorderFinishListener.onFinish(seconds, recordFile.getAbsolutePath());
        }
    }

    /**
     * 录音结束：时长（秒）与文件路径
     */
    public interface OnVoiceRecorderFinishListener {
        void onFinish(float duration, String path);
    }

    /**
     * 可插入 @ 成员的输入框：每个 @ 是一段带成员 id 的文字
     */
    public static class AtEditText extends EditText {

        public AtEditText(Context context) {
            super(context);
        }

        /**
         * 在光标处插入 “prefix + name + 空格”。prefix 为 null 时紧挨着的已输入的 “@” 归入这一段。
         */
        public void addAtSpan(String prefix, String name, String identifyId) {
            Editable editable = getText();
            // With no selection getSelectionStart returns -1, so max(..., 0) inserts at the start
            // of the text.
            int cursor = Math.max(getSelectionStart(), 0);
            String text = (prefix == null ? "" : prefix) + name + " ";
            editable.insert(cursor, text);
            int start = cursor;
            // For text "hi @" with the cursor at 4 and name "Ann", "Ann " is inserted at 4 and the
            // span covers 3..8, taking in the typed '@'; when a prefix is given, the span starts
            // at the cursor.
            if (prefix == null && start > 0 && editable.charAt(start - 1) == '@') {
                start--;
            }
            // SPAN_EXCLUSIVE_EXCLUSIVE keeps text typed right before or after the mention out of
            // the span.
            editable.setSpan(new AtSpan(identifyId, name), start, cursor + text.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The caret moves past the inserted trailing space.
            setSelection(cursor + text.length());
        }

        private List<AtSpan> atSpans() {
            final Editable editable = getText();
            // getSpans does not promise document order, so the spans are sorted by start offset.
            List<AtSpan> spans = new ArrayList<>(Arrays.asList(editable.getSpans(0, editable.length(), AtSpan.class)));
            spans.sort((a, b) -> editable.getSpanStart(a) - editable.getSpanStart(b));
            return spans;
        }

        /**
         * 文字中 @ 的成员 id，按出现顺序
         */
        public List<String> getAtUserIds() {
            // One entry per span, so a member mentioned twice appears twice.
            List<String> ids = new ArrayList<>();
            for (AtSpan span : atSpans()) {
                ids.add(span.identifyId);
            }
            return ids;
        }

        /**
         * 文字中 @ 的成员名称，按出现顺序
         */
        public List<String> getAtUserNickNames() {
            List<String> names = new ArrayList<>();
            for (AtSpan span : atSpans()) {
                names.add(span.name);
            }
            return names;
        }
    }

    /**
     * Marker object attached to the text; it draws nothing and only carries the member's id and
     * display name.
     */
    private static class AtSpan {
        final String identifyId;
        final String name;

        AtSpan(String identifyId, String name) {
            this.identifyId = identifyId;
            this.name = name;
        }
    }
}
