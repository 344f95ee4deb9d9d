/*
 * Shows the user's own services in a 4-column grid above all of the park's services, and lets the
 * user add, remove and save their own selection. onCreate builds the whole layout in code, then
 * starts two independent requests: one fills userList through ServiceBiz, the other fills the
 * lower grid. userList is the one piece of shared state; each add or remove changes it and then
 * calls refreshLists so both grids redraw from it. The edit label turns edit mode on and a second
 * tap saves; edit mode ends only after the server accepts the save, which then posts
 * RefreshHomeUserService on EventBus.
 */
package com.aldemex.weexframe.business.serviceapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.bellelia.base.BaseActivity;
import com.bellelia.constants.URLConstants;
import com.bellelia.net.HttpManager;
import com.bellelia.net.ResponseModel;
import com.aldemex.weexframe.business.serviceapp.adapter.MultiWidgetItemAdapter;
import com.aldemex.weexframe.business.serviceapp.adapter.SortWidgetUserItemAdapter;
import com.aldemex.weexframe.business.serviceapp.bean.ThirdServiceInfo;
import com.aldemex.weexframe.business.serviceapp.listener.OnThirdServiceItemClickListener;
import com.aldemex.weexframe.business.serviceapp.listener.ThirdServiceListener;
import com.aldemex.weexframe.business.serviceprovider.RefreshHomeUserService;
import com.aldemex.weexframe.util.Constants;
import com.aldemex.weexframe.util.ServiceAppUtil;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 全部服务：上面是我的服务，下面按分类列出园区的全部服务；编辑时点击添加或移除，完成后保存并通知首页刷新
 */
public class MoreServiceActivity extends BaseActivity {
    /**
     * Intent extra keys; newInstance writes them, the park id is read in onCreate and the user
     * name in loadUserService.
     */
    private static final String KEY_USER_NAME = "key_user_name";
    private static final String KEY_PARK_ID = "key_park_id";
    private static final String KEY_COUNT = "key_count";

    /**
     * Park id from the launching intent; it goes into the user list, all-services and save
     * requests.
     */
    private String mParkId;
    /**
     * True while in edit mode; decides whether a tap changes userList or opens a service page.
     */
    private boolean isEditing;
    /**
     * The user's services in display order, which is also the order saved to the server; both
     * adapters are fed from it through refreshLists.
     */
    private final List<ThirdServiceInfo> userList = new ArrayList<>();
    private SortWidgetUserItemAdapter userAdapter;
    private MultiWidgetItemAdapter allAdapter;
    private TextView editTv;

