/*
 * Lets the user pick an installed navigation app and opens a driving route to a destination.
 * gotoMap reads longitude, latitude and address from a JSON object, shows a toast when a value is
 * empty or no supported app is installed, and otherwise calls selectMap. selectMap builds a bottom
 * sheet whose rows show only for apps that PackageUtil.exist reports, and a row tap dismisses the
 * sheet held in selectNavigationMapDialog before an open method fires a deep-link Intent.
 * Coordinates pass through as plain strings.
 */
package com.aldemex.weexframe.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.design.widget.BottomSheetDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.aldemex.weexframe.R;

public class MapUtil {
    /**
     * These package names go to PackageUtil.exist; they decide which rows the chooser shows and
     * whether gotoMap finds any app at all.
     */
    private static final String GAODE_PACKAGE_NAME = "com.autonavi.minimap";
    private static final String TENCENT_PACKAGE_NAME = "com.tencent.map";
    private static final String BAIDU_PACKAGE_NAME = "com.baidu.BaiduMap";
    /**
     * Only the latest dialog is kept, and only until it is dismissed. Each selectMap call overwrites it, and every click handler
     * dismisses whatever this field holds.
     */
    private static BottomSheetDialog selectNavigationMapDialog;

    /**
     * 判断百度地图
     *
     * @param context
     * @return
     */
    public static boolean haveBaiduMap(Context context) {
        return PackageUtil.exist(context, BAIDU_PACKAGE_NAME);
    }

    /**
     * 判断高德地图
     *
     * @param context
     * @return
     */

    public static boolean haveGaodeMap(Context context) {
        return PackageUtil.exist(context, GAODE_PACKAGE_NAME);
    }

    public static boolean haveTencentMap(Context context) {
        return PackageUtil.exist(context, TENCENT_PACKAGE_NAME);
    }


