/*
 * Builds and shows a themed confirmation dialog made of a title, a message or a caller-supplied
 * view, and a bottom bar with a positive button and an optional negative one. Builder collects
 * settings through chained setters. create then inflates the shared layout, looks up its child
 * views, sizes the window as a fraction of the screen width, wires the buttons, and fills either
 * the default or the custom content. Every button click runs the caller's listener and then
 * cancels the dialog. The cancel override lets callers cancel repeatedly without checking state
 * first.
 */
package com.bellelia.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bellelia.utils.DensityUtil;
import com.aldemex.base.lib.R;

/**
 * Dialog whose show does nothing when the owning Activity is finishing or destroyed, so no window
 * is added for an Activity that is going away.
 */
public class CustomDialog extends Dialog {
    public CustomDialog(Context context) {
        super(context);
    }

    protected CustomDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public CustomDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    public void show() {
        // getContext returns the theme wrapper that Dialog builds around the constructor argument,
        // so getBaseContext yields the context that was passed in. Only a direct Activity gets the
        // lifecycle check; any other context shows unconditionally.
        Context context = ((ContextWrapper) getContext()).getBaseContext();
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (!activity.isFinishing() && !activity.isDestroyed()) {
                super.show();
            }
        } else {
            super.show();
        }
    }

    @Override
    public void cancel() {
        // Returning early when not showing makes the button handlers' own cancel do nothing after
        // a caller listener has already closed the dialog.
        if (!isShowing()) return;
        super.cancel();
    }

    public static class Builder {
        /**
         * Boxed flag passed to setCancelable in create. It defaults to false, so the back key does
         * not cancel the dialog unless this is changed.
         */
        private Boolean dialogCancelable = false;
        private int windowGravity = Gravity.CENTER;
        /**
         * Fraction of the screen width used for the window. On a 1080-pixel-wide screen the
         * default gives (int)(1080 * 0.8) = 864 pixels.
         */
        private float widthPercentage = 0.8f;
        private int dialogDefaultBgId = R.drawable.bg_custom_dialog_default;
        private View contentView;
        /**
         * Gravity applied to the content container, used only when a custom content view is set.
         */
        private int conViewGravity = -1;

        private String titleStr;
        private String conStr;
        private View.OnClickListener positiveClickListener;
        private View.OnClickListener negativeClickListener;
        private boolean isNegativeShow;
        private String positiveStr;
        private String negativeStr;
        private Drawable icon;
        @ColorInt
        private int positiveColor;
        @ColorInt
        private int negativeColor = 0xFF616672;

        private Context context;
        private TextView tvTitle;
        private LinearLayout llConView;
        private TextView tvConMsg;
        private View vHLine;
        private View llBottom;
        private TextView tv_Sure;
        private View v_Line;
        private TextView tv_Cancel;

        /**
         * The positive color starts from the app_blue_button_bg_normal resource; later
         * setPositiveColor calls replace it.
         */
        public Builder(Context context) {
            this.context = context;
            setPositiveColor(context.getResources().getColor(R.color.app_blue_button_bg_normal));
        }

        public Builder setDialogCancelable(Boolean cancelable) {
            dialogCancelable = cancelable;
            return this;
        }

        public Builder setWindowGravity(int gravity) {
            windowGravity = gravity;
            return this;
        }

        public Builder setWidthPercentage(float widthPercentage) {
            this.widthPercentage = widthPercentage;
            return this;
        }

        public Builder setDialogBgId(int dialogDefaultBgId) {
            this.dialogDefaultBgId = dialogDefaultBgId;
            return this;
        }

        public Builder setContentView(View contentView) {
            this.contentView = contentView;
            return this;
        }

        public Builder setConViewGravity(int gravity) {
            this.conViewGravity = gravity;
            return this;
        }

        public Builder setTitle(int titleResId) {
            this.titleStr = context.getResources().getString(titleResId);
            return this;
        }

        public Builder setTitle(String titleStr) {
            this.titleStr = titleStr;
            return this;
        }

        public Builder setConMsg(int conResId) {
            this.conStr = context.getResources().getString(conResId);
            return this;
        }

        public Builder setConMsg(String conStr) {
            this.conStr = conStr;
            return this;
        }

        public Builder isNegativeShow(boolean isNegativeShow) {
            this.isNegativeShow = isNegativeShow;
            return this;
        }

        public Builder setPositive(int positiveId) {
            this.positiveStr = context.getResources().getString(positiveId);
            return this;
        }

        public Builder setPositive(String positiveStr) {
            this.positiveStr = positiveStr;
            return this;
        }

        public Builder setNegative(int negativeId) {
            this.negativeStr = context.getResources().getString(negativeId);
            return this;
        }

        public Builder setNegative(String negativeStr) {
            this.negativeStr = negativeStr;
            return this;
        }

        /**
         * A null, empty or unparsable string leaves the current color unchanged; a parse failure
         * is printed rather than thrown.
         */
        public Builder setPositiveColor(String colorString) {
            if (!TextUtils.isEmpty(colorString)) {
                try {
                    positiveColor = Color.parseColor(colorString);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return this;
        }

        public Builder setPositiveColor(@ColorInt int positiveColor) {
            this.positiveColor = positiveColor;
            return this;
        }

        /**
         * Same rules as setPositiveColor(String), applied to the negative button.
         */
        public Builder setNegativeColor(String colorString) {
            if (!TextUtils.isEmpty(colorString)) {
                try {
                    negativeColor = Color.parseColor(colorString);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return this;
        }

        public Builder setNegativeColor(@ColorInt int negativeColor) {
            this.negativeColor = negativeColor;
            return this;
        }

        public Builder setPositiveClickListener(View.OnClickListener ClickListener) {
            this.positiveClickListener = ClickListener;
            return this;
        }

        public Builder setNegativeClickListener(View.OnClickListener ClickListener) {
            this.negativeClickListener = ClickListener;
            return this;
        }

        public Builder setIcon(int iconResId) {
            this.icon = context.getResources().getDrawable(iconResId);
            return this;
        }

        public Builder setIcon(Drawable icon) {
            this.icon = icon;
            return this;
        }

        /**
         * Caches the layout's child views in builder fields. create calls this right after
         * inflating and every later step reads these fields, so each create rebinds them to the
         * newest dialog's views.
         */
        private void initDialogView(View layout) {
            tvTitle = (TextView) layout.findViewById(R.id.title_tv);
            llConView = (LinearLayout) layout.findViewById(R.id.content_layout);
            tvConMsg = (TextView) layout.findViewById(R.id.content_tv);
            vHLine = layout.findViewById(R.id.v_h_line);
            llBottom = layout.findViewById(R.id.ll_bottom);
            tv_Sure = (TextView) layout.findViewById(R.id.tv_send);
            v_Line = layout.findViewById(R.id.un_certified_settled_line);
            tv_Cancel = (TextView) layout.findViewById(R.id.tv_cancel);
        }

        /**
         * Builds a new dialog on each call from the current settings; the builder can be reused.
         */
        public CustomDialog create() {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final CustomDialog dialog = new CustomDialog(context, R.style.choice_dialog);
            // Inflated without a parent, so the size comes from the LayoutParams passed to
            // addContentView, not from the layout root.
            View layout = inflater.inflate(R.layout.common_dialog_have_title_content, null);
            layout.setBackgroundDrawable(context.getResources().getDrawable(dialogDefaultBgId));
            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            initDialogView(layout);

            dialog.setCancelable(dialogCancelable);
            final Window window = dialog.getWindow();
            window.setGravity(windowGravity);
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            // The result is truncated to an int. If getScreenWidth finds no WindowManager it
            // returns 0, and the window width becomes 0.
            layoutParams.width = (int) (getScreenWidth(context) * widthPercentage);
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(layoutParams);

            // The color is set even when the negative button ends up hidden.
            tv_Cancel.setTextColor(negativeColor);
            if (isNegativeShow) {
                tv_Cancel.setVisibility(View.VISIBLE);
                v_Line.setVisibility(View.VISIBLE);
                // A null or empty label falls back to the built-in default text; the positive
                // button below follows the same rule.
                tv_Cancel.setText(TextUtils.isEmpty(negativeStr) ? "取消" : negativeStr);
                // The caller's listener runs first and the dialog is then cancelled, so a listener
                // cannot keep the dialog open.
                tv_Cancel.setOnClickListener(v -> {
                    if (Builder.this.negativeClickListener != null) {
                        Builder.this.negativeClickListener.onClick(v);
                    }
                    dialog.cancel();
                });
            } else {
                tv_Cancel.setVisibility(View.GONE);
                v_Line.setVisibility(View.GONE);
                tv_Cancel.setOnClickListener(null);
            }

            tv_Sure.setTextColor(positiveColor);
            // When the negative button is shown, the positive one sits on the right and takes only
            // the right-bottom corner background. When it is alone, it takes both bottom corners.
            tv_Sure.setBackgroundResource(isNegativeShow ? R.drawable.item_bg_default_for_right_bottom_corners : R.drawable.item_bg_default_for_bottom_corners);
            tv_Sure.setText(TextUtils.isEmpty(positiveStr) ? "确定" : positiveStr);
            tv_Sure.setOnClickListener(v -> {
                if (Builder.this.positiveClickListener != null) {
                    Builder.this.positiveClickListener.onClick(v);
                }
                dialog.cancel();
            });

            // A custom content view takes precedence over the title and message settings.
            if (contentView != null) {
                showCustomView();
            } else {
                showDefaultView();
            }

            return dialog;
        }

        /**
         * Hides the title, the divider and the whole button bar, so the supplied view must provide
         * its own way to close the dialog unless it is cancelable. The view is first detached from
         * any current parent, since addView throws for a view that already has one; this also lets
         * the same view be reused across create calls.
         */
        private void showCustomView() {
            llConView.setGravity(conViewGravity);
            tvTitle.setVisibility(View.GONE);
            llConView.removeAllViews();
            if (contentView.getParent() instanceof ViewGroup) {
                ((ViewGroup) contentView.getParent()).removeView(contentView);
            }
            llConView.addView(contentView);
            vHLine.setVisibility(View.GONE);
            llBottom.setVisibility(View.GONE);
        }

        /**
         * The title and the message are each shown only when non-empty. A title with no message
         * gets new layout params with a 24 dp top margin and a 12 dp bottom margin, converted by
         * DensityUtil.dip2px; these replace whatever params the layout gave the title.
         */
        private void showDefaultView() {
            if (TextUtils.isEmpty(titleStr)) {
                tvTitle.setVisibility(View.GONE);
            } else {
                tvTitle.setVisibility(View.VISIBLE);
                tvTitle.setText(titleStr);
            }
            if (TextUtils.isEmpty(conStr)) {
                tvConMsg.setVisibility(View.GONE);
            } else {
                tvConMsg.setVisibility(View.VISIBLE);
                tvConMsg.setText(conStr);
            }
            if (TextUtils.isEmpty(conStr) && !TextUtils.isEmpty(titleStr)) {
                LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                llParams.topMargin = DensityUtil.dip2px(context, 24.0f);
                llParams.bottomMargin = DensityUtil.dip2px(context, 12.0f);
                tvTitle.setLayoutParams(llParams);
            }
        }

        /**
         * Reads the default display's width in pixels, or returns 0 when no WindowManager service
         * is available.
         */
        private int getScreenWidth(@NonNull Context context) {
            int width = 0;
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            if (wm != null) {
                DisplayMetrics outMetrics = new DisplayMetrics();
                wm.getDefaultDisplay().getMetrics(outMetrics);
                width = outMetrics.widthPixels;
            }
            return width;
        }
    }
}
