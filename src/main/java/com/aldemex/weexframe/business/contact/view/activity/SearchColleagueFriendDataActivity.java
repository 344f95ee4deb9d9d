/*
 * Shows the colleagues found by SearchColleagueFriendActivity in a vertical RecyclerView backed by
 * SearchColleagueFriendAdapter. The adapter is created in the constructor, so it already exists
 * when initView attaches it to the list. onCreate reads the "data" extra, builds the views and
 * then copies any results into the adapter's list. The activity also sends the SMS invitation that
 * the adapter requests when an unregistered person's row is tapped.
 */
package com.aldemex.weexframe.business.contact.view.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bellelia.base.BaseActivity;
import com.bellelia.net.HttpManager;
import com.bellelia.net.ResponseModel;
import com.aldemex.weexframe.R;
import com.aldemex.weexframe.business.contact.bean.SearchColleagueFriendBean;
import com.aldemex.weexframe.business.contact.view.viewholder.SearchViewHolder;
import com.aldemex.weexframe.pagerv.rv.PageRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * FileName: SearchColleagueFriendDataActivity
 * <p>
 * Description: 通讯录根据公司和姓名搜索的同事页面
 */
public class SearchColleagueFriendDataActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_Back;
    private TextView tv_Title;
    private RecyclerView rv;

    /**
     * The empty list is replaced in intentData and becomes null if the extra is absent, which is
     * why onCreate checks for null.
     */
    private List<SearchColleagueFriendBean> searchDataS = new ArrayList<>();
    private PageRecyclerViewAdapter<SearchColleagueFriendBean, SearchViewHolder> adapter;

    public SearchColleagueFriendDataActivity(){
        // The adapter holds a reference to this activity, which it needs for image loading,
        // dialogs and sendInvitationSMS.
        adapter = new SearchColleagueFriendAdapter(SearchColleagueFriendDataActivity.this, R.layout.item_search_colleague_data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_colleague_friend_data);
        // The extras are read before initView, and the results are added only after the adapter is
        // attached to the RecyclerView.
        intentData();
        initView();
        if(searchDataS != null && searchDataS.size() > 0){
            // resetUI(true) runs before the items are appended to adapter.list(). With no results,
            // neither call is made.
            adapter.resetUI(true);
            adapter.list().addAll(searchDataS);
        }
    }

    private void initView() {
        iv_Back = (ImageView) findViewById(R.id.head_left_iv);
        tv_Title = (TextView) findViewById(R.id.header_title_tv);

        iv_Back.setOnClickListener(this);

        tv_Title.setText("企业内搜索");

        rv = (RecyclerView) findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(SearchColleagueFriendDataActivity.this));
        rv.setAdapter(adapter);
    }

    private void intentData() {
        // The key "data" matches the extra name that the search page sets when it starts this
        // activity.
        searchDataS = getIntent().getParcelableArrayListExtra("data");
    }

    @Override
    public void showToast(String string) {
        Toast.makeText(this, string, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.head_left_iv:
                onBackPressed();
                break;
        }
    }

    /**
     * Called from the adapter's invitation dialog. An empty or null mobile returns early with a
     * toast and sends no request.
     */
    public void sendInvitationSMS(String userName, String mobile){
        if(TextUtils.isEmpty(mobile)){
            showToast("手机号不存在");
            return;
        }

        // The mobile and userName values are posted as a map, and a null response class is passed.
        Map jsonMap = new HashMap<>();
        jsonMap.put("mobile", mobile);
        jsonMap.put("userName", userName);

        HttpManager.RequestAsyncManager.requestPostMap(this, "https://api.company.example/userservice/userFriend/inviteNote", jsonMap, null, new HttpManager.HttpCallback() {
            @Override
            public void onSuccess(ResponseModel response) {
                // Whatever message the server returns is shown as it is.
                showToast(response.getResMessage());
            }

            @Override
            public void onError(ResponseModel response) {
                showToast("邀请注册失败");
            }
        });
    }

}
