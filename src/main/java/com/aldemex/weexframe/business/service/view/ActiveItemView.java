/*
 * Renders one activity entry as a white rounded card. setData stores the model, inflates the inner
 * layout and looks up its views on the first call, then fills in the title, time range, price,
 * play-type label and cover image. A click on the card itself is passed to the registered listener
 * together with the current model. The private ActiveType enum turns the model's play-type string
 * into a number, so the label appears only for "live" and "ondemand". setData must run before the
 * card can react to clicks, because the click listener is attached while the layout is inflated.
 */
package com.aldemex.weexframe.business.service.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.widget.TextViewCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.aldemex.weexframe.R;
import com.aldemex.weexframe.business.service.model.ActiveModel;
import com.aldemex.weexframe.widget.roundview.RoundConstraintLayout;

/**
 * 活动列表条目视图
 */
public class ActiveItemView extends RoundConstraintLayout implements View.OnClickListener {

    private View rootView; // 常规视图内层

    private TextView activeTitleView; // 标题TV
    private TextView activeTimeView; // 活动时间TV
    private TextView activePriceView; // 价格View
    private ImageView activeImageView; // 活动图片IV

    private OnActiveClickListener listener; // 回调监听

    private ActiveModel activeModel;

    /**
     * Loaded once in the constructor and reused by every loadData call.
     */
    private Drawable mLiveDrawable; // 当活动类型是直播时 标题显示的图片
    /**
     * Shared Glide options: the same placeholder is shown while the cover loads and if loading
     * fails.
     */
    private RequestOptions mActiveImageOptions;

    public ActiveItemView(Context context) {
        this(context, null);
    }

    public ActiveItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ActiveItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        mLiveDrawable = getResources().getDrawable(R.drawable.icon_active_live_label);

        mActiveImageOptions = new RequestOptions()
                .placeholder(R.drawable.bg_active_placehold)
                .error(R.drawable.bg_active_placehold);

        setRoundBackgroundColor(Color.WHITE);
        // The radius comes from a dimension resource, already converted to pixels.
        setCornerRadii(getResources().getDimension(R.dimen.round_corners_radius));
    }

    public void setOnActiveClickListener(OnActiveClickListener listener) {
        this.listener = listener;
    }

    public void setData(ActiveModel activeModel) {
        this.activeModel = activeModel;

        // Inflation and view lookup happen only once, so calling setData again with another model
        // just refreshes the content. The inflated layout is attached as children of this card.
        if(rootView == null) {
            rootView = LayoutInflater.from(getContext()).inflate(R.layout.active_item_normal_view, this, true);
            initNormal();
        }

        loadData();
    }

    private void initNormal() {
        activeTitleView = (TextView) findViewById(R.id.active_title_view);
        activeTimeView = (TextView) findViewById(R.id.active_time_view);
        activeImageView = (ImageView) findViewById(R.id.active_image_view);
        activePriceView = (TextView) findViewById(R.id.active_price);

        // The listener is set on the card itself, which is why onClick checks v == this.
        setOnClickListener(this);

    }

    /**
     * 当播放方式为 直播或点播时，展示标题左上角的标识
     */
    private boolean canShowLiveFlag() {
        // The empty check runs first. An unknown play type maps to -1 and matches neither number;
        // for example "live" gives 1 and shows the label, while "no" gives 0 and does not.
        return !TextUtils.isEmpty(activeModel.getPlayType()) &&
                (ActiveType.getValueByDesc(activeModel.getPlayType()) == ActiveType.LIVE.getValue()
                        || ActiveType.getValueByDesc(activeModel.getPlayType()) == ActiveType.ON_DEMAND.getValue());
    }

    private void loadData() {

        activeTitleView.setText(activeModel.getTitle());
        // For example, start "09:00" and end "11:00" give "09:00—11:00".
        activeTimeView.setText(String.format("%s—%s", activeModel.getShowStartTime(), activeModel.getShowEndTime()));

        //直播方式为 “直播” “点播”，显示标签
        if (canShowLiveFlag()) {
            TextViewCompat.setCompoundDrawablesRelativeWithIntrinsicBounds(activeTitleView, mLiveDrawable, null, null, null);
        } else {
            // The label is cleared explicitly because the view can be rebound to a model that is
            // not live, and the previous drawable would otherwise stay.
            TextViewCompat.setCompoundDrawablesRelativeWithIntrinsicBounds(activeTitleView, null, null, null, null);
        }

        // A null or empty price is shown as "0.0".
        activePriceView.setText(TextUtils.isEmpty(activeModel.getPrice())? "0.0": activeModel.getPrice());

        // Glide loads the cover asynchronously into the image view using the shared placeholder
        // options.
        Glide.with(getContext())
                .load(activeModel.getCoverImg())
                .apply(mActiveImageOptions)
                .into(activeImageView);
    }

    @Override
    public void onClick(View v) {
        if (v == this && listener != null) {
            listener.onActiveViewClick(activeModel);
        }
    }

    public interface OnActiveClickListener {

        // 点击活动视图
        void onActiveViewClick(ActiveModel activeModel);

        // 点击报名按钮
        void onSignUpButtonClick(ActiveModel activeModel);
    }

    private enum ActiveType {
        NO(0, "no"),
        LIVE(1, "live"),
        ON_DEMAND(2, "ondemand");

        private int value;
        private String desc;

        ActiveType(int value, String desc) {
            this.value = value;
            this.desc = desc;
        }

        public int getValue() {
            return value;
        }

        public String getDesc() {
            return desc;
        }

        public static String getDescByValue(int value) {
            for (ActiveType type : ActiveType.values()) {
                if (type.getValue() == value) {
                    return type.getDesc();
                }
            }
            return "";
        }

        /**
         * equals is called on the constant's own desc, so a null argument returns -1 instead of
         * throwing.
         */
        public static int getValueByDesc(String desc) {
            for (ActiveType type : ActiveType.values()) {
                if (type.getDesc().equals(desc)) {
                    return type.getValue();
                }
            }
            return -1;
        }
    }
}
