/*
 * Lets the user pick a company and type a name, then searches that company for matching users and
 * opens SearchColleagueFriendDataActivity with the results. The company is chosen on a weex page,
 * which reports back through an EventBus YCEvent. That is why the activity registers in onCreate
 * and unregisters in onDestroy. The search button is enabled only when both selectedCompanyId and
 * the trimmed input are non-empty. The same check runs in initView, afterTextChanged and
 * onMainPageEvent, so any change to the rule must be made in all three places. A search shows a
 * loading dialog, which both HTTP callbacks cancel.
 */
package com.aldemex.weexframe.business.contact.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.bellelia.base.BaseActivity;
import com.bellelia.dialog.YCCustomDialog;
import com.bellelia.dialog.YCCustomDialogType;
import com.bellelia.dialog.YCCustomDialogUtils;
import com.bellelia.net.HttpManager;
import com.bellelia.net.ResponseModel;
import com.bellelia.user.UserHelper;
import com.aldemex.weexframe.R;
import com.aldemex.weexframe.business.YCEvent;
import com.aldemex.weexframe.business.contact.bean.SearchColleagueFriendBean;
import com.aldemex.weexframe.business.system.park.ParkHelper;
import com.aldemex.weexframe.weex.YCWeexJump;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * FileName: SearchColleagueFriendActivity
 * <p>
 * Description: 通讯录搜索同事页面
 */
