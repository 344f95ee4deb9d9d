/*
 * A single notice row. fullData shows the title, a month-day publish date when the time is
 * positive, and an unread mark, and tapping the title reports this row and its model to the
 * listener. setNoticeAlreadyRead sets the model's read flag to 1 and hides the mark, so fullData
 * must have run first.
 */
package com.aldemex.weexframe.business.service.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldemex.weexframe.R;
import com.aldemex.weexframe.business.service.model.NoticeDataModel;

import java.util.Calendar;
import java.util.Locale;

public class NoticeItemView extends LinearLayout {
    private NoticeDataModel noticeDataModel;
    private OnNoticeClickListener listener;
    private TextView noticeTitleView;
    private TextView noticePublishTimeView;
    private View noticeMark;
    /**
     * One Calendar per row, in the default time zone, reset from the publish time on each fill.
     */
    private Calendar noticePublishDate = Calendar.getInstance();

    public NoticeItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public NoticeItemView(Context context) {
        this(context, null);
    }

    private void initView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.item_notice_title, this, true);
        noticeTitleView = (TextView) view.findViewById(R.id.tv_notice_title);
        noticePublishTimeView = (TextView) view.findViewById(R.id.tv_notice_publish_time);
        noticeMark = view.findViewById(R.id.notice_mark);

        // Only the title is clickable, not the whole row.
        noticeTitleView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onNoticeClick(NoticeItemView.this, noticeDataModel);
                }
            }
        });
    }

    public void fullData(NoticeDataModel noticeDataModel) {
        this.noticeDataModel = noticeDataModel;
        noticeTitleView.setText(noticeDataModel.getTitle());

        // A publish time of zero or less hides the date.
        if (noticeDataModel.getPublishTime() > 0) {
            noticePublishDate.setTimeInMillis(noticeDataModel.getPublishTime());
            noticePublishTimeView.setText(formatPublishTime());
            noticePublishTimeView.setVisibility(View.VISIBLE);
        } else {
            noticePublishTimeView.setVisibility(View.GONE);
        }

        showNoticeRead();

    }

    private String formatPublishTime() {
        // Calendar.MONTH is zero-based, hence the +1. For example, 5 March gives "03-05".
        return String.format(Locale.getDefault(),"%02d-%02d", noticePublishDate.get(Calendar.MONTH) + 1, noticePublishDate.get(Calendar.DAY_OF_MONTH));
    }

    public void setNoticeAlreadyRead() {
        // The flag is written into the model itself, so a row rebuilt later from the same model
        // also shows as read.
        noticeDataModel.setIsRead(1);
        showNoticeRead();
    }

    public void addOnNoticeClickListener(OnNoticeClickListener listener) {
        this.listener = listener;
    }

    /**
     * INVISIBLE rather than GONE keeps the mark's space, so the title does not shift between read
     * and unread rows.
     */
    private void showNoticeRead() {
        // 处理已读未读标识View 1表示已读
        noticeMark.setVisibility(noticeDataModel.getIsRead() == 1? View.INVISIBLE: View.VISIBLE);
    }

    public interface OnNoticeClickListener {
        void onNoticeClick(NoticeItemView itemView, NoticeDataModel model);
    }
}
