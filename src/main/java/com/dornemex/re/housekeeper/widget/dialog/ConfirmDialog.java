/*
 * Shows a confirmation dialog that is set up through its nested Builder. build copies the
 * builder's values onto a new dialog and then runs init, which inflates the layout, binds the
 * views and applies the title, content, button text and cancel-button rules. Tapping confirm
 * notifies the listener and dismisses; tapping cancel only dismisses. When the countdown flag is
 * set, onStart starts a one-second ticker that rewrites the confirm label and confirms by itself
 * at zero. onStop disposes that ticker through the shared countDownDisposable.
 */
package com.dornemex.re.housekeeper.widget.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dornemex.re.housekeeper.R;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * 二次确认弹窗
 */
public class ConfirmDialog extends RxDialog {

    /**
     * ButterKnife.bind in init fills these view fields, so they stay null until init has run and
     * no view may be touched before then.
     */
    @BindView(R.id.dialog_confirm_title)
    TextView mDialogConfirmTitle;
    @BindView(R.id.dialog_confirm_content)
    TextView mDialogConfirmContent;
    @BindView(R.id.divider_dialog_content)
    View mDividerDialogContent;
    @BindView(R.id.btn_dialog_confirm)
    Button mBtnDialogConfirm;
    @BindView(R.id.divider_btn)
    View mDividerBtn;
    @BindView(R.id.btn_dialog_cancel)
    Button mBtnDialogCancel;


    /**
     * 标题
     */
    private String title;
    /**
     * 是否添加倒计时,true:开启倒计时弹窗,false：倒计时弹窗不开启
     */
    private boolean isHasCountDown;

    /**
     * 是否包含title ,true:包含title,false：不包含title
     */
    private boolean isShowTitle;

    /**
     * 为true时隐藏取消按钮，点击外部不会关闭
     */
    private boolean isCancelable;

    /**
     * 默认时间间隔 (秒)
     */
    private final int DEF_INTERVAL = 3;

    /**
     * 按钮的标题
     */
    private String confirmBtnText;

    /**
     * 倒计时时间间隔(s)
     */
    private int confirmInterval = DEF_INTERVAL;


    /**
     * 确认回调
     */
    private OnConfirmListener mConfirmListener;

    /**
     * 内容
     */
    private String content;

    /**
     * Holds the subscription of the countdown started in intervalButton so onStop can end it. It
     * stays null while no countdown has started.
     */
    private Disposable countDownDisposable;


    /**
     * Package-private, so dialogs are made through Builder.build, which sets every field before
     * init reads them.
     */
    ConfirmDialog(Context context) {
        super(context);
    }


    /**
     * Reads the configuration fields only here, so it must run once, after they are all set.
     * Changing a field later does not update the views.
     */
    private void init() {
        setContentView(R.layout.k_dialog_confirm);
        ButterKnife.bind(this);
        // A shown title with null or empty text falls back to the common dialog title string.
        if (isShowTitle) {
            if (TextUtils.isEmpty(title)) {
                mDialogConfirmTitle.setText(R.string.common_dialog_title);
            } else {
                mDialogConfirmTitle.setText(title);
            }
            mDialogConfirmTitle.setVisibility(View.VISIBLE);
        } else {
            mDialogConfirmTitle.setVisibility(View.GONE);
        }

        // Null or empty content hides the message view entirely.
        if (TextUtils.isEmpty(content)) {
            mDialogConfirmContent.setVisibility(View.GONE);
        } else {
            mDialogConfirmContent.setText(content);
        }
        if (!TextUtils.isEmpty(confirmBtnText)) {
            mBtnDialogConfirm.setText(confirmBtnText);
        } else {
            mDialogConfirmContent.setVisibility(View.VISIBLE);
            mDialogConfirmContent.setText(content);
        }

        // Either flag removes the cancel button and its divider and stops touches outside the
        // dialog from cancelling it, so in-dialog buttons can only close it through confirm or the
        // countdown.
        if (isHasCountDown || isCancelable) {
            mDividerBtn.setVisibility(View.GONE);
            mBtnDialogCancel.setVisibility(View.GONE);
            setCanceledOnTouchOutside(false);
        }
    }

