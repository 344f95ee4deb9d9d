/*
 * Checks that TestMainActivity's button shows the routed "date" string in two places, once after
 * "name=" and once after "s", with the intent built through the router helpers; with no date both
 * places show "null".
 */
package com.aldemex.weexframe.business;

import android.content.Intent;
import android.widget.Button;

import com.aldemex.weexframe.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.aldemex.vhome.TestSupport.navigate;
import static com.aldemex.vhome.TestSupport.router;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class TestMainActivityTest {

    private String buttonText(Intent intent) {
        // Builds the activity from the routed intent and reads the text of its test_btn button.
        TestMainActivity activity = Robolectric.buildActivity(TestMainActivity.class, intent).setup().get();
        return ((Button) activity.findViewById(R.id.test_btn)).getText().toString();
    }

    @Test
    public void showsTheDateItWasRoutedWith() {
        assertEquals("name=2024-05-01,s2024-05-01",
                buttonText(navigate(router().build("/app/TestMainActivity").withString("date", "2024-05-01"))));
        assertEquals("name=null,snull", buttonText(navigate(router().build("/app/TestMainActivity"))));
    }
}
