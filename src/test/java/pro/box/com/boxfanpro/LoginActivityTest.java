/*
 * Covers the login screen. The app's launch intent must resolve to it. A right phone and password
 * store the user object and the password in shared preferences. A wrong password shows the
 * server's message and stores nothing. A phone returned from registration fills the phone field.
 * The login helper types both fields and taps login but does not wait, so each test waits for the
 * outcome it expects.
 */
package pro.box.com.boxfanpro;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import pro.box.com.boxfanpro.util.Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest extends ServerTest {

    private LoginActivity login(String phone, String password) {
        LoginActivity activity = open(LoginActivity.class, null);
        ((EditText) activity.findViewById(R.id.editTextPhone)).setText(phone);
        ((EditText) activity.findViewById(R.id.editPw)).setText(password);
        activity.findViewById(R.id.btnLogin).performClick();
        return activity;
    }

    @Test
    public void launcherIsTheLoginScreen() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(LoginActivity.class.getName(), launch.getComponent().getClassName());
        // The launch intent itself is used to open the screen, so what it shows is what a user
        // starting the app sees.
        String screen = texts(open(LoginActivity.class, launch).getWindow().getDecorView());
        assertTrue(screen, screen.contains("登录") && screen.contains("没有账号？立即注册"));
    }

    @Test
    public void rightPasswordStoresTheUser() throws Exception {
        login("13800000001", "123456");
        // The login answer arrives asynchronously, so the test waits until the user object appears
        // under userKey before reading it.
        waitFor(() -> Utils.getObjectFromShare(RuntimeEnvironment.getApplication(), "userKey") != null);
        UserInfo userInfo = (UserInfo) Utils.getObjectFromShare(RuntimeEnvironment.getApplication(), "userKey");
        assertEquals("张伟", userInfo.user.username);
        assertEquals("5000.00", userInfo.user.amount);
        // The password typed at login is kept as vcode in the user preferences file, opened with
        // mode 0 (private).
        assertEquals("123456", RuntimeEnvironment.getApplication().getSharedPreferences("user", 0).getString("vcode", ""));
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() throws Exception {
        login("13800000001", "wrong1");
        waitFor(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // This is checked only after the toast appears, so the failed answer has been handled and
        // had its chance to store a user.
        assertNull(Utils.getObjectFromShare(RuntimeEnvironment.getApplication(), "userKey"));
    }

    @Test
    public void registeredPhoneComesBack() {
        LoginActivity activity = open(LoginActivity.class, null);
        activity.findViewById(R.id.txtRegister).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(RegisterActivity.class.getName(), started.getComponent().getClassName());
        // The result comes back with request code 8 and a phone extra; the activity must copy that
        // phone into its own phone field.
        shadowOf(activity).receiveResult(started, 8, new Intent().putExtra("phone", "13900000009"));
        assertEquals("13900000009", ((EditText) activity.findViewById(R.id.editTextPhone)).getText().toString());
    }
}
