/*
 * Checks the pull-down park-card guide that PullParkCardGuidePresenter adds to an activity. The
 * first test shows guides of types 1 and 2 with different pictures. It checks that dismissal is
 * stored per user in the NewbieGuide preferences and that nothing shows for type 4 or for a user
 * who has already dismissed a guide. The second test queues the guide behind another popup in the
 * activity's PopupWindowManager. It checks that hiding the guide while it waits lets the next
 * popup show instead.
 */
package com.aldemex.weexframe.business.service.mvp;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;

import com.aldemex.weexframe.R;
import com.aldemex.weexframe.dialog.manager.PopupWindowManager;
import com.aldemex.weexframe.dialog.manager.PopupWindowManagerRetriever;
import com.alibaba.fastjson.JSON;
import com.bellelia.user.UserHelper;
import com.bellelia.user.login.LoginModel;
import com.bellelia.utils.SPManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PullParkCardGuidePresenterTest {

    /**
     * Parses a minimal LoginModel that holds only accessToken.uuid. This id is the user the seen
     * flag is stored under.
     */
    private static void login(String userId) {
        UserHelper.saveUserLoginInfo(JSON.parseObject("{\"accessToken\":{\"uuid\":\"" + userId + "\"}}", LoginModel.class));
    }

    /**
     * Returns the resource id the guide's drawable was loaded from, which tells the two guide
     * pictures apart.
     */
    private static int guidePicture(Activity activity) {
        ImageView image = activity.findViewById(R.id.guide_image);
        return shadowOf(image.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void guideShowsOncePerUserAndOnlyForCardTypes() {
        SPManager.getInstance().init(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.setupActivity(Activity.class);
        PullParkCardGuidePresenter presenter = new PullParkCardGuidePresenter(activity);
        login("1001");

        presenter.show(1);
        assertEquals(R.drawable.bg_pull_guide_pass_code, guidePicture(activity));
        activity.findViewById(R.id.guide_btn).performClick();
        // Dismissing removes the guide's views from the activity and stores 1 under ParkCardGuide_
        // followed by the user id.
        assertNull(activity.findViewById(R.id.guide_btn));
        assertEquals(1, activity.getSharedPreferences("NewbieGuide", Context.MODE_PRIVATE).getInt("ParkCardGuide_1001", 0));

        // Same user, different type: the stored flag alone suppresses the guide.
        presenter.show(2);
        assertNull(activity.findViewById(R.id.guide_btn));

        login("1002");
        // User 1002 has no flag, yet type 4 shows nothing, while type 2 shows the park-card
        // picture.
        presenter.show(4);
        assertNull(activity.findViewById(R.id.guide_btn));
        presenter.show(2);
        assertNotNull(activity.findViewById(R.id.guide_btn));
        assertEquals(R.drawable.bg_pull_guide_park_card, guidePicture(activity));
    }

    @Test
    public void aGuideHiddenWhileQueuedLetsTheNextPopupShow() {
        SPManager.getInstance().init(RuntimeEnvironment.getApplication());
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        Activity activity = controller.get();
        PopupWindowManager popups = PopupWindowManagerRetriever.get().with(activity);
        // The first popup draws nothing but occupies the manager, so later popups wait in its
        // queue.
        PopupWindowManager.PopupWindowView first = () -> { };
        boolean[] nextShown = {false};
        PopupWindowManager.PopupWindowView next = () -> nextShown[0] = true;
        popups.show(first);
        PullParkCardGuidePresenter presenter = new PullParkCardGuidePresenter(activity);
        login("1003");

        presenter.show(2);
        popups.show(next);
        // The guide is hidden while still queued. When the first popup is hidden, the next one
        // shows and the guide never appears.
        presenter.hide();
        popups.hide(first);
        assertNull(activity.findViewById(R.id.guide_btn));
        assertTrue(nextShown[0]);
        controller.destroy();
    }
}
