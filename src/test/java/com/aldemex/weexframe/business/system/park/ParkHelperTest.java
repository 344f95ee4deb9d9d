/*
 * Checks that ParkHelper keeps the selected park per user id once DaoManager and SPManager are
 * initialised, and that saved parks also feed ParkLocationUtil and the park list.
 */
package com.aldemex.weexframe.business.system.park;

import android.app.Application;

import com.alibaba.fastjson.JSON;
import com.aldemex.weexframe.business.system.park.module.ParkModule;
import com.aldemex.weexframe.db.DaoManager;
import com.aldemex.weexframe.util.ParkLocationUtil;
import com.bellelia.user.UserHelper;
import com.bellelia.user.login.LoginModel;
import com.bellelia.utils.SPManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ParkHelperTest {

    @Test
    public void eachUserGetsTheParkSavedForThem() {
        Application app = RuntimeEnvironment.getApplication();
        DaoManager.getInstance().init(app);
        SPManager.getInstance().init(app);
        // The logged-in user u1 is the one the JSON-only save below writes for, as the later read
        // for u1 shows.
        UserHelper.saveUserLoginInfo(JSON.parseObject("{\"accessToken\":{\"uuid\":\"u1\"}}", LoginModel.class));

        // latitude is given as a number and longitude as a string; both read back as strings.
        assertTrue(ParkHelper.saveSelectParkWeex("{\"id\":\"p1\",\"code\":\"C1\",\"cnName\":\"东园\",\"latitude\":30.1,\"longitude\":\"120.2\"}"));
        ParkModule west = new ParkModule("p2", "C2", "西园", null, null, null, null);
        ParkHelper.saveSelectParkWeex("u2", west);
        assertEquals("东园", ParkHelper.getSelectPark("u1").getCnName());
        assertEquals("30.1", ParkLocationUtil.getParkLocation().getJSONObject("data").getString("latitude"));
        assertEquals("C2", ParkHelper.getSelectPark("u2").getCode());

        ParkHelper.saveSelectParkWeex("u1", west);
        assertEquals("p2", ParkHelper.getSelectPark("u1").getId());
        assertEquals("120.2", ParkHelper.getParkById("p1").getLongitude());
        // Only p1 and p2 have been saved, so saving p2 again for u1 adds no third park.
        assertEquals(2, ParkHelper.getParkList().size());
        assertNull(ParkHelper.getSelectPark("u3"));
        // The JSON text null is refused with false.
        assertFalse(ParkHelper.saveSelectParkWeex("null"));
    }
}
