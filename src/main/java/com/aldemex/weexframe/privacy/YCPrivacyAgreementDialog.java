/*
 * Shows a privacy-agreement dialog that can't be dismissed and whose body text turns agreement
 * titles into tappable links. A caller builds it, supplies a model through setAgreementData, which
 * fills the views, and then calls show. Show does nothing without a model; with one, it hands the
 * dialog to a shared popup manager, which calls back onShow to actually display it. Both buttons
 * close the dialog and report the choice to the listener. onStop tells the manager the dialog is
 * hidden unless the user disagreed.
 */
package com.aldemex.weexframe.privacy;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Point;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.aldemex.weexframe.R;
import com.aldemex.weexframe.dialog.manager.PopupWindowManager;
import com.aldemex.weexframe.dialog.manager.PopupWindowManagerRetriever;

public class YCPrivacyAgreementDialog extends Dialog implements PopupWindowManager.PopupWindowView {

    private final float widthPercentage = 0.5F;

    private TextView tvTitle;
    private TextView tvConMsg;
    private TextView tv_Sure;
    private TextView tv_Cancel;
    private YCPrivacyAgreementListener agreementListener;
    private PrivacyAgreementModule agreementModule;
    /**
     * Brand color, read once in init and given to every link span.
     */
    private int highlightColor;

    /**
     * Set only by the disagree button; it keeps onStop from calling the popup manager's hide.
     */
    private boolean mQuitApp;
    private PopupWindowManager mPopupWindowManager;

    public YCPrivacyAgreementDialog(Context context) {
        super(context, R.style.choice_dialog);
        // The popup manager for this context; show and onStop both go through it.
        mPopupWindowManager = PopupWindowManagerRetriever.get().with(context);
        init(context);
    }

    /**
     * A non-null module fills the views at once; null only clears the model, which then makes show
     * return without doing anything.
     */
    public void setAgreementData(PrivacyAgreementModule module) {
        this.agreementModule = module;
        if (module != null) {
            fullData();
        }
    }

    public void setPrivacyAgreementListener(YCPrivacyAgreementListener agreementListener) {
        this.agreementListener = agreementListener;
    }

    private void init(Context mContext) {

        highlightColor = mContext.getResources().getColor(R.color.app_color_brand);
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.dialog_have_title_content, null);
        contentView.setBackground(mContext.getResources().getDrawable(R.drawable.bg_custom_dialog_default));
        setContentView(contentView);

        initDialogView();

        tv_Cancel.setVisibility(View.VISIBLE);
        tv_Cancel.setText(R.string.disagree_privacy_agreement);
        // mQuitApp is set before cancel so that onStop, reached by closing, already sees it; the
        // listener hears the choice after the dialog has been closed.
        tv_Cancel.setOnClickListener(view -> {
            mQuitApp = true;
            cancel();
            disagreeAgreement();
        });

        tv_Sure.setText(R.string.agree_privacy_agreement);
        // Agreeing leaves mQuitApp false, so onStop hands the dialog back to the popup manager.
        tv_Sure.setOnClickListener(view -> {
            cancel();
            agreeAgreement();
        });

        // Neither the back key nor a touch outside closes the dialog; only the two buttons do.
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        int screenWidth = getScreenWidth(mContext);

