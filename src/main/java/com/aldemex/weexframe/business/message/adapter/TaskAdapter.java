/*
 * Shows system notification items in a RecyclerView, one row per TaskMessageInfo with title,
 * content, time text, an icon and an unread dot. The list arrives through setDataList, which
 * replaces it and redraws every row; until then the adapter reports no rows. The icon is loaded
 * from the item's banner through GlideUtils, with a fallback drawable chosen from the JSON in the
 * item's route field. Row taps reach the OnItemClickListener as the bound position.
 */
package com.aldemex.weexframe.business.message.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.aldemex.weexframe.R;
import com.aldemex.weexframe.business.message.model.messages.TaskMessageInfo;
import com.aldemex.weexframe.util.tencent.GlideUtils;

import java.util.List;

public class TaskAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<TaskMessageInfo> dataList;

    private Context context;
    private OnItemClickListener mListener;

    /**
     * Receives the adapter position of a tapped row.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }


    public TaskAdapter(Context context, OnItemClickListener listener) {
        this.context = context;
        this.mListener = listener;
    }

    /**
     * Keeps the caller's list and refreshes all rows; passing null makes the adapter report zero
     * rows.
     */
    public void setDataList(List<TaskMessageInfo> dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated against parent with attachToRoot false, so the row keeps its layout params and
        // RecyclerView attaches it.
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_system_inform_list, parent, false);
        return new ItemViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {

        ItemViewHolder itemViewHolder = (ItemViewHolder) holder;

        TaskMessageInfo item = dataList.get(position);
        // Rows for null entries are left unbound.
        if (item == null)
            return;

        itemViewHolder.titleTv.setText(item.getTitle());
        itemViewHolder.contentTv.setText(item.getContent());
        itemViewHolder.timeTv.setText(item.getDateExplain());

        // With no route, the icon stays icon_feedback. With a route, its JSON subMessageType
        // decides: "feedbackReply" keeps icon_feedback, and any other value or none gives
        // icon_report. For example, {"subMessageType":"feedbackReply"} gives icon_feedback.
        int defaultIcon = R.drawable.icon_feedback;
        if (!TextUtils.isEmpty(item.getRoute())) {
            JSONObject jsonObject = JSONObject.parseObject(item.getRoute());
            if (!TextUtils.isEmpty(jsonObject.getString("subMessageType")) && "feedbackReply".equals(jsonObject.getString("subMessageType"))) {
                defaultIcon = R.drawable.icon_feedback;
            } else {
                defaultIcon = R.drawable.icon_report;
            }
        }
        // The chosen drawable is passed twice to loadCircleImg together with the banner.
        GlideUtils.loadCircleImg(context, item.getBanner(), itemViewHolder.iconIv, defaultIcon, defaultIcon);

        // A readState of 0 marks the item unread and shows the dot; any other value hides it.
        itemViewHolder.ivUnRead.setVisibility(item.getReadState() == 0 ? View.VISIBLE : View.GONE);
        // The listener reports the position the row had when it was bound.
        itemViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (mListener != null) {
                    mListener.onItemClick(position);
                }
            }
        });
    }


    @Override
    public int getItemCount() {
        return dataList == null ? 0 : dataList.size();
    }

    /**
     * Finds the row's views once at creation so binding only sets values.
     */
    private class ItemViewHolder extends RecyclerView.ViewHolder {

        private ImageView iconIv;

        private TextView titleTv;

        private TextView contentTv;

        private TextView timeTv;

        private ImageView ivUnRead;


        public ItemViewHolder(View itemView) {
            super(itemView);

            iconIv = itemView.findViewById(R.id.icon_iv);
            titleTv = itemView.findViewById(R.id.title_tv);
            contentTv = itemView.findViewById(R.id.content_tv);
            timeTv = itemView.findViewById(R.id.time_tv);
            ivUnRead = itemView.findViewById(R.id.un_read_iv);
        }
    }
}
