/*
 * Test screen that shows a string extra from its launch intent and offers two actions: fetching
 * the friend list from the server and saving it into the local person table, and reading the
 * current user's friends back from that table on a worker thread. The database read sends its list
 * to the handler, which runs on the main thread, hides the progress indicator and writes the alias
 * names into the data text view. The destroyed flag and the clearing of queued messages in
 * onDestroy keep late results from touching views after teardown. The server path only stores data
 * and never writes to the data view, so a later database load is what makes fetched friends
 * visible.
 */
package com.aldemex.test;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.bellelia.base.BaseActivity;
import com.bellelia.net.HttpManager;
import com.bellelia.net.ResponseModel;
import com.bellelia.thread.YCThreadManager;
import com.bellelia.thread.task.YCRunnable;
import com.bellelia.user.UserHelper;
import com.orhanobut.logger.Logger;
import com.aldemex.weexframe.R;
import com.aldemex.weexframe.business.contact.bean.FriendInfoNet;
import com.aldemex.weexframe.db.model.PersonInfo;
import com.aldemex.weexframe.db.util.PersonInfoUtil;

import java.util.ArrayList;
import java.util.List;

public class TestActivity2 extends BaseActivity implements View.OnClickListener {

    private final String TAG = TestActivity2.class.getSimpleName();

    private TextView tv,tvLoadFriendData,tvDelFriendData, tvData;

    /**
     * Set once in onDestroy; handleMessage checks it so that a message sent after teardown returns
     * before any view is touched.
     */
    private volatile boolean destroyed = false;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (destroyed) {
                return;
            }
            // Hidden before branching so both outcomes close the progress indicator opened in
            // loadFriendFromDb.
            hideLoadingProgress();
            switch (msg.what) {
                case 0:
                    tvData.setText("本地数据获取数据，异常");
                    break;
                case 1:
                    List<PersonInfo> personList = (List<PersonInfo>) msg.obj;
                    // loadFriendFromDb only sends what 1 with a non-empty list, so this guard only
                    // matters if some other code sends what 1 to this handler.
                    if (personList != null && !personList.isEmpty()) {

                        // One alias per line, each followed by a newline: friends "A" and "B" give
                        // "A\nB\n".
                        StringBuffer sb = new StringBuffer();
                        for (PersonInfo personInfo : personList) {

                            sb.append(personInfo.getAliasName()).append("\n");

                            Logger.t(TAG).e("本地数据库：获取的数据：" + personInfo.getAliasName());

                        }
                        tvData.setText(sb);
                    } else {
                        tvData.setText("Message结果 解析数据失败");
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test2);
        tv = (TextView) findViewById(R.id.test_tv_2);
        Intent intent = getIntent();
        String str = intent.getStringExtra("test");
        // Appends ":" and the extra to the layout text, or the literal "null" when the extra is
        // missing or empty; layout text "T" with extra "x" gives "T:x".
        tv.setText(tv.getText().toString()+":"+(TextUtils.isEmpty(str)?"null":str));

        tvLoadFriendData = (TextView) findViewById(R.id.test_load_friend_tv);
        tvDelFriendData = (TextView) findViewById(R.id.test_load_friend_by_db_tv);
        tvData = (TextView) findViewById(R.id.data_tv);

        tvLoadFriendData.setOnClickListener(this);
        tvDelFriendData.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        destroyed = true;
        // A null token matches every queued message and callback, so results still waiting in the
        // queue are dropped.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public boolean isActivityUseTrack() {
        return false;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.test_load_friend_tv:

                loadFriendDataFromService();

                break;
            case R.id.test_load_friend_by_db_tv:

                loadFriendFromDb();
                break;
        }

    }

    public void loadFriendDataFromService(){

        // Hidden again in both onSuccess and onError.
        showLoadingProgress();
        String url = "https://api.service.example/userservice/userFriend/getFriendList";
        // Posts with no parameters; the callback casts the body to a list of FriendInfoNet,
        // matching the class passed here.
        HttpManager.RequestAsyncManager.requestPostString(this, url, null, FriendInfoNet.class, new HttpManager.HttpCallback() {
            @Override
            public void onSuccess(ResponseModel responseModel) {

                hideLoadingProgress();

                if(responseModel.isSuccess()){
                    List<FriendInfoNet> friendInfoNetList = (List<FriendInfoNet>) responseModel.getBody();

                    // A null or empty list writes nothing, so rows already stored stay as they
                    // were.
                    if (friendInfoNetList != null && friendInfoNetList.size() > 0){

                        List<PersonInfo> friendInfoList = new ArrayList<>();

                        for(FriendInfoNet friendInfoNet : friendInfoNetList){

                            // Each network friend becomes a PersonInfo marked as a friend and
                            // stamped with the current login's user id, the same fields
                            // loadMyFriend(userId, true) later filters on.
                            PersonInfo personInfo = new PersonInfo();
                            personInfo.setUuid(friendInfoNet.getFriendId());
                            personInfo.setIdentifyId(friendInfoNet.getFriendIdentifyId());
                            personInfo.setAliasName(friendInfoNet.getAliasName());
                            personInfo.setRemark(friendInfoNet.getRemark());
                            personInfo.setUserName(friendInfoNet.getUserName());
                            personInfo.setHeadIconUrl(friendInfoNet.getHeadIconUrl());
                            personInfo.setMobilePhone(friendInfoNet.getMobilePhone());
                            personInfo.setIsFriend(true);

                            String userId = UserHelper.getUserId();

                            personInfo.setLoginUUId(userId);

                            Logger.t(TAG).e("vk服务端，获取的数据："+personInfo.getAliasName());

                            friendInfoList.add(personInfo);

                        }
                        // The whole batch is written in one call after the loop.
                        PersonInfoUtil.insertOrUpdatePersonInfo(friendInfoList);

                    }

                }else{

                    // A response that is not successful is only logged; nothing is stored.
                    Logger.t(TAG).e("vk好友列表-onSuccess fail："+responseModel.getResMessage());
                }

            }

            @Override
            public void onError(ResponseModel responseModel) {
                hideLoadingProgress();
                Logger.t(TAG).e("vk 好友列表失败："+responseModel.getErrorMessage());

            }
        });
    }

    public void loadFriendFromDb(){

        showLoadingProgress();

        // Runs the database read off the main thread; the result comes back through handler.
        YCThreadManager.getInstance().execute(new YCRunnable() {
            @Override
            public void run() {

                // Same user id that was stamped on the rows when saving, so only friends stored
                // under this login are returned.
                String userId = UserHelper.getUserId();

                //数据加载
                List<PersonInfo> friendInfoList = PersonInfoUtil.loadMyFriend(userId, true);

                Message msg = new Message();
                // what 0 for a null or empty list, 1 otherwise; obj carries the list either way.
                msg.what = (friendInfoList==null||friendInfoList.isEmpty())?0:1;
                msg.obj = friendInfoList;
                // Returns control to the main thread; if the activity has been destroyed
                // meanwhile, the destroyed check in handleMessage discards the message.
                handler.sendMessage(msg);

            }
        });

    }

}