        // The dialog takes 78.6% of the screen width, e.g. a 1080 px screen gives (int)(1080 ×
        // 0.786) = 848 px. If the width reads as 0 or there is no window, the width from the style
        // stays.
        if (screenWidth > 0 && getWindow() != null) {
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.width = (int) (screenWidth * 0.786F);
            getWindow().setAttributes(params);
        }
    }

    private void initDialogView() {
        tvTitle = findViewById(R.id.title_tv);
        tvConMsg = findViewById(R.id.content_tv);
        tv_Sure = findViewById(R.id.tv_send);
        tv_Cancel = findViewById(R.id.tv_cancel);
    }

    @Override
    public void show() {
        if (agreementModule == null) {
            return;
        }
        // Unwraps one ContextWrapper to find the Activity the dialog was built with. Showing a
        // dialog on a finishing or destroyed Activity throws a window error, so in that case
        // nothing happens.
        Context context = ((ContextWrapper) getContext()).getBaseContext();
        if (context instanceof Activity) {
            if (!((Activity) context).isFinishing() && !((Activity) context).isDestroyed()) {
                mPopupWindowManager.show(this);
            }
        } else {
            mPopupWindowManager.show(this);
        }
    }

    @Override
    public void cancel() {
        // Closes only a dialog that is showing and whose Activity, if there is one, is still
        // alive, so a repeated or late call does nothing.
        if (isShowing()) {
            Context context = ((ContextWrapper) getContext()).getBaseContext();
            if (context instanceof Activity) {
                if (!((Activity) context).isFinishing() && !((Activity) context).isDestroyed()) {
                    super.cancel();
                }
            } else {
                super.cancel();
            }
        }
    }

    /**
     * Returns 0 when the window service or the default display is missing; init reads 0 as "keep
     * the default width".
     */
    private int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        if (wm == null) {
            return 0;
        }

        Display display = wm.getDefaultDisplay();

        if (display == null) {
            return 0;
        }

        Point outSize = new Point();
        display.getSize(outSize);
        return outSize.x;
    }

    private void fullData() {
        // ClickableSpans receive taps only with LinkMovementMethod set.
        tvConMsg.setMovementMethod(LinkMovementMethod.getInstance());

        // The first-display flag set by getDisplayLocalPrivacyAgreement picks the first-run title
        // and text; otherwise the update versions are shown.
        if (agreementModule.isFirstDisplay()) {
            tvTitle.setText(R.string.privacy_agreement_frame_title);
            tvConMsg.setText(getDisplayFirstContent());
        } else {
            tvTitle.setText(R.string.privacy_agreement_frame_title_update);
            tvConMsg.setText(getDisplayUpdateContent());
        }

        // A transparent highlight color removes the background tint a tapped link would otherwise
        // show.
        tvConMsg.setHighlightColor(getContext().getResources().getColor(android.R.color.transparent));
    }

    /**
     * Turns three bracketed agreement titles in the first-run string resource into links to the
     * model's service agreement, privacy policy and protection rules URLs.
     */
    private SpannableString getDisplayFirstContent() {

        return getDisplayContent(getContext().getResources().getString(R.string.privacy_agreement_content),
                new String[][]{
                        {"《智汇银星服务协议》", agreementModule.getServiceAgreementUrl()},
                        {"《智汇银星隐私政策》", agreementModule.getPrivacyPolicyUrl()},
                        {"《人脸信息授权协议》", agreementModule.getProtectionRulesUrl()},
                },
                null);
    }

    /**
     * Places the same three links over the update string resource instead.
     */
    private SpannableString getDisplayUpdateContent() {

        return getDisplayContent(getContext().getResources().getString(R.string.privacy_agreement_content_update),
                new String[][]{
                        {"《智汇银星服务协议》", agreementModule.getServiceAgreementUrl()},
                        {"《智汇银星隐私政策》", agreementModule.getPrivacyPolicyUrl()},
                        {"《人脸信息授权协议》", agreementModule.getProtectionRulesUrl()},
                },
                null);
    }

    /**
     * Link spans are applied first and bold spans second. Both find their text by searching
     * content, so each title has to appear word for word in the string resource.
     */
    private SpannableString getDisplayContent(String content, String[][] splits, String[][] bolds) {
        SpannableString ss = new SpannableString(content);

        splitHighlight(content, splits, ss);
        splitBold(content, bolds, ss);

        return ss;
    }

    /**
     * Each entry is {text, url}, and entries with fewer than two items are skipped. Only the first
     * occurrence of the text is spanned, e.g. a 10-character title found at index 25 covers 25 to
     * 35.
     */
    private void splitHighlight(String content, String[][] splits, SpannableString ss) {
        if (splits != null) {
            for (String[] split : splits) {
                if (split == null || split.length < 2) {
                    continue;
                }
                int start = content.indexOf(split[0]);
                int end = start + split[0].length();
                ss.setSpan(new AgreementClickableSpan(split[1], highlightColor),
                        start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            }
        }
    }

    /**
     * Each entry is {startText} or {startText, endText}. Bold runs from the first startText to the
     * end of the first endText, or to the end of content when only one item is given. Both callers
     * here pass null, so nothing is bolded.
     */
    private void splitBold(String content, String[][] bolds, SpannableString ss) {
        if (bolds == null) {
            return;
        }

        for (String[] bold : bolds) {
            if (bold == null || bold.length == 0) {
                continue;
            }

            int start = content.indexOf(bold[0]);
            int end = bold.length > 1 ? content.indexOf(bold[1]) + bold[1].length() : content.length();
            ss.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * Both outcomes use the same listener callback, told apart by the boolean, and setting a
     * listener is optional.
     */
    private void disagreeAgreement() {
        if (agreementListener != null) {
            agreementListener.onClickAgreementAgree(false, agreementModule);
        }
    }

    private void agreeAgreement() {
        if (agreementListener != null) {
            agreementListener.onClickAgreementAgree(true, agreementModule);
        }
    }

    /**
     * A link span that holds one URL; a tap goes to the dialog's listener, and the span opens
     * nothing itself.
     */
    private class AgreementClickableSpan extends ClickableSpan {

        private String url;
        private int highlightColor;

        public AgreementClickableSpan(String url, int highlightColor) {
            this.url = url;
            this.highlightColor = highlightColor;
        }

        @Override
        public void onClick(@NonNull View widget) {
            if (agreementListener != null) {
                agreementListener.onClickAgreement(url);
            }
        }

        /**
         * Draws the link in the brand color with the default underline turned off.
         */
        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setColor(highlightColor);
            ds.setUnderlineText(false);
        }
    }

    /**
     * Runs when the dialog closes. Unless the user disagreed, the popup manager is told this
     * dialog is hidden.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (!mQuitApp) {
            mPopupWindowManager.hide(this);
        }
    }

    /**
     * Callback from the popup manager. It calls Dialog.show directly, bypassing this class's show,
     * which only hands the dialog to the manager.
     */
    @Override
    public void onShow() {
        super.show();
    }
}
