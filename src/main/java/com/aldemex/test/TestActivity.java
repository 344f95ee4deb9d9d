/*
 * A debug screen whose buttons run manual experiments: opening a web page or Weex bundles, the pay
 * and other test screens, a map page, a share dialog, a live-stream player reached through
 * ARouter, and a search API request. onCreate only wires listeners, and the work happens in the
 * private helpers they call, such as testWeb, testSearchAPi, player and testPay. The live player
 * runs in two steps. player builds the stream description, then showLiveUrlDialog fills in the
 * chosen RTMP address and navigates.
 */
package com.aldemex.test;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSONObject;
import com.zalvania.wx.map.DefaultWxMapActivity;
import com.bellelia.base.BaseActivity;
import com.bellelia.net.HttpManager;
import com.bellelia.net.ResponseModel;
import com.orhanobut.logger.Logger;
import com.aldemex.weexframe.JsInterface;
import com.aldemex.weexframe.R;
import com.aldemex.weexframe.business.YCEvent;
import com.aldemex.weexframe.business.message.model.VKFriendProfile;
import com.aldemex.weexframe.business.serviceapp.WebViewActivity;
import com.aldemex.weexframe.util.YCRouterUtil;
import com.aldemex.weexframe.weex.WeexConfig;
import com.aldemex.weexframe.weex.YCWeexJump;
import com.wx.aldemex.core.WeexCoreManager;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TestActivity extends BaseActivity {

    private TextView tvResult;
    private String testStr;

    /**
     * Holds two RTMP addresses. They serve both as the dialog's item labels and, by tapped index,
     * as the chosen stream.
     */
    private static final String LIVE_URL[] = {"rtmp://203.0.113.10:1935/livetv/hunantv",
            "rtmp://vaas-dev.example:1400/live/app-test"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);

        tvResult = (TextView) findViewById(R.id.result_tv);

        findViewById(R.id.login_submit).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning false leaves the long press unconsumed, so releasing the finger still
                // runs the click listener set below.
                return false;
            }
        });

        findViewById(R.id.login_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The account field is reused as a URL input; if the field is empty, testWeb opens
                // the bundled page instead.
                TextView textView = (TextView) findViewById(R.id.login_account);
                testWeb(textView.getText().toString());
            }
        });

        findViewById(R.id.test_api).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                player();
            }
        });

        findViewById(R.id.test_search_api).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView textView = (TextView) findViewById(R.id.login_account);
                // The handler always passes count 0, so the limit check in testSearchAPi passes
                // and exactly one request goes out.
                testSearchAPi(0, textView.getText().toString());
            }
        });

        findViewById(R.id.test_pay_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String key = "TEST"+System.currentTimeMillis();
            }
        });

        findViewById(R.id.test_chat_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        findViewById(R.id.test_line_chart).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bundle name is first resolved through WeexConfig and then opened with
                // startWeex; the pie chart and OCR buttons follow the same pattern with other
                // bundle names.
                String weexPage = WeexConfig.getInstance().getWeexPage(getApplicationContext(), "line_chart.js", 0);
                WeexCoreManager.startWeex(TestActivity.this, weexPage, null, false, false);
            }
        });

        findViewById(R.id.test_wxmap).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TestActivity.this, DefaultWxMapActivity.class);
                // The map page address travels to DefaultWxMapActivity under the param_url extra
                // key.
                intent.putExtra("param_url", "https://p.zalvania.net/bb/main2/dist/index.html#/map?sign=YOUR_MAP_SIGN");
                startActivity(intent);
            }
        });

        findViewById(R.id.test_pie_chart).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String weexPage = WeexConfig.getInstance().getWeexPage(getApplicationContext(), "pie_chart.js", 0);
                WeexCoreManager.startWeex(TestActivity.this, weexPage, null, false, false);
            }
        });
        findViewById(R.id.test_ocr).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String weexPage = WeexConfig.getInstance().getWeexPage(getApplicationContext(), "index.js", 0);
                WeexCoreManager.startWeex(TestActivity.this, weexPage, null, false, false);
            }
        });
        findViewById(R.id.test_pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                testPay();
            }
        });

        findViewById(R.id.test_device_id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });


        findViewById(R.id.test_go_to_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // toWeexPage takes the bundle name directly, without a separate WeexConfig lookup.
                YCWeexJump.toWeexPage(TestActivity.this, "index2.js");
            }
        });

        findViewById(R.id.test_go_to_h5_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds the share payload from four keys: image, text, link and share type.
                JSONObject shareObject = new JSONObject();
                shareObject.put("imageUrl","https://ss0.bdstatic.com/94oJfD_bAAcT8t7mm9GUKT-xh_/timg?image&quality=100&size=b4000_4000&sec=1566462146&di=33404eb8bee55d7b54193273181d590f&src=http://b-ssl.duitang.com/uploads/item/201808/27/20180827043223_twunu.jpg");
                shareObject.put("contentText","腾讯公益积小善成大爱.Apple/苹果 AirPods 配无线充电盒2019新款蓝牙…");
                shareObject.put("linkUrl","http://www.baidu.com");
                shareObject.put("shareType","trade");
                JsInterface jsInterface = new JsInterface(TestActivity.this,null,false);
                // The payload is serialised with toJSONString because openShareDialog takes a
                // String rather than the object.
                jsInterface.openShareDialog(shareObject.toJSONString());
            }
        });

        findViewById(R.id.debug_weex2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(TestActivity.this,TestWeexActivity.class));
            }
        });

        // isEmpty is true for null and for length 0, so the if branch needs a non-empty testStr;
        // the toast text shows which branch ran.
        if(!TextUtils.isEmpty(testStr) && testStr.length()>0) {
            showToast("Bugly Text code-fixed-if");
        }else {
            showToast("Bugly Text code-fixed-else");
        }

        TestActivity self = this;
        // Inside a lambda, this already means the activity; self is an alias used for the Intent
        // context and startActivity.
        findViewById(R.id.bugly_tv).setOnClickListener( v -> {
            Intent intent = new Intent(self, TestActivity2.class);
            // TestActivity2 receives one string extra under the key test.
            intent.putExtra("test", "参数值");
            self.startActivity(intent);
        });
    }

    private final String TAG = TestActivity.class.getSimpleName();


    String[] rs = {
            "belleLia://weex/140/view/extra/test/phone.js"
    };

    int index = 0;


    private void testWeex() {
        WeexCoreManager.startWeex(TestActivity.this, "assets://assets/dist/pay.js", true);
    }

    private void testAPi(int count, String select) {
        // Chains requests one after another: both callbacks start the next call with count + 1. A
        // first call with 0 therefore sends 100 requests (counts 0 to 99) and stops when count
        // reaches 100.
        if (count >= 100) {
            Logger.i("===========================================================");
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("input", select);

        // VKFriendProfile.class is passed as the model type for this response; the success log
        // prints the raw content.
        HttpManager.RequestAsyncManager.requestPostMap(this, "https://api.example/userservice/userFriend/searchStranger"
                , params, VKFriendProfile.class, new HttpManager.HttpCallback() {
                    @Override
                    public void onSuccess(ResponseModel responseModel) {
                        Logger.i(">>>>>>>>>> count:" + count + " Success:" + responseModel.getResponseContent());
                        testAPi(count + 1, select);
                    }

                    @Override
                    public void onError(ResponseModel responseModel) {
                        testAPi(count + 1, select);
                    }
                });
    }


    private void testSearchAPi(int count, String select) {
        // Uses the same limit of 100 as testAPi, but its callbacks only log and never recurse, so
        // one call sends a single request.
        if (count >= 100) {
            Logger.i("===========================================================");
            return;
        }
        int mapSize = 6;
        // A requested capacity of 6 rounds up to a table of 8 with a threshold of 6 at the default
        // 0.75 load factor, so the six entries below fit without a resize.
        Map params = new HashMap(mapSize);
        // All search categories go into one comma-separated string rather than separate entries.
        params.put("searchType", "service,account,imfriend,group,location_chat_record,company,provider,activity,announce,PARK_RANGE,USED_MARKET,application");
        params.put("searchContent", select);
        params.put("parkId", "1364");
        params.put("platform_type", "android");
        // The paging values are put as integers, while the other entries are strings.
        params.put("pageSize", 100);
        params.put("pageNum", 1);

        HttpManager.RequestAsyncManager.requestPostMap(this,
                "https://api.example/platformservice/homeSearch/all",
                params, null, new HttpManager.HttpCallback() {
                    @Override
                    public void onSuccess(ResponseModel responseModel) {
                        Logger.i(">>>>>>>>>> count:" + count + " Success:" + responseModel.getResponseContent());
                    }

                    @Override
                    public void onError(ResponseModel responseModel) {
                        Logger.e("XXXXXXXXXXX count:" + count + " Fail   :" + responseModel.getResponseContent());
                    }
                });
    }

    private void testWeb(String url) {
        // An empty argument falls back to the H5 page bundled in assets; the other arguments are
        // passed as empty strings.
        WebViewActivity.newInstance(this, "", TextUtils.isEmpty(url) ? "file:////android_asset/dist/H5.html" : url, "", "", "", "");
    }

    private void testPay() {
        startActivity(new Intent(this, TestPayActivity.class));
    }


    private void player() {
        // Describes an unencrypted stream: isEncrypt is "0" and the key and IV are empty. rtmpUrl
        // is added later.
        JSONObject playerJson = new JSONObject();
        playerJson.put("sourceType","live");
        playerJson.put("title", "阳台.摄像头");
        playerJson.put("isEncrypt", "0");
        playerJson.put("encryptIv", "");
        playerJson.put("encryptKey", "");

        try {
            String source = playerJson.getString("sourceType");
            // sourceType was just set to live, so the dialog branch runs, and rtmpUrl is filled
            // only after the user picks a stream.
            if ("vod".equals(source)) {
                String url = "rtmp://203.0.113.10:1935/livetv/hunantv";
                playerJson.put("rtmpUrl", url);
            }else if("live".equals(source)){
                showLiveUrlDialog(playerJson);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }


    private void showLiveUrlDialog(JSONObject playerJson) {
        // The listener keeps a reference to the same playerJson, so each tap overwrites rtmpUrl
        // before navigating.
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which is the tapped row index. Because setItems lists LIVE_URL in the same
                // order, tapping the second row gives which = 1 and picks LIVE_URL[1].
                playerJson.put("rtmpUrl", LIVE_URL[which]);
                // Navigation happens only when the /aliVideo/aliLivePlayer route is registered;
                // otherwise the tap only updates playerJson.
                if(YCRouterUtil.existARouterTarget(TestActivity.this, "/aliVideo/aliLivePlayer")) {
                    // The resolved login page path is passed on as settingPagePath, with
                    // isShowSetting set to true.
                    String defaultWeexPage = WeexConfig.getInstance().getDefaultWeexPage(getApplicationContext(), "views/user/login.js");
                    // videoType url tells the target to read videoParams, which carries the whole
                    // JSON, including the chosen rtmpUrl.
                    Postcard postcard = ARouter.getInstance().build("/aliVideo/aliLivePlayer")
                            .withString("videoType", "url")
                            .withString("videoParams", playerJson.toJSONString())
                            .withBoolean("isShowSetting", true)
                            .withString("settingPagePath", defaultWeexPage);

                    postcard.navigation();
                }
            }
        };

        // The raw addresses themselves are the visible item labels.
        new AlertDialog.Builder(this).setItems(LIVE_URL, listener).show();

    }


    @Override
    public boolean isActivityUseTrack() {
        return false;
    }

    /**
     * Annotated so that EventBus delivers YCEvent posts to this method on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onYCPayCallbackEvent(YCEvent event){
    }
}
