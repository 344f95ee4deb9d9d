/*
 * Checks under Robolectric that the MVP base activity and fragment give their view to the
 * presenter from createPresent, release it when destroyed or removed, and show and hide the shared
 * loading and progress dialogs. The nested test doubles return one presenter per screen, and that
 * presenter records onDestroy. Each test drives the lifecycle through an ActivityController or a
 * FragmentManager transaction and then reads the presenter's state.
 */
package com.bellelia.base;

import android.app.Dialog;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.aldemex.base.lib.R;
import com.bellelia.base.mvp.BasePresenter;
import com.bellelia.base.mvp.BaseView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MvpBaseTest {

    public static class TestPresenter extends BasePresenter<BaseView> {
        /**
         * Only onDestroy sets this, so a true value after destroy or removal shows the base class
         * passed the end of the lifecycle on to the presenter.
         */
        boolean destroyed;

        @Override
        public void onDestroy() {
            destroyed = true;
        }
    }

    public static class TestActivity extends MvpBaseActivity {
        /**
         * Created along with the activity, so createPresent returns this same instance and the
         * test can compare it by identity with getPresenter and getView.
         */
        final TestPresenter presenter = new TestPresenter();

        @Override
        protected BasePresenter createPresent() {
            return presenter;
        }

        /**
         * Left empty because the tests call the base class's showLoadingProgress and
         * hideLoadingProgress, not these view callbacks.
         */
        @Override
        public void showLoading() {
        }

        @Override
        public void hideLoading() {
        }
    }

    public static class TestFragment extends MvpBaseFragment {
        final TestPresenter presenter = new TestPresenter();

        @Override
        protected BasePresenter createPresent() {
            return presenter;
        }

        @Override
        public void showLoading() {
        }

        @Override
        public void hideLoading() {
        }
    }

    @Test
    public void activityAttachesPresenterShowsLoadingAndDetachesOnDestroy() {
        // setup runs create, start and resume, so the presenter is already attached when the
        // assertions below run.
        ActivityController<TestActivity> controller = Robolectric.buildActivity(TestActivity.class).setup();
        TestActivity activity = controller.get();
        assertSame(activity, activity.presenter.getView());
        assertSame(activity.presenter, activity.getPresenter());
        // 360 dp span the screen's width, with densityDpi to match
        android.util.DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        // Worked example: a screen 1080 px wide gives a density of 1080 / 360 = 3.0 and a
        // densityDpi of 3.0 × 160 = 480.
        assertEquals(metrics.widthPixels / 360f, metrics.density, 0.001f);
        assertEquals((int) (metrics.density * 160), metrics.densityDpi);

        activity.showLoadingProgress();
        // getLatestDialog returns the most recently created dialog, which is the one
        // showLoadingProgress just built.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        assertEquals(activity.getString(R.string.state_loading_message), ((TextView) loading.findViewById(R.id.tv_message)).getText().toString());
        activity.hideLoadingProgress();
        assertFalse(loading.isShowing());

        // destroy runs pause, stop and destroy, after which the presenter must have seen onDestroy
        // and report no attached view.
        controller.destroy();
        assertTrue(activity.presenter.destroyed);
        assertFalse(activity.presenter.isViewAttached());
    }

    @Test
    public void fragmentAttachesPresenterOnCreateAndDetachesOnDestroy() {
        AppCompatActivity host = Robolectric.setupActivity(AppCompatActivity.class);
        TestFragment fragment = new TestFragment();
        // commitNow applies the add synchronously, so the fragment's onCreate has attached the
        // presenter before the next line. A fragment added by tag with no container is enough
        // here.
        host.getSupportFragmentManager().beginTransaction().add(fragment, "mvp").commitNow();
        assertSame(fragment, fragment.presenter.getView());

        host.getSupportFragmentManager().beginTransaction().remove(fragment).commitNow();
        assertTrue(fragment.presenter.destroyed);
        assertNull(fragment.presenter.getView());
    }

    @Test
    public void fragmentLoadingAndProgressShownTwiceCloseOnHide() {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class).setup();
        TestFragment fragment = new TestFragment();
        controller.get().getSupportFragmentManager().beginTransaction().add(fragment, "mvp").commitNow();

        fragment.showLoadingProgress();
        Dialog first = ShadowDialog.getLatestDialog();
        // A second call while the first dialog is up creates another dialog. After the main looper
        // idles, the first one must be closed, so a repeat call does not leave the earlier dialog
        // showing.
        fragment.showLoadingProgress();
        Dialog second = ShadowDialog.getLatestDialog();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(first.isShowing());
        fragment.hideLoadingProgress();
        assertFalse(second.isShowing());

        // showProgress is also called twice, but only the latest dialog is captured, and it must
        // close on hideProgress.
        fragment.showProgress();
        fragment.showProgress();
        Dialog progress = ShadowDialog.getLatestDialog();
        shadowOf(Looper.getMainLooper()).idle();
        fragment.hideProgress();
        assertFalse(progress.isShowing());
        // Destroys the host so the fragment ends before the next test.
        controller.destroy();
    }
}