    /**
     * Both buttons land here through the click listeners set in ConfirmDialog_ViewBinding. The
     * listener runs before dismiss, so it is called while the dialog is still showing.
     */
    @OnClick({R.id.btn_dialog_confirm, R.id.btn_dialog_cancel})
    public void onViewClicked(View view) {
        if (view.getId() == R.id.btn_dialog_confirm) {
            if (mConfirmListener != null) {
                mConfirmListener.onConfirm();
            }
            dismiss();
        } else if (view.getId() == R.id.btn_dialog_cancel) {
            dismiss();
        }
    }

    /**
     * 定时器
     */
    private void intervalButton() {
        final ConfirmDialog dialog = ConfirmDialog.this;
        // Emits 0, 1, 2 and so on once per second, starting at once. takeWhile keeps ticks up to
        // confirmInterval inclusive, so an interval of 3 gives four ticks labelled 3S, 2S, 1S and
        // 0S, and the last one restores the plain label and confirms. An interval of 0 confirms on
        // the first tick. doOnSubscribe stores the subscription for onStop.
        Observable.interval(0, 1000, TimeUnit.MILLISECONDS).takeWhile(aLong -> aLong <= confirmInterval)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(aLong -> {
                            // observeOn has already moved each tick to the main thread, where the
                            // button text can be changed.
                            long leftTime = confirmInterval - aLong;
                            mBtnDialogConfirm.setText(String.format(Locale.getDefault(), "%s(%dS)", confirmBtnText, leftTime));
                            if (leftTime == 0) {
                                mBtnDialogConfirm.setText(confirmBtnText);
                                if (mConfirmListener != null) {
                                    mConfirmListener.onConfirm();
                                    dismiss();
                                }
                            }
                            return Observable.just(true);
                        }
                ).doOnSubscribe(disposable -> dialog.countDownDisposable = disposable).subscribe();

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so a dialog that is shown again after stopping begins a fresh
        // countdown from confirmInterval.
        if (isHasCountDown) {
            intervalButton();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Disposing stops further ticks, so the countdown cannot confirm or dismiss after the
        // dialog has stopped.
        if (countDownDisposable != null && !countDownDisposable.isDisposed()) {
            countDownDisposable.dispose();
        }
    }

    public interface OnConfirmListener {
        void onConfirm();
    }

    /**
     * Defaults are: title shown, no countdown, cancel button visible and an interval of 0. Each
     * build makes a new dialog from the values held at that moment.
     */
    public static class Builder {
        private String title;
        private boolean isHasCountDown;
        private boolean isShowTitle = true;
        private boolean isCancelable;
        private String content;
        private OnConfirmListener mConfirmListener;
        private int confirmInterval;
        private String confirmBtnText;

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setIsShowTitle(boolean isShowTitle) {
            this.isShowTitle = isShowTitle;
            return this;
        }

        public Builder setContent(String content) {
            this.content = content;
            return this;
        }

        public Builder setConfirmBtnText(String confirmBtnText) {
            this.confirmBtnText = confirmBtnText;
            return this;
        }

        public Builder setHasCountDown(boolean hasCountDown) {
            isHasCountDown = hasCountDown;
            return this;
        }

        public Builder setIsCancelable(boolean isCancelable) {
            this.isCancelable = isCancelable;
            return this;
        }

        public Builder setConfirmInterval(int confirmInterval) {
            this.confirmInterval = confirmInterval;
            return this;
        }

        public Builder setConfirmListener(OnConfirmListener confirmListener) {
            mConfirmListener = confirmListener;
            return this;
        }

        public ConfirmDialog build(Context context) {
            ConfirmDialog dialog = new ConfirmDialog(context);
            dialog.title = title;
            dialog.isShowTitle = isShowTitle;
            dialog.content = content;
            dialog.mConfirmListener = mConfirmListener;
            dialog.isCancelable = isCancelable;
            dialog.isHasCountDown = isHasCountDown;
            dialog.confirmBtnText = confirmBtnText;
            dialog.confirmInterval = confirmInterval;
            // init comes last because it reads the fields assigned just above.
            dialog.init();
            return dialog;
        }

    }
}
