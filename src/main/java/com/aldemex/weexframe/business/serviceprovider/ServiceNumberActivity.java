/*
 * Lists the service numbers the user follows and opens a number's detail screen on tap. One
 * request goes out in onCreate with an empty body; each reply entry adds its name as a row and its
 * identity id to identityIds at the same index.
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 我关注的服务号，点击进入服务号详情
 */
public class ServiceNumberActivity extends BaseActivity {
    /**
     * identityIds.get(position) is the id of the row at position; both lists grow together, only
     * in the response handler.
     */
    private final List<String> identityIds = new ArrayList<>();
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
                ServiceNumberDetailActivity.newInstance(ServiceNumberActivity.this, identityIds.get(position));
            }
        });
        setContentView(listView);

        // An empty params map: the request carries no filters.
        HttpManager.RequestAsyncManager.requestPostMap(this, URLConstants.GET_MY_FOLLOW_SERVICE_NUMBER_URL, new HashMap<String, Object>(), null, new HttpManager.HttpCallback() {
            @Override
            public void onSuccess(ResponseModel responseModel) {
                // A failed status or a body that isn't a JSON array shows the server message or a
                // default.
                if (!responseModel.isSuccess() || !(responseModel.getBody() instanceof JSONArray)) {
                    showToast(responseModel.getResMessage() == null ? "加载失败" : responseModel.getResMessage());
                    return;
                }
                JSONArray numbers = (JSONArray) responseModel.getBody();
                for (int i = 0; i < numbers.size(); i++) {
                    // Reads the "imIdeneityId" and "imName" keys as they are spelled in the
                    // response; a missing key yields null.
                    identityIds.add(numbers.getJSONObject(i).getString("imIdeneityId"));
                    adapter.add(numbers.getJSONObject(i).getString("imName"));
                }
            }

            @Override
            public void onError(ResponseModel responseModel) {
                showToast("网络异常,请稍后重试");
            }
        });
    }
}
