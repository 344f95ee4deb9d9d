/*
 * Shows a paged list of system-type messages with pull-to-refresh and load-more, and marks a
 * message read when it is tapped. onCreate and the refresh listener reset pageNum to 0 and call
 * getMessageList, while the load-more listener moves pageNum forward only while pages remain,
 * using maxPageNum from the last successful response. getMessageList's callbacks fill
 * taskConversationList, which is the same list given to TaskAdapter, so a tapped position indexes
 * it directly. onItemClick sends the read state through setMessageRead, updates the row locally,
 * and opens the item's route as a Weex page when one maps to a URL.
 */
package com.aldemex.weexframe.business.message.view.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.bellelia.base.BaseActivity;
import com.bellelia.net.HttpManager;
import com.bellelia.net.ResponseModel;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.tencent.qcloud.ui.TemplateTitle;
import com.aldemex.weexframe.R;
import com.aldemex.weexframe.business.message.adapter.TaskAdapter;
import com.aldemex.weexframe.business.message.event.RefreshTaskListNumberEvent;
import com.aldemex.weexframe.business.message.model.GetTaskInfoList;
import com.aldemex.weexframe.business.message.model.messages.TaskMessageInfo;
import com.aldemex.weexframe.weex.YCWeexJump;
import com.aldemex.weexframe.widget.pullrefresh.PullRefreshFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 系统通知列表
 */

