/*
 * Drives MapUtil.gotoMap with a place given as longitude, latitude and address. With no map app
 * installed it shows one toast, and with the coordinates and address missing it shows another.
 * Once the Amap package is installed, a sheet appears with only that map's entry visible. Clicking
 * that entry starts the route-plan intent and closes the sheet.
 */
package com.aldemex.weexframe.util;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.aldemex.weexframe.R;
import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MapUtilTest {

    @Test
    public void offersTheInstalledMapsAndOpensTheChosenOne() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        JSONObject place = JSONObject.parseObject("{\"longitude\":\"113.9\",\"latitude\":\"22.5\",\"address\":\"园区\"}");

        // No map package is installed yet, so even a complete place ends in the 请先安装地图 toast.
        MapUtil.gotoMap(place, activity);
        assertEquals("请先安装地图", ShadowToast.getTextOfLatestToast());

        // A place with only a longitude is answered with 经纬度和地址为空.
        MapUtil.gotoMap(JSONObject.parseObject("{\"longitude\":\"113.9\"}"), activity);
        assertEquals("经纬度和地址为空", ShadowToast.getTextOfLatestToast());

        // Installing a package with the Amap name through the shadow package manager is what makes
        // its entry visible on the sheet.
        PackageInfo amap = new PackageInfo();
        amap.packageName = "com.autonavi.minimap";
        shadowOf(activity.getPackageManager()).installPackage(amap);
        MapUtil.gotoMap(place, activity);
        View sheet = ShadowDialog.getLatestDialog().findViewById(R.id.gaode_map_tv);
        assertEquals(View.VISIBLE, sheet.getVisibility());
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.baidu_map_tv).getVisibility());
        sheet.performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        // In the URI, dlat and dlon keep the given strings, while the address is percent-encoded
        // as UTF-8 in dname; reading the query parameter back gives the original 园区.
        assertEquals("amapuri://route/plan/?dlat=22.5&dlon=113.9&dname=%E5%9B%AD%E5%8C%BA&dev=0&t=0", opened.getDataString());
        assertEquals("园区", opened.getData().getQueryParameter("dname"));
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
    }
}
