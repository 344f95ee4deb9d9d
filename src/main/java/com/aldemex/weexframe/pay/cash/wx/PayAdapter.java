/*
 * Binds pay channels to RecyclerView rows and tracks one selected position that sets each row's
 * switch icon. The HuiYu info passed to updateHuiyuPayInfo greys out and disables the HuiYu row
 * when it cannot pay, and shows its balance. That call can also move the selection off the HuiYu
 * row, but it sends no change notice, so a redraw such as refreshList is needed before rows show
 * the new state. getItem and getSelectPosition let callers read the choice back.
 */
package com.aldemex.weexframe.pay.cash.wx;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldemex.weexframe.R;
import com.aldemex.weexframe.pay.PayChannel;
import com.aldemex.weexframe.pay.PayConstant;
import com.aldemex.weexframe.pay.module.HuiYuPayInfo;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

/**
 * Desc: 支付方式的RyecleView
 */
public class PayAdapter extends CommonAdapter<PayChannel> {
    /**
     * Starts at 0, so the first channel is selected at first. A value of -1 means nothing is
     * selected.
     */
    private int selectPosition = 0;
    /**
     * Stays null until updateHuiyuPayInfo runs. While it is null, the HuiYu row is drawn enabled
     * with no balance.
     */
    private HuiYuPayInfo huiYuPayInfo = null;

    /**
     * @param context  上下文
     * @param layoutId 布局文件Id
     * @param datas    数据源
     */
    public PayAdapter(Context context, int layoutId, List<PayChannel> datas) {
        super(context, layoutId, datas);
    }

    public void refreshList() {
        notifyDataSetChanged();
    }

    public void updateHuiyuPayInfo(HuiYuPayInfo huiYuPayInfo) {
        this.huiYuPayInfo = huiYuPayInfo;
        // The selection moves only when the info says the HuiYu channel cannot pay and the
        // selected row is that channel. For example, with 3 channels and HuiYu selected at 2, the
        // selection moves to 1; with HuiYu at 0 it moves to 1.
        if (this.huiYuPayInfo != null && !this.huiYuPayInfo.isAblePay() &&
                getDatas() != null && getDatas().size() > selectPosition &&
                getDatas().get(selectPosition).getPayType() == PayConstant.Channel.PAY_VALUE_HUI_YU) {
            // 会员不可支付且当前选中会员时，把选中态移到相邻的支付方式，没有则取消选中
            if (selectPosition + 1 < getDatas().size()) {
                selectPosition += 1;
            } else if (selectPosition - 1 >= 0 && selectPosition - 1 < getDatas().size()) {
                selectPosition -= 1;
            } else {
                // A list holding only the HuiYu channel leaves nothing else to select, so no row's
                // switch is shown as selected.
                selectPosition = -1;
            }
        }
    }

    public void setSelectPosition(int selectPosition) {
        // The public setter always redraws both the old and the new row.
        setSelectPosition(true, selectPosition);
    }

    private void setSelectPosition(boolean notifyUpdate, int position) {
        // Choosing the row that is already selected does nothing and skips redrawing.
        if (position == selectPosition)
            return;

        final int oldSelectPosition = selectPosition;
        selectPosition = position;
        if (notifyUpdate) {
            // Only the two affected rows are redrawn: the old one clears its switch and the new
            // one sets it.
            notifyItemChanged(oldSelectPosition);
            notifyItemChanged(selectPosition);
        }
    }

    @Override
    protected void convert(ViewHolder holder, PayChannel payChannel, int position) {
        ImageView ivMode = holder.getView(R.id.pay_mode_icon);
        TextView tvModeName = holder.getView(R.id.pay_mode_name);
        ImageView ivModeSwitch = holder.getView(R.id.pay_mode_switch_view);
        TextView parkCardBalance = holder.getView(R.id.pay_park_card_balance);
        TextView paySubTitle = holder.getView(R.id.pay_channel_remark);

        tvModeName.setText(payChannel.getPayName());
        ivMode.setImageResource(payChannel.getPayIcon());
        // The selected state is worked out again on every bind, so a recycled row never keeps an
        // old switch state.
        ivModeSwitch.setSelected(position == selectPosition);
        if (TextUtils.isEmpty(payChannel.getRemark())) {
            paySubTitle.setVisibility(View.GONE);
        } else {
            paySubTitle.setVisibility(View.VISIBLE);
            paySubTitle.setText(payChannel.getRemark());
        }

        // 设置会员的支付情况
        boolean isEnable = true;
        // These defaults reset a recycled row to enabled with the balance hidden, because its
        // holder may earlier have shown the HuiYu row.
        int cardBalanceDisplay = View.GONE;
        if (payChannel.getPayType() == PayConstant.Channel.PAY_VALUE_HUI_YU && huiYuPayInfo != null) {
            isEnable = huiYuPayInfo.isAblePay();
            cardBalanceDisplay = View.VISIBLE;
            parkCardBalance.setText(String.format("（余额 %s元)", huiYuPayInfo.getDisplayHuiyuBalance()));
        }

        setChannelEnable(holder, isEnable);
        setViewVisibility(parkCardBalance, cardBalanceDisplay);
    }

    /**
     * 设置支付通道可点击状态
     *
     * @param holder ViewHolder
     * @param able   可点击
     */
    private void setChannelEnable(ViewHolder holder, boolean able) {
        // setEnabled is called only when the state actually changes.
        if (holder.getConvertView().isEnabled() != able)
            holder.getConvertView().setEnabled(able);
        if (able) {
            ((TextView) holder.getView(R.id.pay_mode_name)).setTextColor(mContext.getResources().getColor(R.color.app_text_color_level1));
            ((TextView) holder.getView(R.id.pay_park_card_balance)).setTextColor(mContext.getResources().getColor(R.color.app_text_color_level3));
            ((ImageView) holder.getView(R.id.pay_mode_icon)).setImageAlpha(255);
        } else {
            ((TextView) holder.getView(R.id.pay_mode_name)).setTextColor(mContext.getResources().getColor(R.color.app_text_color_level4));
            ((TextView) holder.getView(R.id.pay_park_card_balance)).setTextColor(mContext.getResources().getColor(R.color.app_text_color_level4));
            ((ImageView) holder.getView(R.id.pay_mode_icon)).setImageAlpha(26 * 255 / 100);
        }
    }

    private void setViewVisibility(View targetView, int visibility) {
        // The visibility is set only when it differs from the current value.
        if (targetView.getVisibility() != visibility)
            targetView.setVisibility(visibility);
    }

    /**
     * 获取点击的支付方式
     *
     * @param position 位置
     * @return 支付方式
     */
    public PayChannel getItem(int position) {
        // A position outside the list, including -1 when nothing is selected, returns null instead
        // of throwing, so callers must check for null.
        if (position < 0 || position >= getItemCount()) {
            return null;
        }
        return getDatas().get(position);
    }

    public int getSelectPosition() {
        return selectPosition;
    }
}
