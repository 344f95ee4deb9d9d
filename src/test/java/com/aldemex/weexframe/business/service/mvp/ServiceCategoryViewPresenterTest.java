/*
 * Feeds five categories to ServiceCategoryViewPresenter on a bare RecyclerView and lays it out.
 * The test checks the 3-column grid, each item's name and placeholder picture, and that the icon
 * is square. A category click opens nothing until a park is selected. Once user u1 has park P1
 * saved, the same click opens the service index page with the park id, category id and category
 * name in its query.
 */
package com.aldemex.weexframe.business.service.mvp;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldemex.weexframe.R;
import com.aldemex.weexframe.business.service.model.ServiceCategoryModel;
import com.aldemex.weexframe.business.system.park.ParkHelper;
import com.aldemex.weexframe.business.system.park.module.ParkModule;
import com.aldemex.weexframe.db.DaoManager;
import com.alibaba.fastjson.JSON;
import com.bellelia.user.UserHelper;
import com.bellelia.user.login.LoginModel;
import com.bellelia.utils.SPManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ServiceCategoryViewPresenterTest {

    private static ServiceCategoryModel category(String id, String name) {
        ServiceCategoryModel model = new ServiceCategoryModel();
        model.setId(id);
        model.setCnName(name);
        return model;
    }

    @Test
    public void gridShowsCategoriesAndOpensTheCategoryPageOfTheSelectedPark() {
        Application app = RuntimeEnvironment.getApplication();
        // Both stores are initialised before the login is saved and the presenter is built.
        DaoManager.getInstance().init(app);
        SPManager.getInstance().init(app);
        UserHelper.saveUserLoginInfo(JSON.parseObject("{\"accessToken\":{\"uuid\":\"u1\"}}", LoginModel.class));
        Activity activity = Robolectric.setupActivity(Activity.class);
        RecyclerView grid = new RecyclerView(activity);
        activity.setContentView(grid);
        ServiceCategoryViewPresenter presenter = new ServiceCategoryViewPresenter(activity, grid);
        List<ServiceCategoryModel> categories = new ArrayList<>();
        String[] names = {"会议室", "餐饮", "停车", "快递", "健身"};
        for (int i = 0; i < names.length; i++) {
            // Ids run C1 to C5 in the order of the names, so the item at index 1 is "餐饮" with id
            // C2.
            categories.add(category("C" + (i + 1), names[i]));
        }
        presenter.refreshCategory(categories);
        // Exact specs of 1080 by 3000 give room for all five items to be laid out as children, two
        // rows at three per row.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 3000);

        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        // The fifth item gets placehold_2 again rather than placehold_1.
        int[] placeholders = {R.drawable.service_category_placehold_1, R.drawable.service_category_placehold_2,
                R.drawable.service_category_placehold_3, R.drawable.service_category_placehold_4,
                R.drawable.service_category_placehold_2};
        for (int i = 0; i < names.length; i++) {
            View item = grid.getChildAt(i);
            assertEquals(names[i], ((TextView) item.findViewById(R.id.category_name)).getText().toString());
            ImageView image = item.findViewById(R.id.category_img);
            assertEquals(placeholders[i], shadowOf(image.getDrawable()).getCreatedFromResId());
        }
        // The icon's height is made equal to its width.
        assertEquals(grid.getChildAt(0).findViewById(R.id.category_img).getWidth(),
                grid.getChildAt(0).findViewById(R.id.category_img).getHeight());

        grid.getChildAt(1).performClick();
        // With no park selected, the click starts nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());

        // The park is saved under u1, the logged-in user's uuid. Its first field, P1, is the value
        // expected in the parkId query parameter.
        ParkHelper.saveSelectParkWeex("u1", new ParkModule("P1", "C01", "东园", null, null, null, null));
        grid.getChildAt(1).performClick();
        Intent page = shadowOf(activity).getNextStartedActivity();
        Uri uri = page.getData();
        assertTrue(uri.toString(), uri.getPath().endsWith("views/service/index.js"));
        assertEquals("P1", uri.getQueryParameter("parkId"));
        assertEquals("C2", uri.getQueryParameter("categoryId"));
        assertEquals("餐饮", uri.getQueryParameter("cnName"));
    }
}
