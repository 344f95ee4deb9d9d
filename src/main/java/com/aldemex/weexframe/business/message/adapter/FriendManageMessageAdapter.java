/*
 * Lists friend requests, one row per FriendFuture, showing the request's name, its message and a
 * status label chosen by the request type. Outgoing requests read "awaiting verification",
 * incoming ones get a tappable "agree" label in the brand colour, and decided ones read
 * "accepted". Tapping "agree" calls FriendshipManagerPresenter.acceptFriendRequest with the item's
 * identify. On success, the adapter marks the item decided in place, redraws the list, and sends a
 * custom message to the new friend through ConversationTools.
 */
package com.aldemex.weexframe.business.message.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.sns.TIMFriendResult;
import com.tencent.imsdk.ext.sns.TIMFutureFriendType;
import com.tencent.qcloud.ui.CircleImageView;
import com.aldemex.weexframe.R;
import com.aldemex.weexframe.business.contact.mvp.FriendshipManagerPresenter;
import com.aldemex.weexframe.business.message.model.FriendFuture;
import com.aldemex.weexframe.business.message.model.conversations.ConversationTools;

import java.util.List;

/**
 * 好友管理消息界面Adapter
 */
public class FriendManageMessageAdapter extends ArrayAdapter<FriendFuture> {

    private int resourceId;
    /**
     * Scratch fields overwritten by each getView call.
     */
    private ViewHolder viewHolder;
    private View view;

    public FriendManageMessageAdapter(Context context, int resourceId, List<FriendFuture> objects) {
        super(context, resourceId, objects);
        this.resourceId = resourceId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the holder stored as the recycled row's tag, so the lookups below run once per
        // inflated row.
        if (convertView != null) {
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
        } else {
            view = LayoutInflater.from(getContext()).inflate(resourceId, null);
            viewHolder = new ViewHolder();
            viewHolder.avatar = (CircleImageView) view.findViewById(R.id.avatar);
            viewHolder.name = (TextView) view.findViewById(R.id.name);
            viewHolder.des = (TextView) view.findViewById(R.id.description);
            viewHolder.status = (TextView) view.findViewById(R.id.status);
            view.setTag(viewHolder);
        }

        final Resources resources = getContext().getResources();
        final FriendFuture data = getItem(position);

        // Every row is reset to the default avatar, grey status colour and no click listener
        // before the switch. This stops a recycled row that last showed an incoming request from
        // keeping its brand colour or accept action.
        viewHolder.avatar.setImageResource(R.drawable.head_other);
        viewHolder.name.setText(data.getName());
        viewHolder.des.setText(data.getMessage());
        viewHolder.status.setTextColor(resources.getColor(R.color.text_gray1));
        viewHolder.status.setOnClickListener(null);

        switch (data.getType()) {
            //发出去的好友请求
            case TIM_FUTURE_FRIEND_PENDENCY_OUT_TYPE:
                viewHolder.status.setText("等待验证");
                break;
            //收到的好友请求
            case TIM_FUTURE_FRIEND_PENDENCY_IN_TYPE:
                viewHolder.status.setText("同意");
                viewHolder.status.setTextColor(resources.getColor(R.color.app_color_brand));
                viewHolder.status.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Accepts the request for this item's identify; the outcome arrives on the
                        // callback below.
                        FriendshipManagerPresenter.acceptFriendRequest(data.getIdentify(), new TIMValueCallBack<TIMFriendResult>() {
                            @Override
                            public void onError(int i, String s) {
                                // Shows the server's message when it has one, otherwise the
                                // generic server_error string.
                                Toast.makeText(getContext(), TextUtils.isEmpty(s) ? getContext().getResources().getString(R.string.server_error) : s, Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onSuccess(TIMFriendResult timFriendResult) {
                                // Changes the held FriendFuture itself, so the redraw triggered
                                // next falls into the DECIDE case and shows "accepted" without
                                // reloading the list.
                                data.setType(TIMFutureFriendType.TIM_FUTURE_FRIEND_DECIDE_TYPE);
                                FriendManageMessageAdapter.this.notifyDataSetChanged();

                                // 发送成功成功添加自定义消息
                                ConversationTools.sendCustomMessage(data.getIdentify(), data.getName());
                            }
                        });
                    }
                });
                break;
            case TIM_FUTURE_FRIEND_DECIDE_TYPE:
                viewHolder.status.setText("已接受");
                break;

            // Types not listed here set no status text.
            default:
                break;
        }
        return view;
    }

    /**
     * Row views looked up once per inflated row and kept as that row's tag.
     */
    public class ViewHolder {
        ImageView avatar;
        TextView name;
        TextView des;
        TextView status;
    }

}
