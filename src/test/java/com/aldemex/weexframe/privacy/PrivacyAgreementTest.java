/*
 * Shows YCPrivacyAgreementDialog with the locally bundled agreement from PrivacyAgreementHelper.
 * It checks the title, the three clickable links, and that the agree and refuse buttons reach
 * YCPrivacyAgreementListener. Both listener methods append to answers, so entries follow the order
 * of the simulated clicks.
 */
package com.aldemex.weexframe.privacy;

import android.app.Dialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.aldemex.weexframe.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PrivacyAgreementTest {

    private final List<String> answers = new ArrayList<>();

    /**
     * Builds a new dialog, fills it and gives it the listener before show(), every time. The
     * listener records the agree flag, then the privacy policy, service agreement and protection
     * rules values joined with no separator.
     */
    private Dialog show(AppCompatActivity activity) {
        YCPrivacyAgreementDialog dialog = new YCPrivacyAgreementDialog(activity);
        dialog.setAgreementData(PrivacyAgreementHelper.getDisplayLocalPrivacyAgreement(activity));
        dialog.setPrivacyAgreementListener(new YCPrivacyAgreementListener() {
            @Override
            public void onClickAgreementAgree(boolean agreed, PrivacyAgreementModule module) {
                answers.add(agreed + ":" + module.getPrivacyPolicy() + module.getServiceAgreement() + module.getProtectionRules());
            }

            @Override
            public void onClickAgreement(String url) {
                answers.add(url);
            }
        });
        dialog.show();
        return dialog;
    }

    @Test
    public void theBundledAgreementAsksFirstAndAnswersTheListener() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        Dialog dialog = show(activity);
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.privacy_agreement_frame_title),
                ((TextView) dialog.findViewById(R.id.title_tv)).getText().toString());
        Spanned content = (Spanned) ((TextView) dialog.findViewById(R.id.content_tv)).getText();
        ClickableSpan[] links = content.getSpans(0, content.length(), ClickableSpan.class);
        assertEquals(3, links.length);
        // Clicking the second of the three spans passes the privacy policy URL to
        // onClickAgreement, which becomes the first answer.
        links[1].onClick(dialog.findViewById(R.id.content_tv));
        assertEquals(Arrays.asList("https://api.appservice.example/agreement/privacyPolicy.html"), answers);

        // Agree closes the dialog and reports true with module values that concatenate to "111".
        dialog.findViewById(R.id.tv_send).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("true:111", answers.get(1));

        // a second dialog waits for the first to go; refusing answers false
        Dialog refused = show(activity);
        // ShadowDialog.getLatestDialog confirms that the newly shown dialog is the one on top and
        // that it is visible.
        assertTrue(ShadowDialog.getLatestDialog() == refused && refused.isShowing());
        refused.findViewById(R.id.tv_cancel).performClick();
        assertEquals("false:111", answers.get(2));
    }
}
