/*
 * Shows an icon, a title and a status line while a service package is fetched, installed and then
 * opened. onCreate registers with EventBus, looks up the stored widget record for the current user
 * and appId, and starts its download. WidgetDownloadEvent callbacks drive the rest: install after
 * a download succeeds, and routing into the widget after the install succeeds. A missing record or
 * any failure shows a toast and finishes. Unregistering in onDestroy pairs with the register in
 * onCreate.
 */
package com.aldemex.weexframe.business.serviceapp;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bellelia.base.BaseActivity;
import com.bellelia.user.UserHelper;
import com.bumptech.glide.Glide;
import com.aldemex.mcc.widget.download.WidgetDownloadManager;
import com.aldemex.mcc.widget.model.MccWidgetModel;
import com.aldemex.mcc.widget.model.WidgetDownloadEvent;
import com.aldemex.mcc.widget.util.SubWidgetHelper;
import com.aldemex.weexframe.business.system.park.ParkHelper;
import com.aldemex.weexframe.business.system.park.module.ParkModule;
import com.aldemex.weexframe.util.ServiceAppUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 下载服务：按 appId 取本地记录，下载安装包、解压安装，然后打开服务
 */
public class DownloadServiceActivity extends BaseActivity {
    private static final String KEY_APP_ID = "key_app_id";
    private static final String KEY_TITLE = "key_title";
    private static final String KEY_ICON = "key_icon";
    private static final String KEY_PARAM = "key_param";
    /**
     * Tags this screen's downloads so the event handler can ignore events raised for other
     * download types.
     */
    private static final int DOWNLOAD_TYPE = 12;

    private MccWidgetModel mModel;
    private TextView statusTv;

    /**
     * Starts the screen with the ids and display values it reads back from its intent. param is
     * handed unchanged to the opened widget.
     */
    public static void newInstance(Context context, String appId, String title, String icon, String param) {
        Intent intent = new Intent(context, DownloadServiceActivity.class);
        intent.putExtra(KEY_APP_ID, appId);
        intent.putExtra(KEY_TITLE, title);
        intent.putExtra(KEY_ICON, icon);
        intent.putExtra(KEY_PARAM, param);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        int iconSize = (int) (64 * getResources().getDisplayMetrics().density);
        ImageView iconIv = new ImageView(this);
        root.addView(iconIv, new LinearLayout.LayoutParams(iconSize, iconSize));
        TextView titleTv = new TextView(this);
        titleTv.setText(getIntent().getStringExtra(KEY_TITLE));
        root.addView(titleTv);
        statusTv = new TextView(this);
        statusTv.setText("正在下载…");
        root.addView(statusTv);
        setContentView(root);
        Glide.with(this).load(getIntent().getStringExtra(KEY_ICON)).into(iconIv);

        // Registered before the download starts, so events raised once it begins reach this
        // subscriber.
        EventBus.getDefault().register(this);
        mModel = SubWidgetHelper.getWidgetByUserNameAndWidgetId(this, UserHelper.getUserId(), getIntent().getStringExtra(KEY_APP_ID));
        // If no record is stored for this user and appId, or downloadWidget returns false, the
        // screen ends at once. fail calls finish, and the return skips the step update.
        if (mModel == null || !WidgetDownloadManager.getInstance().downloadWidget(this, mModel, DOWNLOAD_TYPE)) {
            fail("打开服务失败");
            return;
        }
        // Records step 1 on the widget and saves it before any download event is handled.
        mModel.setStep(1);
        SubWidgetHelper.saveWidgetInfo(this, mModel);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWidgetDownloadEvent(WidgetDownloadEvent event) {
        // Filters events by download type and widget id, so events for other download types or
        // other widgets are dropped. A null mModel also drops every event.
        if (event.getDownloadType() != DOWNLOAD_TYPE || mModel == null || !TextUtils.equals(event.getWidgetId(), mModel.getAppId())) {
            return;
        }
        switch (event.getAction()) {
            case WidgetDownloadEvent.ACTION_DOWNLOAD_SUCCESS:
                statusTv.setText("正在安装…");
                // Reloads the record from storage instead of reusing mModel, so anything saved
                // since onCreate is picked up.
                SubWidgetHelper.installWidget(this, DOWNLOAD_TYPE,
                        SubWidgetHelper.getWidgetByUserNameAndWidgetId(this, mModel.getUserId(), mModel.getAppId()));
                break;
            case WidgetDownloadEvent.ACTION_INSTALL_SUCCESS:
                MccWidgetModel installed = SubWidgetHelper.getWidgetByUserNameAndWidgetId(this, mModel.getUserId(), mModel.getAppId());
                // Without a selected park, the code, market id and city id passed to the widget
                // fall back to empty strings.
                ParkModule park = ParkHelper.getSelectPark(UserHelper.getUserId());
                ServiceAppUtil.openRouteSubWidgetForContext(this, installed,
                        park == null ? "" : park.getCode(), park == null ? "" : park.getMarketId(),
                        park == null ? "" : park.getMallCityId(), getIntent().getStringExtra(KEY_PARAM));
                // Finishes after routing, so this loading screen is not left behind the opened
                // service.
                finish();
                break;
            case WidgetDownloadEvent.ACTION_DOWNLOAD_FAILED:
                fail("下载失败，请稍后重试");
                break;
            case WidgetDownloadEvent.ACTION_INSTALL_FAILED:
                fail("解压缩失败");
                break;
            default:
                break;
        }
    }

    /**
     * Used for every failure path: a short toast with the message, then the screen closes.
     */
    private void fail(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