    /**
     * Starts this screen; parkId ends up in every request the screen sends.
     */
    public static void newInstance(Activity activity, String userName, String parkId, int count) {
        Intent intent = new Intent(activity, MoreServiceActivity.class);
        intent.putExtra(KEY_USER_NAME, userName);
        intent.putExtra(KEY_PARK_ID, parkId);
        intent.putExtra(KEY_COUNT, count);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mParkId = getIntent().getStringExtra(KEY_PARK_ID);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        editTv = new TextView(this);
        editTv.setGravity(Gravity.END);
        editTv.setText("编辑");
        // 12 dp converted to pixels, e.g. 12 × density 2.0 = 24 px on each side.
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        editTv.setPadding(padding, padding, padding, padding);
        editTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first tap enters edit mode and the tap while editing saves; edit mode is
                // left only when the save succeeds, so a failed save keeps the user editing.
                if (isEditing) {
                    saveUserService();
                } else {
                    setEditing(true);
                }
            }
        });
        root.addView(editTv);
        TextView mineTitle = new TextView(this);
        mineTitle.setText("我的服务");
        root.addView(mineTitle);

        RecyclerView userRcv = new RecyclerView(this);
        userRcv.setLayoutManager(new GridLayoutManager(this, 4));
        userAdapter = new SortWidgetUserItemAdapter(this);
        userAdapter.setOnItemSortListener(new SortWidgetUserItemAdapter.OnSortItemListener() {
            @Override
            public void onMoveAction() {
            }

            @Override
            public void onItemClick(ThirdServiceInfo model, int position) {
                // While editing, a tap in the user grid removes the service unless it is pinned
                // (isTop); outside edit mode the tap opens the service.
                if (isEditing) {
                    if (!model.isTop()) {
                        userList.remove(model);
                        refreshLists();
                    }
                } else {
                    ServiceAppUtil.openServiceDetailPage(MoreServiceActivity.this, model);
                }
            }
        });
        userRcv.setAdapter(userAdapter);
        root.addView(userRcv);

        RecyclerView allRcv = new RecyclerView(this);
        final GridLayoutManager allLayoutManager = new GridLayoutManager(this, 4);
        allAdapter = new MultiWidgetItemAdapter(this);
        // Cells whose view type is 0 span all 4 columns and so take a whole row; every other cell
        // takes one column.
        allLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return allAdapter.getItemViewType(position) == 0 ? 4 : 1;
            }
        });
        allRcv.setLayoutManager(allLayoutManager);
        allAdapter.setOnWidgetItemClickListener(new OnThirdServiceItemClickListener() {
            @Override
            public void onItemClick(int position, ThirdServiceInfo model) {
                // A null model, the listener's "more" case, is ignored.
                if (model == null) {
                    return;
                }
                if (!isEditing) {
                    ServiceAppUtil.openServiceDetailPage(MoreServiceActivity.this, model);
                    return;
                }
                // Pinned services can't be toggled from this grid.
                if (model.isTop()) {
                    return;
                }
                // Looks up by appId because entries from the user-list response are different
                // objects from the all-services ones, and ThirdServiceInfo keeps the default
                // identity equals.
                ThirdServiceInfo added = findUserService(model.getAppId());
                // A tap toggles: a service already present is removed, otherwise it is appended at
                // the end. Removal is checked before the limit, so at the maximum the user can
                // still remove but not add, and the refused add returns before refreshLists,
                // leaving both grids unchanged.
                if (added != null) {
                    userList.remove(added);
                } else if (userList.size() >= Constants.MAX_USER_SERVICE_COUNT) {
                    Toast.makeText(MoreServiceActivity.this, "最多添加" + Constants.MAX_USER_SERVICE_COUNT + "个服务", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    userList.add(model);
                }
                refreshLists();
            }
        });
        allRcv.setAdapter(allAdapter);
        LinearLayout.LayoutParams allParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1);
        root.addView(allRcv, allParams);
        setContentView(root);

        loadUserService();
        loadAllService();
    }

    /**
     * Linear scan over userList; entries with a null appId never match, and a null argument finds
     * nothing.
     */
    private ThirdServiceInfo findUserService(String appId) {
        for (ThirdServiceInfo info : userList) {
            if (info.getAppId() != null && info.getAppId().equals(appId)) {
                return info;
            }
        }
        return null;
    }

    /**
     * The single place that changes edit mode: updates the label, tells both adapters and redraws
     * from userList.
     */
    private void setEditing(boolean editing) {
        isEditing = editing;
        editTv.setText(editing ? "完成" : "编辑");
        userAdapter.canEdit(editing);
        allAdapter.canEdit(editing);
        refreshLists();
    }

    /**
     * Gives userList to the user grid as its data and to the all-services grid as its installed
     * set, then redraws the all-services grid; call it after every change to userList.
     */
    private void refreshLists() {
        userAdapter.setDataList(userList);
        allAdapter.setInstallList(userList);
        allAdapter.notifyDataSetChanged();
    }

    /**
     * The response replaces userList completely, and a null list leaves it empty; on failure
     * userList is untouched and only a message is shown.
     */
    private void loadUserService() {
        ServiceBiz.getInstance().getUserServiceList(this, getIntent().getStringExtra(KEY_USER_NAME), mParkId, new ThirdServiceListener() {
            @Override
            public void onGetThirdServiceSuccess(List<ThirdServiceInfo> thirdServiceInfos) {
                userList.clear();
                if (thirdServiceInfos != null) {
                    userList.addAll(thirdServiceInfos);
                }
                refreshLists();
            }

            @Override
            public void onGetThirdServiceFail(int errCode, String errMsg) {
                showToast(errMsg == null ? "加载失败" : errMsg);
            }
        });
    }

    /** 园区全部服务：分类标题（titleFlag）和其下的服务排成一个列表 */
    private void loadAllService() {
        // The request body carries only parkId, and the reply body is parsed as a list of
        // ThirdServiceInfo.
        Map<String, Object> params = new HashMap<>();
        params.put("parkId", mParkId);
        HttpManager.RequestAsyncManager.requestPostMap(this, URLConstants.GET_ALL_SERVICE_LIST_URL, params, ThirdServiceInfo.class, new HttpManager.HttpCallback() {
            @Override
            @SuppressWarnings("unchecked")
            public void onSuccess(ResponseModel responseModel) {
                // A successful status with a null body is handled like a failure and shows the
                // server message or a default.
                if (responseModel.isSuccess() && responseModel.getBody() != null) {
                    allAdapter.setDataList((List<ThirdServiceInfo>) responseModel.getBody());
                } else {
                    showToast(responseModel.getResMessage() == null ? "加载失败" : responseModel.getResMessage());
                }
            }

            @Override
            public void onError(ResponseModel responseModel) {
                showToast("网络异常,请稍后重试");
            }
        });
    }

    /** 保存我的服务（按当前顺序），成功后通知首页刷新 */
    private void saveUserService() {
        // App ids are collected in userList order, so the saved order matches the grid; an empty
        // userList sends an empty array.
        JSONArray appIds = new JSONArray();
        for (ThirdServiceInfo info : userList) {
            appIds.add(info.getAppId());
        }
        Map<String, Object> params = new HashMap<>();
        params.put("parkId", mParkId);
        params.put("appIds", appIds);
        // No body type is given, since only the success status is checked.
        HttpManager.RequestAsyncManager.requestPostMap(this, URLConstants.SAVE_USER_SERVICE_URL, params, null, new HttpManager.HttpCallback() {
            @Override
            public void onSuccess(ResponseModel responseModel) {
                if (responseModel.isSuccess()) {
                    setEditing(false);
                    // Screens subscribed on the default EventBus reload their user services when
                    // this event arrives.
                    EventBus.getDefault().post(new RefreshHomeUserService());
                } else {
                    showToast(responseModel.getResMessage() == null ? "保存失败" : responseModel.getResMessage());
                }
            }

            @Override
            public void onError(ResponseModel responseModel) {
                showToast("网络异常,请稍后重试");
            }
        });
    }
}
