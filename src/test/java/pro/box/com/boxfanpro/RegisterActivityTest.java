/*
 * Fills RegisterActivity's fields and checks three things: registration with an SMS code, the
 * server refusing a wrong code or an unknown referral code, and the first field check. A
 * successful registration finishes the screen with result code 8 and the phone as an extra. It
 * also creates a user whose parent comes from the referral code.
 */
package pro.box.com.boxfanpro;

import android.widget.EditText;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest extends ServerTest {

    /**
     * Opens a fresh screen on each call with the given fields and the same password typed in both
     * password fields.
     */
    private RegisterActivity fill(String name, String phone, String code, String referral) {
        RegisterActivity activity = open(RegisterActivity.class, null);
        ((EditText) activity.findViewById(R.id.editTextName)).setText(name);
        ((EditText) activity.findViewById(R.id.editTextPhone)).setText(phone);
        ((EditText) activity.findViewById(R.id.editTextCode)).setText(code);
        ((EditText) activity.findViewById(R.id.editTextTui)).setText(referral);
        ((EditText) activity.findViewById(R.id.editPw)).setText("abc123");
        ((EditText) activity.findViewById(R.id.editPwSure)).setText("abc123");
        return activity;
    }

    @Test
    public void registersWithTheSmsCodeAndReturnsThePhone() throws Exception {
        // The code starts empty and is taken from server.codes after the button sends it.
        RegisterActivity activity = fill("陈明", "13900000009", "", "A1001");
        activity.findViewById(R.id.button).performClick();
        waitFor(() -> server.codes.containsKey("13900000009"));
        ((EditText) activity.findViewById(R.id.editTextCode)).setText(server.codes.get("13900000009"));
        activity.findViewById(R.id.btnRegister).performClick();
        waitFor(activity::isFinishing);
        assertEquals(8, shadowOf(activity).getResultCode());
        assertEquals("13900000009", shadowOf(activity).getResultIntent().getStringExtra("phone"));
        JsonObject user = server.find("users", "phone", "13900000009");
        assertEquals("陈明", user.get("username").getAsString());
        // Referral code A1001 makes user 1001 the new user's parent.
        assertEquals("1001", user.get("parent").getAsString());
    }

    @Test
    public void wrongCodeOrReferralIsRefused() throws Exception {
        // The code is put into server.codes directly, so no send request is needed.
        server.codes.put("13900000009", "111111");
        fill("陈明", "13900000009", "222222", "A1001").findViewById(R.id.btnRegister).performClick();
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        fill("陈明", "13900000009", "111111", "NOPE").findViewById(R.id.btnRegister).performClick();
        waitFor(() -> "推荐码不存在".equals(ShadowToast.getTextOfLatestToast()));
        // Neither refused attempt creates the user.
        assertNull(server.find("users", "phone", "13900000009"));
    }

    @Test
    public void emptyNameIsCheckedFirst() {
        fill("", "", "", "").findViewById(R.id.btnRegister).performClick();
        assertEquals("姓名不能为空！", ShadowToast.getTextOfLatestToast());
    }
}