public class SystemInformListActivity extends BaseActivity implements TaskAdapter.OnItemClickListener {
    private TaskAdapter taskAdapter;
    private RecyclerView recyclerView;
    private SmartRefreshLayout smartRefreshLayout;
    /**
     * Rows now shown. It is refilled in place and passed to the adapter, so its order matches the
     * positions reported to onItemClick.
     */
    private List<TaskMessageInfo> taskConversationList;
    private LinearLayout emptyLly, contentLly;
    /**
     * Zero-based index of the last page requested. It is rolled back by one when a load-more
     * request fails, so the next pull retries that page.
     */
    private int pageNum = 0;
    private int PAGE_SIZE = 100;
    /**
     * Page count from the last successful response. It is -1 until then, which keeps load-more
     * from requesting anything before the first page arrives.
     */
    private int maxPageNum = -1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_system_inform);
        taskConversationList = new ArrayList<>();
        initView();
        pageNum = 0;
        // Both callbacks of getMessageList hide this spinner, so it goes away whether the first
        // request succeeds or fails.
        showLoadingProgress();
        getMessageList();
    }

    private void initView() {
        ((TemplateTitle) findViewById(R.id.title_template)).setTitleText("系统通知");
        contentLly = (LinearLayout) findViewById(R.id.content_lly);
        emptyLly = (LinearLayout) findViewById(R.id.empty_lly);
        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        smartRefreshLayout.setRefreshHeader(PullRefreshFactory.createRefreshHeader(smartRefreshLayout));
        smartRefreshLayout.setEnableLoadMore(true);
        smartRefreshLayout.setRefreshFooter(PullRefreshFactory.createRefreshFooter(smartRefreshLayout));
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // A refresh restarts from page 0, and the success callback then clears the list
                // instead of appending to it.
                pageNum = 0;
                getMessageList();
            }
        });
        smartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Loads the next page only while it is below the page count. For example, with
                // maxPageNum 3, pages 1 and 2 are fetched; at pageNum 2 the check 3 < 3 fails and
                // the footer is just closed.
                if (pageNum + 1 < maxPageNum && maxPageNum > 0) {
                    pageNum += 1;
                    getMessageList();
                } else {
                    // No request is made on this branch, so these calls are what stop the header
                    // and footer animations.
                    smartRefreshLayout.finishLoadMore();
                    smartRefreshLayout.finishRefresh();
                }
            }
        });
        recyclerView = (RecyclerView) this.findViewById(R.id.content_rcv);
        taskAdapter = new TaskAdapter(this, this);
        recyclerView.setAdapter(taskAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    public void onItemClick(int position) {
        final TaskMessageInfo taskMessageInfo = taskConversationList.get(position);
        // readState 1 means read, and only unread items are sent. This call must come before the
        // local update because setMessageRead skips items already at 1, so reversing the order
        // would send nothing.
        if (taskMessageInfo != null && taskMessageInfo.getReadState() != 1) {
            setMessageRead(new ArrayList<TaskMessageInfo>() {
                {
                    add(taskMessageInfo);
                }
            });
            // The row is marked read locally right away, without waiting for the server's answer.
            taskConversationList.get(position).setReadState(1);
            taskAdapter.notifyItemChanged(position);
        }

        if (taskMessageInfo != null && !TextUtils.isEmpty(taskMessageInfo.getRoute())) {
            // The route is turned into a page URL, and an empty result means no page is opened.
            String url = YCWeexJump.toNextPageBySystemInform(taskMessageInfo.getRoute());
            if (!TextUtils.isEmpty(url))
                YCWeexJump.toWeexPage(this, url);
        }
    }


    /**
     * 已读
     *
     * @param taskMessageInfo
     */
    public void setMessageRead(List<TaskMessageInfo> taskMessageInfo) {
        // Sends one batch request for the unread items in the list and, when the server reports
        // success, posts RefreshTaskListNumberEvent on the default EventBus; errors are ignored.
        // An empty list returns without any request.
        if (taskMessageInfo.size() == 0) {
            return;
        }
        com.alibaba.fastjson.JSONArray selectId = new com.alibaba.fastjson.JSONArray();
        for (int j = 0; j < taskMessageInfo.size(); j++) {
            TaskMessageInfo temp = taskMessageInfo.get(j);
            // Items already read are skipped. Each remaining item becomes an object with mId, with
            // rId only when it is non-empty, and with readState "1".
            if (temp.getReadState() != 1) {
                com.alibaba.fastjson.JSONObject bean = new com.alibaba.fastjson.JSONObject();
                bean.put("mId", temp.getMId());
                if (!TextUtils.isEmpty(temp.getRId())) {
                    bean.put("rId", temp.getRId());
                }
                bean.put("readState", "1");
                // Inserting at index 0 reverses the input order: items a, b give the array [b, a].
                selectId.add(0, bean);
            }
        }
        // When every item was already read, no request is made.
        if (selectId.size() > 0) {
            HttpManager.RequestAsyncManager.requestPostString(this, "https://api.service.example/messageservice/userMessage/batchRead", selectId.toString(), null, new HttpManager.HttpCallback() {
                @Override
                public void onSuccess(ResponseModel responseModel) {
                    if (responseModel.isSuccess()) {
                        EventBus.getDefault().post(new RefreshTaskListNumberEvent());
                    }
                }

                @Override
                public void onError(ResponseModel responseModel) {
                }
            });
        }
    }

    /**
     * 获取系统通知列表
     */
    public void getMessageList() {
        // Requests page pageNum of system messages at PAGE_SIZE rows per page, and the response
        // body is parsed into GetTaskInfoList.
        Map<String, Object> params = new HashMap<>();
        params.put("pageNum", pageNum);
        params.put("pageSize", PAGE_SIZE);
        params.put("messageType", "system");
        HttpManager.RequestAsyncManager.requestPostMap(this, "https://api.service.example/userservice/userMessage/showMessageList", params, GetTaskInfoList.class, new HttpManager.HttpCallback() {
            @Override
            public void onSuccess(ResponseModel responseModel) {
                hideLoadingProgress();
                // Both the header and the footer are finished because the callback does not know
                // whether a refresh or a load-more started the request.
                if (smartRefreshLayout != null) {
                    smartRefreshLayout.finishLoadMore();
                    smartRefreshLayout.finishRefresh();
                }
                if (responseModel.isSuccess()) {
                    GetTaskInfoList temp = (GetTaskInfoList) responseModel.getBody();
                    // A maxPageNum of 0 means there are no messages, which selects the empty view
                    // below.
                    maxPageNum = temp.getPages();
                    if (pageNum == 0) {
                        taskConversationList.clear();
                    }
                    if (maxPageNum > 0) {
                        contentLly.setVisibility(View.VISIBLE);
                        emptyLly.setVisibility(View.GONE);
                    } else {
                        contentLly.setVisibility(View.GONE);
                        emptyLly.setVisibility(View.VISIBLE);
                    }
                    // Rows are appended after the clear on page 0, so a refresh replaces the list
                    // and a load-more extends it. The adapter gets the same list object each time.
                    taskConversationList.addAll(temp.getList());
                    taskAdapter.setDataList(taskConversationList);
                } else {
                    // A failed response shows the empty view only when no rows are loaded.
                    if (pageNum > 0) {
                        // Undoes the increment from onLoadMore so the failed page is requested
                        // again next time.
                        pageNum -= 1;
                    }
                    if (taskConversationList.isEmpty()) {
                        contentLly.setVisibility(View.GONE);
                        emptyLly.setVisibility(View.VISIBLE);
                    }
                    if (!TextUtils.isEmpty(responseModel.getResMessage())) {
                        Toast.makeText(SystemInformListActivity.this, responseModel.getResMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onError(ResponseModel responseModel) {
                hideLoadingProgress();
                // Same rollback as for a failed response, so a retry asks for the same page.
                if (pageNum > 0) {
                    pageNum -= 1;
                }
                if (smartRefreshLayout != null) {
                    smartRefreshLayout.finishLoadMore();
                    smartRefreshLayout.finishRefresh();
                }
                // Rows already loaded stay shown; the empty view only when none are.
                if (taskConversationList.isEmpty()) {
                    contentLly.setVisibility(View.GONE);
                    emptyLly.setVisibility(View.VISIBLE);
                }
                Toast.makeText(SystemInformListActivity.this, responseModel.getErrorMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