public class SearchColleagueFriendActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_Back;
    private TextView tv_Title;
    private TextView tv_SelectedCompany;
    private EditText et_SearchContent;
    private TextView tv_Search;

    /**
     * Stays null until onMainPageEvent receives a company selection, and while null the search
     * cannot proceed.
     */
    private String selectedCompanyId;
    private String selectedCompanyName;
    /**
     * Kept as a field so the asynchronous success and error callbacks can cancel the same dialog
     * that searchColleagueData opened.
     */
    private YCCustomDialog toastCustomDialog;

    private final String TAG = SearchColleagueFriendActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_colleague_friend);
        initView();
        // Registration happens after initView, so onMainPageEvent can already touch the views when
        // an event arrives.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void initView() {
        iv_Back = (ImageView) findViewById(R.id.head_left_iv);
        tv_Title = (TextView) findViewById(R.id.header_title_tv);
        tv_SelectedCompany = (TextView) findViewById(R.id.selected_company_tv);
        et_SearchContent = (EditText) findViewById(R.id.search_content_et);
        tv_Search = (TextView) findViewById(R.id.search_tv);

        iv_Back.setOnClickListener(this);
        tv_SelectedCompany.setOnClickListener(this);
        tv_Search.setOnClickListener(this);

        tv_Title.setText("企业内搜索");

        // On first creation no selection event has arrived yet, so selectedCompanyId is null and
        // this always takes the disabled branch.
        if (TextUtils.isEmpty(selectedCompanyId) || TextUtils.isEmpty(et_SearchContent.getText().toString().trim())) {
            tv_Search.setClickable(false);
            tv_Search.setBackgroundResource(R.drawable.bg_search_no_clickable);
        } else {
            tv_Search.setClickable(true);
            tv_Search.setBackgroundResource(R.drawable.bg_send_message);
        }

        // The cursor stays hidden until the field is clicked; the search_content_et case in
        // onClick turns it on.
        et_SearchContent.setCursorVisible(false);
        et_SearchContent.setOnClickListener(this);
        et_SearchContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Input made only of spaces, for example "   ", trims to empty and disables the
                // button even when a company is already selected.
                if (TextUtils.isEmpty(editable.toString().trim())) {
                    tv_Search.setClickable(false);
                    tv_Search.setBackgroundResource(R.drawable.bg_search_no_clickable);
                } else {
                    if (TextUtils.isEmpty(selectedCompanyId)) {
                        tv_Search.setClickable(false);
                        tv_Search.setBackgroundResource(R.drawable.bg_search_no_clickable);
                    } else {
                        tv_Search.setClickable(true);
                        tv_Search.setBackgroundResource(R.drawable.bg_send_message);
                    }
                }
            }
        });
    }

    /**
     * Overrides the base toast to show it centred on screen.
     */
    @Override
    public void showToast(String string) {
        Toast toast = Toast.makeText(this, string, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.head_left_iv:
                onBackPressed();
                break;
            case R.id.search_content_et:
                et_SearchContent.setCursorVisible(true);
                break;
            case R.id.search_tv:
                // Both inputs are checked again here, so a click that arrives with missing data
                // shows a prompt instead of sending a request.
                if (TextUtils.isEmpty(selectedCompanyId)) {
                    showToast("请选择公司");
                    return;
                }
                if (TextUtils.isEmpty(et_SearchContent.getText().toString().trim())) {
                    showToast("请输入姓名");
                    return;
                }
                searchColleagueData(et_SearchContent.getText().toString().trim());
                break;
            case R.id.selected_company_tv:
                // Builds the company-list weex URL from the park currently selected for the
                // logged-in user. The chosen company comes back later as an
                // ACTION_WX_SELECTED_COMPANY event, not as a return value.
                String companyListJson = YCWeexJump.getSelectedCompanyWeexUrl(ParkHelper.getSelectPark(UserHelper.getUserId()).getId());
                YCWeexJump.toWeexPage(this, companyListJson);
                break;
        }
    }

    /**
     * The MAIN thread mode delivers the event on the UI thread, so the handler can update views
     * directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainPageEvent(YCEvent event) {
        switch (event.actionType) {
            // company selected on the weex company list page
            case YCEvent.ACTION_WX_SELECTED_COMPANY:
                Map<String, String> map = event.getExtra();
                // If the map has no "companyId" key, selectedCompanyId becomes null and the check
                // below disables search again.
                selectedCompanyId = map.get("companyId");
                selectedCompanyName = map.get("companyName");
                tv_SelectedCompany.setText(selectedCompanyName);

                if (TextUtils.isEmpty(selectedCompanyId) || TextUtils.isEmpty(et_SearchContent.getText().toString().trim())) {
                    tv_Search.setClickable(false);
                    tv_Search.setBackgroundResource(R.drawable.bg_search_no_clickable);
                } else {
                    tv_Search.setClickable(true);
                    tv_Search.setBackgroundResource(R.drawable.bg_send_message);
                }
                break;
        }
    }

    private void searchColleagueData(String userName) {
        // The dialog can be cancelled by the user, but the request is not aborted when that
        // happens.
        toastCustomDialog = YCCustomDialogUtils.showCustomToast(this, "请稍候", YCCustomDialogType.CUSTOM_DIALOG_TYPE_LOAD, 15.0F);
        toastCustomDialog.setCancelable(true);

        // The request body is a JSON object such as {"companyId":"42","input":"Li"}, built from
        // the selected company and the trimmed name.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("companyId", selectedCompanyId);
        jsonObject.put("input", userName);

        HttpManager.RequestAsyncManager.requestPostString(this, "https://api.company.example/userservice/userFriend/searchUserByUserName", jsonObject.toString(), SearchColleagueFriendBean.class, new HttpManager.HttpCallback() {
            @Override
            public void onSuccess(ResponseModel response) {
                if (toastCustomDialog != null) {
                    toastCustomDialog.cancel();
                }
                if (response.isSuccess()) {
                    // The body is cast to a list of SearchColleagueFriendBean. An empty or null
                    // list gives the same "not found" toast as a response with isSuccess() false.
                    List<SearchColleagueFriendBean> bean = (List<SearchColleagueFriendBean>) response.getBody();
                    if (bean != null && bean.size() > 0) {
                        Intent intent = new Intent(SearchColleagueFriendActivity.this, SearchColleagueFriendDataActivity.class);
                        // The result list travels as a Serializable extra under the key "data",
                        // which the results page reads back under the same key.
                        intent.putExtra("data", (Serializable) bean);
                        startActivity(intent);
                    } else {
                        showToast("未搜索到此人");
                    }
                } else {
                    showToast("未搜索到此人");
                }
            }

            @Override
            public void onError(ResponseModel response) {
                if (toastCustomDialog != null) {
                    toastCustomDialog.cancel();
                }
                // Any transport or server error ends here, after the loading dialog has been
                // dismissed.
                showToast("服务器异常，稍候重试");
            }
        });
    }
}
