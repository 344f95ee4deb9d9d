/*
 * Lists the user's saved group chats in a RecyclerView whose footer shows the group count. Each
 * resume asks the server for the list; an error, a failed response or an empty list falls back to
 * the local database. That query runs on a worker thread and posts the result to the main-thread
 * handler (what 0 for none, 1 with a list). A long press records the row position, and the context
 * menu's remove item sends a cancel request for that group. On success the row is removed and the
 * local record is marked as no longer a contact in the background. Tapping a row opens that
 * group's chat.
 */
package com.aldemex.weexframe.business.contact.view.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.bellelia.base.BaseActivity;
import com.bellelia.net.HttpManager;
import com.bellelia.net.ResponseModel;
import com.bellelia.thread.YCThreadManager;
import com.bellelia.thread.task.YCRunnable;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.qcloud.ui.CircleImageView;
import com.tencent.qcloud.ui.TemplateTitle;
import com.aldemex.weexframe.R;
import com.aldemex.weexframe.business.search.activity.SearchContactGroupActivity;
import com.aldemex.weexframe.db.model.GroupProfileInfo;
import com.aldemex.weexframe.db.util.GroupUtil;
import com.aldemex.weexframe.pagerv.rv.PageRecyclerViewAdapter;
import com.aldemex.weexframe.pagerv.rv.PageViewHolder;
import com.aldemex.weexframe.util.tencent.GlideUtils;
import com.aldemex.weexframe.weex.YCNativeJump;
import com.aldemex.weexframe.widget.contact.ContactGroupNumView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GroupListActivity extends BaseActivity {

    /**
     * Menu item id checked in onContextItemSelected.
     */
    private static final int ITEM_REMOVE_GROUP = 1;
    private TextView tvErrorOrEmpty;
    private RecyclerView rvGroup;
    private ContactGroupNumView groupNumFooterView;
    private TemplateTitle title;
    /**
     * Adapter position of the last long-pressed row; set before the context menu opens and used to
     * pick the group to remove.
     */
    private int longClickItem;
    private View vSearch;

    /**
     * Created during activity construction on the main thread, so database results delivered here
     * update views on that thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Codes match getDBGroupList: 0 for no local groups, 1 with the group list in obj.
            switch (msg.what) {
                case 0:
                    loadDataFailed(getString(R.string.no_collection_group));
                    break;

                case 1:
                    @SuppressWarnings("unchecked")
                    List<GroupProfileInfo> list = (List<GroupProfileInfo>) msg.obj;
                    loadDataSuccess(list);
                    break;

                default:
                    break;
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_list);

        title = (TemplateTitle) findViewById(R.id.groupListTitle);
        title.setTitleText("群聊");
        title.setMoreImgVisibility(View.GONE);
        vSearch = findViewById(R.id.tv_search);
        tvErrorOrEmpty = (TextView) findViewById(R.id.empty_or_error_tv);
        rvGroup = (RecyclerView) findViewById(R.id.rv);
        rvGroup.setLayoutManager(new LinearLayoutManager(this));
        rvGroup.setHasFixedSize(true);
        rvGroup.setAdapter(adapter);
        // No item animator, so removals and range updates redraw without animation.
        rvGroup.setItemAnimator(null);
        tvErrorOrEmpty.setText(getString(R.string.no_collection_group));

        final GroupListActivity activity = this;
        vSearch.setOnClickListener(v -> SearchContactGroupActivity.navToSearchContactGroup(activity, "", ""));

        // One footer view is reused and re-attached with a fresh PageViewHolder on each load or
        // removal.
        groupNumFooterView = new ContactGroupNumView(this);
        // Registering the list lets a long press on a row open the context menu built in
        // onCreateContextMenu.
        registerForContextMenu(rvGroup);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume without a spinner, so returning from chat or search refreshes
        // the list.
        getServerGroupList(false);
    }

    @Override
    protected void onDestroy() {
        unregisterForContextMenu(rvGroup);
        super.onDestroy();
    }

    /**
     * 获取服务器群聊联系人
     */
    private void getServerGroupList(boolean isShowLoading) {
        if (isShowLoading) {
            showLoadingProgress();
        }

        // The request has no parameters; the body is parsed as GroupProfileInfo items.
        HttpManager.RequestAsyncManager.requestPostMap(this, "https://api.service.example/imservice/group/getGroupInfoContact", null,
                GroupProfileInfo.class, new HttpManager.HttpCallback() {
                    @Override
                    public void onSuccess(ResponseModel responseModel) {
                        if (isShowLoading) {
                            hideLoadingProgress();
                        }

                        if (responseModel.isSuccess()) {
                            List<GroupProfileInfo> list = (List<GroupProfileInfo>) responseModel.getBody();
                            // An empty server list is treated like a failure and the local
                            // database is tried instead.
                            if (list != null && list.size() > 0) {
                                loadDataSuccess(list);
                            } else {
                                getDBGroupList();
                            }
                        } else {
                            getDBGroupList();
                        }
                    }

                    @Override
                    public void onError(ResponseModel responseModel) {
                        // Hides the spinner even when none was shown, then falls back to the
                        // database.
                        hideLoadingProgress();
                        getDBGroupList();
                    }
                });
    }

    /**
     * 获取数据库中的群列表
     */
    private void getDBGroupList() {
        // The database read runs off the main thread; only the handler touches views.
        YCThreadManager.getInstance().execute(new YCRunnable() {
            @Override
            public void run() {
                Message msg = new Message();
                List<GroupProfileInfo> list = GroupUtil.loadContactGroup("");
                if (list == null || list.isEmpty()) {
                    msg.what = 0;
                } else {
                    msg.what = 1;
                    msg.obj = list;

                }
                // Posts the result to the main-thread handler, which calls loadDataSuccess or
                // loadDataFailed.
                handler.sendMessage(msg);
            }
        });
    }


    private void loadDataSuccess(List<GroupProfileInfo> profileInfoList) {
        adapter.resetUI(false);
        adapter.list().addAll(profileInfoList);
        // Footer text uses the list size, e.g. 5 groups gives "5个群聊".
        groupNumFooterView.setDefaultMsg("", profileInfoList.size() + "个群聊");
        adapter.setFooter(new PageViewHolder(groupNumFooterView));
        adapter.notifyDataSetChanged();
        rvGroup.setVisibility(View.VISIBLE);
        tvErrorOrEmpty.setVisibility(View.GONE);
    }

    /**
     * Hides the list and shows the tip text in its place.
     */
    private void loadDataFailed(String tip) {
        adapter.resetUI(false);
        rvGroup.setVisibility(View.GONE);
        tvErrorOrEmpty.setVisibility(View.VISIBLE);
        tvErrorOrEmpty.setText(tip);
    }


    /**
     * 删除已保存群聊
     */
    public void cancelGroup2Contact(Context context, final String groupId, final int position) {
        showLoadingProgress();
        Map<String, String> params = new HashMap<>();
        params.put("groupId", groupId);
        // Sends only the groupId; no response body type is given.
        HttpManager.RequestAsyncManager.requestPostMap(context, "https://api.service.example/imservice/groupContact/cancelGroup", params, null,
                new HttpManager.HttpCallback() {
                    @Override
                    public void onSuccess(ResponseModel responseModel) {
                        hideLoadingProgress();
                        if (responseModel.isSuccess()) {
                            // Uses the position captured when the menu item was chosen.
                            cancelGroup2ContactSuccess(groupId, position);
                        } else {
                            showToast(responseModel.getResMessage());
                        }
                    }

                    @Override
                    public void onError(ResponseModel responseModel) {
                        hideLoadingProgress();
                        showToast(responseModel.getErrorMessage());
                    }
                });
    }

    private void cancelGroup2ContactSuccess(final String groupId, final int position) {
        // Updates the list right away, then clears the saved flag in the local record on a worker
        // thread so the fallback list also drops the group.
        rvRemoveData(position);
        YCThreadManager.getInstance().execute(new YCRunnable() {
            @Override
            public void run() {
                //如果该群库中也存在设置群已保存状态
                GroupProfileInfo groupProfileInfo = GroupUtil.queryGroupProfileInfo(groupId);
                if (groupProfileInfo != null) {
                    groupProfileInfo.setContact(false);
                    GroupUtil.insertOrUpdateGroupProfileInfo(groupProfileInfo);
                }
            }
        });
    }

    private void rvRemoveData(final int position) {
        adapter.list().remove(position); //从 数据集移除
        adapter.notifyItemRemoved(position);
        // The item count includes the footer row, so one is subtracted; e.g. 3 groups plus footer,
        // after one removal, gives 3 - 1 = 2.
        int count = adapter.getItemCount() - 1;
        if (count > 0) {
            groupNumFooterView.setDefaultMsg("", count + "个群聊");
            adapter.setFooter(new PageViewHolder(groupNumFooterView));
            // Rebinds rows from the removed position onward so later rows get their new positions.
            adapter.notifyItemRangeChanged(position, adapter.getItemCount());
        } else {
            // Removing the last group switches to the empty-state text.
            loadDataFailed(getString(R.string.no_collection_group));
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        if (longClickItem == adapter.getItemCount()) {
            return;
        }
        menu.add(0, ITEM_REMOVE_GROUP, 0, "不再保存");
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Looks up the group id at the stored long-press position and sends the remove request.
        if (item.getItemId() == ITEM_REMOVE_GROUP) {
            cancelGroup2Contact(GroupListActivity.this,
                    adapter.list().get(longClickItem).getGroupId(),
                    longClickItem);
        }
        return super.onContextItemSelected(item);
    }

    private void invisibleGroupType(GroupItemViewHolder holder) {
        holder.groupType.setVisibility(View.GONE);
    }

    private void visibleGroupType(GroupItemViewHolder holder) {
        holder.groupType.setVisibility(View.VISIBLE);
    }

    private PageRecyclerViewAdapter<GroupProfileInfo, GroupItemViewHolder> adapter
            = new PageRecyclerViewAdapter<GroupProfileInfo, GroupItemViewHolder>(R.layout.item_transmit_conversation) {
        @Override
        protected PageViewHolder getViewHolder(View view, int pos) {
            return new GroupItemViewHolder(view);
        }

        @Override
        protected void bindView(GroupItemViewHolder holder, GroupProfileInfo groupProfileInfo, int position, int viewType) {
            if (groupProfileInfo == null) {
                return;
            }
            // Holders are reused, so the type label is hidden first and shown again only for
            // groups whose type is "company".
            invisibleGroupType(holder);
            if (!TextUtils.isEmpty(groupProfileInfo.getGroupType()) && "company".equals(groupProfileInfo.getGroupType())) {
                visibleGroupType(holder);
            }

            holder.avatar.setVisibility(View.VISIBLE);
            // The same drawable serves as placeholder and error image when the avatar cannot be
            // loaded.
            GlideUtils.loadCircleImg(GroupListActivity.this, groupProfileInfo.getFaceurl(), holder.avatar, R.drawable.icon_common_group, R.drawable.icon_common_group);
            holder.name.setText(groupProfileInfo.getName());
        }

        @Override
        protected void onItemClick(View view, GroupProfileInfo groupProfileInfo, int position) {
            super.onItemClick(view, groupProfileInfo, position);
            if (groupProfileInfo == null) {
                return;
            }
            // Opens a group conversation for this group id.
            YCNativeJump.jump2Chat(GroupListActivity.this, groupProfileInfo.getGroupId(), TIMConversationType.Group, "");
        }

        @Override
        protected void onItemLongClick(View view, GroupProfileInfo groupProfileInfo, int position) {
            super.onItemLongClick(view, groupProfileInfo, position);
            if (groupProfileInfo == null) {
                return;
            }
            itemLongClick(view, groupProfileInfo, position);
        }
    };

    /**
     * Only stores the position; the menu itself comes from the context-menu registration.
     */
    private void itemLongClick(View view, GroupProfileInfo groupProfileInfo, int position) {
        longClickItem = position;
    }

    /**
     * Holds the avatar, name and group-type views of one row of the shared conversation item
     * layout.
     */
    private class GroupItemViewHolder extends PageViewHolder {

        public CircleImageView avatar;
        public TextView name;
        public TextView groupType;

        public GroupItemViewHolder(View v) {
            super(v);
            avatar = (CircleImageView) v.findViewById(R.id.avatar);
            name = (TextView) v.findViewById(R.id.name);
            groupType = (TextView) v.findViewById(R.id.group_type_tv);
        }
    }

}
