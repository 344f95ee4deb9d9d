/*
 * Robolectric test that calls the preview module the way a page script would, through
 * WXModuleInvoker. It then opens the started intent as a PhotoPreviewActivity and checks the
 * pager's first item.
 */
package com.aldemex.ibp.module;

import android.Manifest;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import com.aldemex.weexframe.R;
import com.bellelia.utils.SPManager;

import org.apache.weex.WXSDKInstance;
import org.apache.weex.bridge.WXModuleInvoker;
import org.apache.weex.common.WXModule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.solmera.plugin.image.media.PhotoPreviewActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class IBPImagePreviewModuleTest {

    @Test
    public void pagePreviewsItsPicturesFromTheIndex() {
        AppCompatActivity activity = Robolectric.setupActivity(AppCompatActivity.class);
        SPManager.getInstance().init(activity);
        // Storage read and write are granted up front, as the gallery test also does before its
        // calls.
        shadowOf(activity).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        WXModule module = WXModuleInvoker.createModule(IBPImagePreviewModule.class.getName(), new WXSDKInstance(activity));

        // The arguments form one JSON array: the list of three paths, then the start index 1,
        // which the pager is expected to show first.
        WXModuleInvoker.invoke(module, "previewForIndex", "[[\"/a.png\",\"/b.png\",\"/c.png\"],1]");

        Intent preview = shadowOf(activity).getNextStartedActivity();
        PhotoPreviewActivity previewPage = Robolectric.buildActivity(PhotoPreviewActivity.class, preview).setup().get();
        assertEquals(1, ((ViewPager) previewPage.findViewById(R.id.preview_pager)).getCurrentItem());
    }
}
