/*
 * Shows one service provider, given by id in the launching intent, with its name, introduction and
 * a 4-column grid of the services it offers in the selected park. onCreate builds the layout in
 * code, then starts two independent requests: one fills the two text views, the other fills the
 * grid. Tapping a grid item opens that service's page.
 */
package com.aldemex.weexframe.business.serviceprovider;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.bellelia.base.BaseActivity;
import com.bellelia.constants.URLConstants;
import com.bellelia.net.HttpManager;
import com.bellelia.net.ResponseModel;
import com.bellelia.user.UserHelper;
import com.aldemex.weexframe.business.serviceapp.adapter.RecommendWidgetItemAdapter;
import com.aldemex.weexframe.business.serviceapp.bean.ThirdServiceInfo;
import com.aldemex.weexframe.business.serviceapp.listener.OnThirdServiceItemClickListener;
import com.aldemex.weexframe.business.system.park.ParkHelper;
import com.aldemex.weexframe.business.system.park.module.ParkModule;
import com.aldemex.weexframe.util.ServiceAppUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 服务商详情：名称、简介，以及它在当前园区提供的服务（点击打开服务）
 */
public class ServiceProviderActivity extends BaseActivity {
    /**
     * Intent key for the provider id; newInstance writes it and onCreate reads it.
     */
    private static final String KEY_PROVIDER_ID = "key_provider_id";
    /**
     * Sent as "id" in the detail request and as "providerId" in the service-list request.
     */
    private String mProviderId;
    private TextView nameTv;
    private TextView descTv;
    private RecommendWidgetItemAdapter serviceAdapter;

    /**
     * Entry point used by ParkServiceCompanyActivity, which passes the id of the tapped list row.
     */
    public static void newInstance(Activity activity, String providerId) {
        Intent intent = new Intent(activity, ServiceProviderActivity.class);
        intent.putExtra(KEY_PROVIDER_ID, providerId);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mProviderId = getIntent().getStringExtra(KEY_PROVIDER_ID);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        // 16 dp as pixels, e.g. 32 px at density 2.0.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        root.setPadding(padding, padding, padding, padding);
        nameTv = new TextView(this);
        descTv = new TextView(this);
        root.addView(nameTv);
        root.addView(descTv);
        RecyclerView serviceRcv = new RecyclerView(this);
        serviceRcv.setLayoutManager(new GridLayoutManager(this, 4));
        serviceAdapter = new RecommendWidgetItemAdapter(this);
        serviceAdapter.setOnWidgetItemClickListener(new OnThirdServiceItemClickListener() {
            @Override
            public void onItemClick(int position, ThirdServiceInfo model) {
                // A null model, the listener's "more" case, does nothing.
                if (model != null) {
                    ServiceAppUtil.openServiceDetailPage(ServiceProviderActivity.this, model);
                }
            }
        });
        serviceRcv.setAdapter(serviceAdapter);
        root.addView(serviceRcv);
        setContentView(root);
        // The two loads run in parallel and neither waits for the other, so the text and the grid
        // can fill in either order.
        loadProviderDetail();
        loadProviderServices();
    }

    private void loadProviderDetail() {
        Map<String, Object> params = new HashMap<>();
        params.put("id", mProviderId);
        HttpManager.RequestAsyncManager.requestPostMap(this, URLConstants.SERVICE_PROVIDER_DETAIL_BY_IF, params, null, new HttpManager.HttpCallback() {
            @Override
            public void onSuccess(ResponseModel responseModel) {
                // Needs a successful status and a JSON object body; otherwise the server message
                // or a default is shown.
                if (responseModel.isSuccess() && responseModel.getBody() instanceof JSONObject) {
                    JSONObject provider = (JSONObject) responseModel.getBody();
                    // A missing "name" or "introduction" key sets null text, which leaves the view
                    // blank.
                    nameTv.setText(provider.getString("name"));
                    descTv.setText(provider.getString("introduction"));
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

    private void loadProviderServices() {
        // Uses the user's selected park; with none, an empty park id is sent.
        ParkModule park = ParkHelper.getSelectPark(UserHelper.getUserId());
        Map<String, Object> params = new HashMap<>();
        params.put("providerId", mProviderId);
        params.put("parkId", park == null ? "" : park.getId());
        HttpManager.RequestAsyncManager.requestPostMap(this, URLConstants.GET_SERVICE_PROVIDER_SERVICE_LIST_URL, params, ThirdServiceInfo.class, new HttpManager.HttpCallback() {
            @Override
            @SuppressWarnings("unchecked")
            public void onSuccess(ResponseModel responseModel) {
                // Only a success fills the grid; a failed status or a network error leaves it as
                // it was, with no message.
                if (responseModel.isSuccess()) {
                    serviceAdapter.setDataList((List<ThirdServiceInfo>) responseModel.getBody());
                }
            }

            @Override
            public void onError(ResponseModel responseModel) {
            }
        });
    }
}