    /**
     * 打开高德地图APP
     *
     * @param context
     * @param dlat    目标点纬度
     * @param dlon    目标点经度
     * @param address 目标点名称
     */
    public static void openGaodeMap(Context context, String dlat, String dlon, String address) {
        // If no activity handles the URI, the exception is only logged and the user sees no
        // message from this method.
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            // Only the address is URI-encoded; dlat and dlon go in raw. Example: dlat "31.2", dlon
            // "121.5" and address "A B" give dlat=31.2&dlon=121.5&dname=A%20B&dev=0&t=0.
            intent.setData(Uri.parse("amapuri://route/plan/?dlat=" + dlat + "&dlon=" + dlon + "&dname=" + Uri.encode(address) + "&dev=0&t=0"));
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * 打开百度地图APP
     *
     * @param context
     * @param dlat
     * @param dlon
     * @param address
     */
    public static void openBaiduMap(Context context, String dlat, String dlon, String address) {
        try {
            // Only the data URI is set here, with no action or category; the coordinates join as
            // latlng:lat,lon and the encoded name follows "|name:".
            Intent intent = new Intent();
            intent.setData(Uri.parse("baidumap://map/direction?destination=latlng:" + dlat + "," + dlon + "|name:" + Uri.encode(address) + "&mode=driving"));
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * 打开腾讯地图
     *
     * @param context
     * @param dlat
     * @param dlon
     * @param address
     */
    public static void openTentcentMap(Context context, String dlat, String dlon, String address) {
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            // The encoded address goes into to and the coordinates into tocoord as lat,lon; the
            // from fields are left empty.
            intent.setData(Uri.parse("qqmap://map/routeplan?type=drive&from=&fromcoord=&to=" + Uri.encode(address) + "&tocoord=" + dlat + "," + dlon + "&policy=0&referer=appName"));
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }



    /**
     * 选择地图跳转导航
     *
     * @param latitude     目标点纬度
     * @param longitude    目标点经度
     * @param address      目标点名称
     */
    public static void selectMap(final Activity activity, final String latitude, final String longitude, final String address) {
        final BottomSheetDialog dialog = new BottomSheetDialog(activity);
        // The field and the local now point to the same dialog; the local is what the dismiss
        // listener compares against.
        selectNavigationMapDialog = dialog;
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                // Identity check: if selectMap runs twice, creating A and then B, the field holds
                // B, and A's later dismiss leaves it at B instead of clearing it.
                if (selectNavigationMapDialog == dialog) {
                    selectNavigationMapDialog = null;
                }
            }
        });
        // Inflated with no parent, so the sheet provides the container once the view is set as its
        // content.
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_select_map, null);
        view.setBackgroundColor(activity.getResources().getColor(android.R.color.transparent));
        selectNavigationMapDialog.setContentView(view);
        TextView gaodeMapPackageTv = view.findViewById(R.id.gaode_map_tv);
        TextView baiduMapPackageTv = view.findViewById(R.id.baidu_map_tv);
        TextView tencentMapPackageTv = view.findViewById(R.id.tecent_map_tv);
        TextView cancelTv = view.findViewById(R.id.cancel_tv);
        // Each row's visibility reflects which apps are installed when the sheet is built, not
        // when a row is tapped.
        if (haveGaodeMap(activity)) {
            gaodeMapPackageTv.setVisibility(View.VISIBLE);
        } else {
            gaodeMapPackageTv.setVisibility(View.GONE);
        }
        if (haveBaiduMap(activity)) {
            baiduMapPackageTv.setVisibility(View.VISIBLE);
        } else {
            baiduMapPackageTv.setVisibility(View.GONE);
        }
        if (haveTencentMap(activity)) {
            tencentMapPackageTv.setVisibility(View.VISIBLE);
        } else {
            tencentMapPackageTv.setVisibility(View.GONE);
        }
        gaodeMapPackageTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectNavigationMapDialog != null && selectNavigationMapDialog.isShowing()) {
                    selectNavigationMapDialog.dismiss();
                }
                // The sheet is dismissed before the Intent starts, so it is not left open behind
                // the map app.
                openGaodeMap(activity, latitude, longitude, address);
            }
        });
        baiduMapPackageTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectNavigationMapDialog != null && selectNavigationMapDialog.isShowing()) {
                    selectNavigationMapDialog.dismiss();
                }
                openBaiduMap(activity, latitude, longitude, address);
            }
        });
        tencentMapPackageTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectNavigationMapDialog != null && selectNavigationMapDialog.isShowing()) {
                    selectNavigationMapDialog.dismiss();
                }
                openTentcentMap(activity, latitude, longitude, address);
            }
        });
        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectNavigationMapDialog != null && selectNavigationMapDialog.isShowing()) {
                    selectNavigationMapDialog.dismiss();
                }
            }
        });
        // Shown only after the content and every listener are in place.
        dialog.show();
    }


    /**
     * 选择地图
     */
    public static void gotoMap(JSONObject mapJsonObj, Activity activity) {
        // A null object returns without any toast.
        if (mapJsonObj == null) {
            return;
        }
        try {
            // Missing keys come back as null and empty values as ""; TextUtils.isEmpty treats both
            // as empty.
            String longitude = mapJsonObj.getString("longitude");

            String latitude = mapJsonObj.getString("latitude");
            String address = mapJsonObj.getString("address");

            if (!TextUtils.isEmpty(longitude) && !TextUtils.isEmpty(latitude) && !TextUtils.isEmpty(address)) {
                // selectMap is reached only when at least one of the three checks passes, and it
                // runs the same checks again to set row visibility.
                if (!haveTencentMap(activity) && !haveBaiduMap(activity) && !haveGaodeMap(activity)) {
                    Toast.makeText(activity, "请先安装地图", Toast.LENGTH_SHORT).show();
                } else {
                    selectMap(activity, latitude, longitude, address);
                }
            } else {
                Toast.makeText(activity, "经纬度和地址为空", Toast.LENGTH_SHORT).show();
            }
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, "请先安装地图", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }

    }
}
