/*
 * Lists the service providers of the user's selected park and opens a provider's detail screen on
 * tap. It posts the park id once in onCreate, then for each returned provider appends the name to
 * the list adapter and the id to providerIds at the same index.
 */
package com.aldemex.weexframe.business.serviceprovider;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.bellelia.base.BaseActivity;
import com.bellelia.constants.URLConstants;
import com.bellelia.net.HttpManager;
import com.bellelia.net.ResponseModel;
import com.bellelia.user.UserHelper;
import com.aldemex.weexframe.business.system.park.ParkHelper;
import com.aldemex.weexframe.business.system.park.module.ParkModule;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 园区通讯录：当前园区的服务商，点击进入服务商详情
 */
public class ParkServiceCompanyActivity extends BaseActivity {
    /**
     * Runs parallel to the adapter's rows: providerIds.get(position) is the id of the row at that
     * position, and both grow only together in the response handler, which keeps the indexes
     * aligned.
     */
    private final List<String> providerIds = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView listView = new ListView(this);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Depends on providerIds and the adapter having the same order.
                ServiceProviderActivity.newInstance(ParkServiceCompanyActivity.this, providerIds.get(position));
            }
        });
        setContentView(listView);

        ParkModule park = ParkHelper.getSelectPark(UserHelper.getUserId());
        Map<String, Object> params = new HashMap<>();
        // With no selected park an empty park id is sent, and the request still goes out.
        params.put("parkId", park == null ? "" : park.getId());
        HttpManager.RequestAsyncManager.requestPostMap(this, URLConstants.SERVICE_PROVIDER_LIST_BY_PARK_ID, params, null, new HttpManager.HttpCallback() {
            @Override
            public void onSuccess(ResponseModel responseModel) {
                // Anything but a successful status with a JSON array body is treated as a load
                // failure.
                if (!responseModel.isSuccess() || !(responseModel.getBody() instanceof JSONArray)) {
                    showToast(responseModel.getResMessage() == null ? "加载失败" : responseModel.getResMessage());
                    return;
                }
                JSONArray providers = (JSONArray) responseModel.getBody();
                for (int i = 0; i < providers.size(); i++) {
                    // Example: a reply [{"id":"a","name":"X"}] gives row 0 "X", which opens
                    // provider "a".
                    providerIds.add(providers.getJSONObject(i).getString("id"));
                    adapter.add(providers.getJSONObject(i).getString("name"));
                }
            }

            @Override
            public void onError(ResponseModel responseModel) {
                showToast("网络异常,请稍后重试");
            }
        });
    }
}
