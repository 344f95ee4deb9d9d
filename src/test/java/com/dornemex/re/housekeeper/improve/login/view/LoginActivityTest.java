/*
 * Drives the login screen against the backend server through five paths: password login for a
 * seeded account, registration of a new phone with a code, activation of an unactivated account,
 * login by code, and input and credential mistakes. After a number is typed, focus moves to the
 * password field, and each test waits for the resulting title, link or dialog change before
 * acting. Codes are read from the server's record through codeOf, and each successful path ends
 * with the login screen starting ScanGroupActivity.
 */
package com.dornemex.re.housekeeper.improve.login.view;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dornemex.re.housekeeper.HkTestBase;
import com.dornemex.re.housekeeper.R;
import com.dornemex.re.housekeeper.improve.event.LoginEvent;
import com.dornemex.re.housekeeper.improve.offline_task.view.activity.ScanGroupActivity;
import com.dornemex.re.housekeeper.utils.LoginStoreUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest extends HkTestBase {
    private LoginActivity login;
    private TextView title;
    private EditText phone;
    private EditText password;

    public static class Events {
        /**
         * Collects every LoginEvent posted on the default EventBus while this object is
         * registered.
         */
        final List<LoginEvent> logins = new ArrayList<>();

        @Subscribe
        public void onLogin(LoginEvent event) {
            logins.add(event);
        }
    }

    @Before
    public void open() {
        // open comes from HkTestBase, so the screen is destroyed after each test.
        login = open(LoginActivity.class, null);
        title = login.findViewById(R.id.tv_login_title);
        phone = login.findViewById(R.id.et_phone_num);
        password = login.findViewById(R.id.et_password);
    }

    private void typePhoneAndFocusPassword(String number) {
        phone.requestFocus();
        phone.setText(number);
        // Focus leaves the phone field only after its text is set. The callers then wait for the
        // screen's reaction before going on.
        password.requestFocus();
    }

    private void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // A condition that is already true makes waitFor idle the main looper once, running
        // whatever the click posted.
        waitFor(() -> true);
    }

    private String text(int res) {
        return login.getString(res);
    }

    @Test
    public void knownPhoneLogsInWithPasswordAndEntersHome() {
        Events events = new Events();
        EventBus.getDefault().register(events);
        typePhoneAndFocusPassword(PHONE);
        // The title switching to the phone-login text shows the account exists and has a password,
        // so the forget-password and code-login links appear.
        waitFor(() -> text(R.string.login_phone_title).equals(title.getText().toString()));
        assertEquals(View.VISIBLE, login.findViewById(R.id.tv_forget_psw).getVisibility());
        assertEquals(View.VISIBLE, login.findViewById(R.id.tv_verify_code_login).getVisibility());

        password.setText("abc123");
        click(login, R.id.btn_login);
        next(login, ScanGroupActivity.class);
        // Entering home must finish the login screen, post exactly one LoginEvent and store the
        // batch flag as true.
        assertTrue(login.isFinishing());
        assertEquals(1, events.logins.size());
        assertTrue(LoginStoreUtil.getIsAllowBatch());
        // Unregistered so later tests do not add to this collector.
        EventBus.getDefault().unregister(events);
    }

    @Test
    public void newPhoneRegistersWithCodeAndPassword() {
        String number = "13900000009";
        typePhoneAndFocusPassword(number);
        waitFor(() -> text(R.string.login_init_psw_title).equals(title.getText().toString()));
        assertEquals(View.GONE, login.findViewById(R.id.tv_forget_psw).getVisibility());

        TextView getCode = login.findViewById(R.id.tv_get_verify_code);
        click(login, R.id.tv_get_verify_code);
        // Once the code is sent, the get-code link becomes a countdown whose first text is 60S.
        waitFor(() -> "60S".equals(getCode.getText().toString()));
        ((EditText) login.findViewById(R.id.et_verify_code)).setText(codeOf(number));
        password.setText("123");
        click(login, R.id.btn_login);
        // A three-character password is rejected with a toast, and no screen is started.
        assertEquals(text(R.string.login_psw_input_err), ShadowToast.getTextOfLatestToast());

        // A six-character password is accepted and leads home.
        password.setText("abcdef");
        click(login, R.id.btn_login);
        next(login, ScanGroupActivity.class);
    }

    @Test
    public void unactivatedAccountIsActivatedAndComesBackPrefilled() {
        String number = "13800000002";
        typePhoneAndFocusPassword(number);
        // An unactivated account gets a confirm dialog instead of a title change.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        TextView dialogTitle = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm_title);
        assertEquals("账户激活", dialogTitle.getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_confirm).performClick();

        FindPswActivity activate = next(login, FindPswActivity.class);
        // The intent's type of 2 and the prefilled phone number show the screen opened in
        // activation mode.
        assertEquals(2, activate.getIntent().getIntExtra("type", 0));
        assertEquals(number, ((EditText) activate.findViewById(R.id.et_phone_num)).getText().toString());
        click(activate, R.id.tv_get_verify_code);
        // The code exists only after the server has sent it, so the test waits for the server's
        // record.
        waitFor(() -> codeOf(number) != null);
        ((EditText) activate.findViewById(R.id.et_verify_code)).setText(codeOf(number));
        ((EditText) activate.findViewById(R.id.et_password)).setText("newpass1");
        click(activate, R.id.btn_confirm);
        // The activation screen's result carries the phone number back into the login screen.
        returnResult(login, activate);

        // the returned phone is typed in; checked again, the account, now active, asks for its password
        assertEquals(number, phone.getText().toString());
        click(login, R.id.btn_login);
        waitFor(() -> text(R.string.login_phone_title).equals(title.getText().toString()));
        password.setText("newpass1");
        click(login, R.id.btn_login);
        next(login, ScanGroupActivity.class);
    }

    @Test
    public void codeLoginEntersHome() {
        typePhoneAndFocusPassword(PHONE);
        waitFor(() -> login.findViewById(R.id.tv_verify_code_login).getVisibility() == View.VISIBLE);
        click(login, R.id.tv_verify_code_login);
        VerifyCodeActivity verify = next(login, VerifyCodeActivity.class);
        click(verify, R.id.tv_get_verify_code);
        waitFor(() -> codeOf(PHONE) != null);
        ((EditText) verify.findViewById(R.id.et_verify_code)).setText(codeOf(PHONE));
        click(verify, R.id.btn_login);
        // The code screen finishes with a result, and the login screen then starts home.
        returnResult(login, verify);
        next(login, ScanGroupActivity.class);
    }

    @Test
    public void mistakesAreShown() {
        click(login, R.id.btn_login);
        // Clicking login with an empty phone only shows the empty-phone toast.
        assertEquals(text(R.string.login_phone_empty), ShadowToast.getTextOfLatestToast());

        typePhoneAndFocusPassword(PHONE);
        // The button showing the login label marks the phone check as done.
        waitFor(() -> text(R.string.login_text_login).equals(((Button) login.findViewById(R.id.btn_login)).getText().toString()));
        password.setText("wrong-password");
        click(login, R.id.btn_login);
        // The server's rejection arrives as a toast, so the test waits for that text.
        waitFor(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // peekNextStartedActivity leaves the queue untouched, and null means no screen was
        // started.
        assertTrue(shadowOf(login).peekNextStartedActivity() == null);
    }
}
