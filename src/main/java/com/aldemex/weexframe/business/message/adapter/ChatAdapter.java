/*
 * Binds chat Message items to list rows and reuses each row's inflated views through a ViewHolder
 * stored as the row's tag. For each row, getView first hides a fixed set of sub-views. It then
 * hands the holder to the message's own showMessage to fill it, and finally picks the bubble
 * background in showBackground. A flag set through setMessageNeedShow can make the adapter report
 * zero rows, which hides the whole list without touching the data. Taps on the send-error icon go
 * to an optional ErrorOnClickListener, identified by row position.
 */
package com.aldemex.weexframe.business.message.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.qcloud.ui.CircleImageView;
import com.aldemex.weexframe.R;
import com.aldemex.weexframe.business.message.model.messages.CustomMessage;
import com.aldemex.weexframe.business.message.model.messages.Message;

import java.util.List;

public class ChatAdapter extends ArrayAdapter<Message> {
    private final String TAG = "ChatAdapter";
    /**
     * Layout resource inflated for each new row; the same id is also handed to ArrayAdapter as its
     * text view resource.
     */
    private int resourceId;
    /**
     * When false, getCount reports 0 so nothing is shown while the backing list keeps its
     * messages; starts as true.
     */
    private boolean isMessageNeedShow = true;


    public ChatAdapter(Context context, int textViewResourceId, List<Message> objects) {
        super(context, textViewResourceId, objects);
        resourceId = textViewResourceId;
    }

    private ErrorOnClickListener errorOnClickListener;

    public void setErrorOnClickListener(ErrorOnClickListener errorOnClickListener) {
        this.errorOnClickListener = errorOnClickListener;
    }

    /**
     * Only stores the flag and notifies no observers, so the list picks up the new count the next
     * time it asks for it.
     */
    public void setMessageNeedShow(boolean messageNeedShow) {
        isMessageNeedShow = messageNeedShow;
    }

    /**
     * Row ids are plain positions: row 3 has id 3 whatever message it holds.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public int getCount() {
        return isMessageNeedShow ? super.getCount() : 0;
    }

    /**
     * Scratch fields overwritten at the start of every getView call and only read within that
     * call.
     */
    private View view;
    private ViewHolder viewHolder;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A recycled row already carries its holder as its tag, so the findViewById lookups below
        // run once per inflated row.
        if (convertView != null) {
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
        } else {
            //设置控制连天窗格样式
            view = LayoutInflater.from(getContext()).inflate(resourceId, null);
            viewHolder = new ViewHolder();
            viewHolder.llMessageCard = (RelativeLayout) view.findViewById(R.id.messageCard_ll);
            viewHolder.leftMessage = (RelativeLayout) view.findViewById(R.id.leftMessage);
            viewHolder.leftNoBgMessage = (RelativeLayout) view.findViewById(R.id.leftNoBgMessage);
            viewHolder.rightMessage = (RelativeLayout) view.findViewById(R.id.rightMessage);
            viewHolder.rightNoBgMessage = (RelativeLayout) view.findViewById(R.id.rightNoBgMessage);
            viewHolder.leftPanel = (RelativeLayout) view.findViewById(R.id.leftPanel);
            viewHolder.rightPanel = (RelativeLayout) view.findViewById(R.id.rightPanel);
            viewHolder.sending = (ProgressBar) view.findViewById(R.id.sending);
            viewHolder.error = (ImageView) view.findViewById(R.id.sendError);
            viewHolder.leftAvatar = (CircleImageView) view.findViewById(R.id.leftAvatar);
            viewHolder.rightAvatar = (CircleImageView) view.findViewById(R.id.rightAvatar);
            viewHolder.sender = (TextView) view.findViewById(R.id.sender);
            viewHolder.rightDesc = (TextView) view.findViewById(R.id.rightDesc);
            viewHolder.systemMessage = (TextView) view.findViewById(R.id.systemMessage);
            view.setTag(viewHolder);
        }
        // A recycled row may still show the panels of the message it held before, so these parts
        // are hidden first; anything the new message needs must be made visible again while it
        // binds.
        viewHolder.systemMessage.setVisibility(View.GONE);
        viewHolder.rightPanel.setVisibility(View.GONE);
        viewHolder.rightPanel.setVisibility(View.GONE);
        viewHolder.llMessageCard.setVisibility(View.GONE);

        // Keeps binding within the reported count, so when showing is turned off and getCount
        // returns 0, the row comes back with its parts hidden and no message bound.
        if (position < getCount()) {
            Message message = getItem(position);
            viewHolder.message = message;
            // The message fills the holder itself, so per-type layout lives in the Message classes
            // rather than in this adapter.
            message.showMessage(viewHolder, getContext());
            //设置信息气泡背景
            showBackground(viewHolder, message);
            //设置发送失败后点击监听事件
            if (errorOnClickListener != null) {
                // The lambda captures this row's position, so a tap reports the index the row was
                // bound to.
                viewHolder.error.setOnClickListener(v -> errorOnClickListener.onClickListener(position));
            }
        }
        return view;
    }

    /**
     * Uses the right-hand bubble for the user's own messages and the left-hand one otherwise. It
     * sets the full background, or the transparent variant when the message reports no background;
     * for example, an own message whose showMessageBackground is false gets me_transparent_bg on
     * rightMessage.
     */
    private void showBackground(ViewHolder viewHolder, Message msg) {
        View msgView;
        if (msg.isSelf())
            msgView = viewHolder.rightMessage;
        else
            msgView = viewHolder.leftMessage;


        int bgResId = msg.isSelf() ? R.drawable.me_bg : R.drawable.ta_bg;
        int noBgResId = msg.isSelf() ? R.drawable.me_transparent_bg : R.drawable.ta_transparent_bg;

        if (msg.showMessageBackground()) {
            msgView.setBackgroundResource(bgResId);
        } else {
            msgView.setBackgroundResource(noBgResId);
        }

        //如果为转账信息则不设置背景图
        if (msg instanceof CustomMessage) {
            // This check runs after the choice above, so a red packet custom message ends with the
            // transparent background even when showMessageBackground returned true.
            CustomMessage cm = (CustomMessage) msg;
            if (cm.getType() == CustomMessage.Type.TYPE_RED_PACKET_MESSAGE)
                msgView.setBackgroundResource(noBgResId);
        }
    }

    /**
     * Views of one inflated row; the fields are public so code outside the adapter, such as
     * showMessage, can fill them.
     */
    public class ViewHolder {
        public RelativeLayout leftMessage;
        public RelativeLayout leftNoBgMessage;
        public RelativeLayout rightMessage;
        public RelativeLayout rightNoBgMessage;
        public CircleImageView leftAvatar;
        public CircleImageView rightAvatar;
        public TextView sender;
        public ProgressBar sending;
        public ImageView error;
        public RelativeLayout leftPanel;
        public RelativeLayout rightPanel;
        public TextView rightDesc;
        public TextView systemMessage;
        public RelativeLayout llMessageCard;
        /** The message this row was last bound to; a download that ends later checks it before drawing. */
        public Message message;
    }

    /**
     * Receives the adapter position of the row whose send-error icon was tapped.
     */
    public interface ErrorOnClickListener {
        void onClickListener(int position);
    }
}
