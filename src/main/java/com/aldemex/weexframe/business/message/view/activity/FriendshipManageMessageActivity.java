package com.aldemex.weexframe.business.message.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.bellelia.base.BaseActivity;
import com.bellelia.net.HttpManager;
import com.bellelia.net.ResponseModel;
import com.orhanobut.logger.Logger;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.sns.TIMFriendFutureItem;
import com.tencent.imsdk.ext.sns.TIMFriendResult;
import com.aldemex.mcc.widget.util.FastClickUtil;
import com.aldemex.weexframe.R;
import com.aldemex.weexframe.business.contact.mvp.FriendshipManagerPresenter;
import com.aldemex.weexframe.business.contact.view.activity.ProfileActivityNew;
import com.aldemex.weexframe.business.message.event.FriendshipEvent;
import com.aldemex.weexframe.business.message.model.FriendRequestItem;
import com.aldemex.weexframe.business.message.model.conversations.ConversationTools;
import com.aldemex.weexframe.business.message.view.inter.FriendshipMessageView;
import com.aldemex.weexframe.pagerv.rv.PageRecyclerViewAdapter;
import com.aldemex.weexframe.pagerv.rv.PageViewHolder;
import com.aldemex.weexframe.util.tencent.GlideUtils;
import com.aldemex.weexframe.weex.YCNativeJump;
import com.aldemex.weexframe.widget.pullrefresh.PullRefreshFactory;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class FriendshipManageMessageActivity extends BaseActivity implements FriendshipMessageView, Observer{
    private final String TAG = FriendshipManageMessageActivity.class.getSimpleName();
    private final int FRIENDSHIP_REQ = 100;

    private FriendshipManagerPresenter presenter;

    private LinearLayout contentLly;
    private LinearLayout emptyLly;
    private RecyclerView recyclerView;
    private SmartRefreshLayout smartRefreshLayout;

    private Handler handler = new Handler();

    private int index;//最后一次点击好友申请的下标
    private static final String KEY_ACCEPT = "accept";// 已同意
    private static final String KEY_REFUSE = "refuse";// 已拒绝

    private FriendRequestItem longClickFriendFuture;// 长按删除的好友申请
    private int longClickPosition;// 长按的好友申请下标

    private PageRecyclerViewAdapter<FriendRequestItem, ViewHolder> adapter = new PageRecyclerViewAdapter<FriendRequestItem, ViewHolder>(
            R.layout.item_friend_ship_message) {
        @Override
        protected PageViewHolder getViewHolder(View view, int viewType) {
            return new ViewHolder(view);
        }

        @Override
        protected void bindView(ViewHolder holder, FriendRequestItem item, final int position, int viewType) {
            if (TextUtils.isEmpty(item.getHeadIconUrl()))holder.avatar.setImageResource(R.drawable.head_other);
            else GlideUtils.loadCircleImg(holder.avatar.getContext(), item.getHeadIconUrl(), holder.avatar, R.drawable.head_me, R.drawable.head_me);
            holder.name.setText(item.getAliasName());
            holder.des.setText(item.getAddWording());
            {
                holder.status.setTextColor(getResources().getColor(R.color.app_text_color_level3));// 默认显示无背景,统一颜色
                holder.status.setBackground(null);
                holder.status.setOnClickListener(null);
                holder.status.setClickable(false);
                if (item.getLogStatus().equals(KEY_ACCEPT)) {
                    holder.status.setText("已接受");
                    holder.status.setOnClickListener(null);
                } else if (item.getLogStatus().equals("dealing")) {// 待通过
                    holder.status.setText("同意");
                    holder.status.setTextColor(getResources().getColor(R.color.app_blue_button_text_color));
                    holder.status.setBackground(getResources().getDrawable(R.drawable.gradient_profile_btn_left));
                    holder.status.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            holder.status.setClickable(false);
                            showLoadingProgress();
                            final FriendRequestItem target = adapter.get(position);
                            FriendshipManagerPresenter.acceptFriendRequest(target.getSendIdentifyId(), new TIMValueCallBack<TIMFriendResult>() {
                                @Override
                                public void onError(int i, String s) {
                                    holder.status.setClickable(true);
                                    hideLoadingProgress();
                                    Logger.e("error::::" + i + " " + s);
                                    Toast.makeText(FriendshipManageMessageActivity.this, "操作失败", Toast.LENGTH_SHORT).show();
                                }

                                @Override
                                public void onSuccess(TIMFriendResult timFriendResult) {
                                    ConversationTools.sendCustomMessage(target.getSendIdentifyId(), target.getAliasName());
                                    ConversationTools.sendTextMessageToSystemInform(target.getAliasName());
                                    target.setLogStatus(KEY_ACCEPT);
                                    int current = adapter.list().indexOf(target);
                                    if (current >= 0) {
                                        adapter.notifyItemChanged(current);
                                    }
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            hideLoadingProgress();
                                        }
                                    },1000);
                                }
                            });
                        }
                    });
                } else if (item.getLogStatus().equals(KEY_REFUSE)) {
                    holder.status.setText("已拒绝");
                } else if (item.getLogStatus().equals("delete")) {
                    holder.status.setText("已删除");
                }
            }
        }

        @Override
        protected void onItemClick(View view, FriendRequestItem item, int position) {
            if(FastClickUtil.isFastClick()){
                return;
            }
            super.onItemClick(view, item, position);
            if (item != null && !TextUtils.isEmpty(item.getLogStatus()) && !TextUtils.isEmpty(item.getSendIdentifyId())) {
                if (item.getLogStatus().equals("dealing")) {
                    index = position;
                    Intent intent = new Intent(FriendshipManageMessageActivity.this, FriendshipHandleActivity.class);
                    intent.putExtra("id", item.getSendIdentifyId());
                    intent.putExtra("word", item.getAddWording());
                    intent.putExtra("name", item.getAliasName());
                    String avatarUrl = TextUtils.isEmpty(item.getHeadIconUrl()) ? "" : item.getHeadIconUrl();
                    intent.putExtra("avatar", avatarUrl);
                    startActivityForResult(intent, FRIENDSHIP_REQ);
                }else if(item.getLogStatus().equals(KEY_ACCEPT)){
                    YCNativeJump.jump2Chat(FriendshipManageMessageActivity.this,item.getSendIdentifyId(), TIMConversationType.C2C,"");
                }else if(item.getLogStatus().equals(KEY_REFUSE)){
                    ProfileActivityNew.navToProfile(FriendshipManageMessageActivity.this, item.getSendIdentifyId());
                }
            }
        }

        @Override
        protected void onItemLongClick(View view, FriendRequestItem item, int position) {
            super.onItemLongClick(view, item, position);
            longClickFriendFuture = item;
            longClickPosition = position;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friendship_manage_message);

        contentLly = (LinearLayout) findViewById(R.id.content_lly);
        emptyLly = (LinearLayout) findViewById(R.id.empty_lly);
        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);

        smartRefreshLayout.setRefreshHeader(PullRefreshFactory.createRefreshHeader(smartRefreshLayout));
        smartRefreshLayout.setEnableLoadMore(false);
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                presenter.getFriendRequestLogList(FriendshipManageMessageActivity.this);
            }
        });

        smartRefreshLayout.setOnLoadMoreListener(null);

        recyclerView = (RecyclerView) findViewById(R.id.content_rcv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        registerForContextMenu(recyclerView);
        presenter = new FriendshipManagerPresenter(this);

        FriendshipEvent.getInstance().addObserver(this);// 小红点监听

        updateMsgIsRead();

        showLoadingProgress();
        presenter.getFriendRequestLogList(FriendshipManageMessageActivity.this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        FriendshipEvent.getInstance().deleteObserver(this);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        menu.add(0, 0, 0, "删除会话");
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        if (item.getItemId() == 0) {
            delFriendResult(longClickFriendFuture);
        }
        return super.onContextItemSelected(item);
    }

    @Override
    public void onGetFriendshipMessage(List<TIMFriendFutureItem> infos) {
    }

    @Override
    public void onGetFriendshipLastMessage(TIMFriendFutureItem info, long count) {
    }

    @Override
    public void refreshFriendRequest(List<FriendRequestItem> infos) {
        hideLoadingProgress();
        if (smartRefreshLayout != null) {
            smartRefreshLayout.finishLoadMore();
            smartRefreshLayout.finishRefresh();
        }
        if (infos != null) {
            if (infos.size() > 0) {
                contentLly.setVisibility(View.VISIBLE);
                emptyLly.setVisibility(View.GONE);
                adapter.resetUI(false);
                adapter.list().addAll(infos);
                adapter.notifyDataSetChanged();
            } else {// 数据为空
                contentLly.setVisibility(View.GONE);
                emptyLly.setVisibility(View.VISIBLE);
            }
        } else {// 数据异常
            contentLly.setVisibility(View.GONE);
            emptyLly.setVisibility(View.VISIBLE);
            Toast.makeText(FriendshipManageMessageActivity.this, "数据异常", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void loadFriendManageMessageError(String errorMsg) {
        hideLoadingProgress();
        if (smartRefreshLayout != null) {
            smartRefreshLayout.finishRefresh();
        }
        contentLly.setVisibility(View.GONE);
        emptyLly.setVisibility(View.VISIBLE);
        Toast.makeText(FriendshipManageMessageActivity.this, TextUtils.isEmpty(errorMsg) ? getResources().getString(R.string.loading_service_failed_hint) : errorMsg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == FRIENDSHIP_REQ && resultCode == RESULT_OK) {
            if (index >= 0 && index < adapter.list().size()) {
                if(data.getBooleanExtra("operate",true)){
                    adapter.list().get(index).setLogStatus(KEY_ACCEPT);
                }else{
                    adapter.list().get(index).setLogStatus(KEY_REFUSE);
                }
                adapter.notifyItemChanged(index);
            }
        }
    }

    @Override
    public void update(Observable o, Object arg) {
        if (o instanceof FriendshipEvent) {
            FriendshipEvent.NotifyCmd cmd = (FriendshipEvent.NotifyCmd) arg;
            switch (cmd.type) {
                case ADD:
                    presenter.getFriendRequestLogList(FriendshipManageMessageActivity.this);
                    break;
                case DEL:
                    presenter.getFriendRequestLogList(FriendshipManageMessageActivity.this);
                    break;
            }
        }
    }

    private class ViewHolder extends PageViewHolder{

        ImageView avatar;
        TextView name;
        TextView des;
        TextView status;

        public ViewHolder(View v) {
            super(v);
            avatar = v.findViewById(R.id.avatar);
            name = v.findViewById(R.id.name);
            des = v.findViewById(R.id.description);
            status = v.findViewById(R.id.status);
        }
    }

    private void delFriendResult(final FriendRequestItem friendRequestItem) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("friendId", friendRequestItem.getSendIdentifyId());
        HttpManager.RequestAsyncManager.requestPostString(this, "https://api.cityapp.example/userservice/userFriend/deleteFriendRequest", jsonObject.toString(), String.class, new HttpManager.HttpCallback() {
            @Override
            public void onError(ResponseModel errorResponse) {
                Logger.e("error::::" + errorResponse.getErrorMessage());
                Toast.makeText(FriendshipManageMessageActivity.this, "操作失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(ResponseModel successfulResponse) {
                if (successfulResponse.isSuccess()) {
                    int tempPosition = -1;
                    if (adapter.list().size() > 0) {
                        for (int i = 0; i < adapter.list().size(); i++) {
                            if (adapter.get(i).getSendIdentifyId().equals(friendRequestItem.getSendIdentifyId())) {
                                tempPosition = i;
                                break;
                            }
                        }
                    }
                    if (tempPosition >= 0) {
                        adapter.list().remove(tempPosition);
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    Logger.e("success:::failed:" + successfulResponse.getResMessage());
                    Toast.makeText(FriendshipManageMessageActivity.this, "操作失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void updateMsgIsRead() {
        HttpManager.RequestAsyncManager.requestPostMap(this, "https://api.cityapp.example/userservice/userFriend/updateToAlreadyRead", null, FriendRequestItem.class, new HttpManager.HttpCallback() {

            @Override
            public void onError(ResponseModel errorResponse) {

            }

            @Override
            public void onSuccess(ResponseModel successfulResponse) {

            }
        });
    }
}
