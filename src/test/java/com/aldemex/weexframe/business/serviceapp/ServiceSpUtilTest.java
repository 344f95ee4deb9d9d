/*
 * Checks that ServiceSpUtil saves MccWidgetModel lists under a park and user pair and reads them
 * back as ThirdServiceInfo lists. User services and recommended services are kept apart.
 */
package com.aldemex.weexframe.business.serviceapp;

import android.content.Context;

import com.aldemex.mcc.widget.model.MccWidgetModel;
import com.aldemex.weexframe.business.serviceapp.bean.ThirdServiceInfo;
import com.bellelia.utils.SPManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ServiceSpUtilTest {

    /**
     * Derives the appkey and the icon URL from appId, so a1 gives key_a1. A non-null status also
     * sets a status message, so only disabled entries here carry one.
     */
    private static MccWidgetModel widget(String appId, String name, String status) {
        MccWidgetModel model = new MccWidgetModel();
        model.setAppId(appId);
        model.setAppkey("key_" + appId);
        model.setName(name);
        model.setIconLoc("https://img.example/" + appId + ".png");
        model.setType(2);
        model.setServiceStatus(status);
        model.setTop("1");
        model.setStatusMsg(status == null ? null : "维护中");
        return model;
    }

    @Test
    public void savedServicesComeBackPerParkAndUser() {
        Context context = RuntimeEnvironment.getApplication();
        // SPManager is initialised with the application context before the first save or read.
        SPManager.getInstance().init(context);
        MccWidgetModel parent = widget("a1", "访客", null);
        parent.setChildrenService(true);
        parent.setChildrenServiceList(Collections.singletonList(widget("a2", "访客登记", null)));
        // The parent keeps its single child. The second entry's status "disable" reads back as
        // isServiceEnable false, and setTop("1") reads back as isTop true.
        ServiceSpUtil.saveUserService(context, "P1", "U1", Arrays.asList(parent, widget("b1", "停车", "disable")));
        ServiceSpUtil.saveRecommendService(context, "P1", "U1", Collections.singletonList(widget("c1", "会议室", null)));

        List<ThirdServiceInfo> user = ServiceSpUtil.getUserService(context, "P1", "U1");
        assertEquals(2, user.size());
        assertEquals("a1", user.get(0).getAppId());
        assertEquals("key_a1", user.get(0).getAppkey());
        assertEquals(2, user.get(0).getType());
        assertTrue(user.get(0).isTop());
        assertTrue(user.get(0).isChildrenService());
        assertEquals("访客登记", user.get(0).getChildrenServiceList().get(0).getName());
        assertFalse(user.get(1).isServiceEnable());
        assertEquals("维护中", user.get(1).getStatusMsg());
        assertEquals("会议室", ServiceSpUtil.getRecommendService(context, "P1", "U1").get(0).getName());

        // Another park or another user finds nothing, so stored lists are keyed by both.
        assertTrue(ServiceSpUtil.getUserService(context, "P2", "U1").isEmpty());
        assertTrue(ServiceSpUtil.getRecommendService(context, "P1", "U2").isEmpty());
    }
}
