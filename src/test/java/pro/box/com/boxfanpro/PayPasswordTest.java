/*
 * Covers setting a pay password with PayPWAct and resetting it with an SMS code in
 * UpPayPasswordAct. Each test types into the fields, presses buttons and checks toasts, started
 * activities and the server's stored user record. Codes the server sends are read from
 * server.codes, keyed by phone number.
 */
package pro.box.com.boxfanpro;

import android.widget.Button;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Setting the pay password (PayPWAct) and resetting it by SMS code (UpPayPasswordAct). */
@RunWith(RobolectricTestRunner.class)
public class PayPasswordTest extends ServerTest {

    private static void type(android.app.Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void settingThePayPasswordChecksBothEntriesThenOpensTransfers() throws Exception {
        loginAs("1002");
        PayPWAct activity = open(PayPWAct.class, null);
        // With both entries empty the button only toasts a request for a password.
        activity.findViewById(R.id.btnSure).performClick();
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        type(activity, R.id.editText4, "135790");
        type(activity, R.id.editText6, "135791");
        activity.findViewById(R.id.btnSure).performClick();
        assertEquals("两次密码不一致", ShadowToast.getTextOfLatestToast());
        // Mismatched entries start nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());

        type(activity, R.id.editText6, "135790");
        activity.findViewById(R.id.btnSure).performClick();
        waitFor(() -> "设置支付密码成功".equals(ShadowToast.getTextOfLatestToast()));
        // A successful set opens AccountsAct.
        assertEquals(AccountsAct.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals("135790", server.user("1002").get("payPassword").getAsString());
        // The server stores the new password and marks it set with isSet "1".
        assertEquals("1", server.user("1002").get("isSet").getAsString());
    }

    @Test
    public void resettingThePayPasswordTakesTheCodeSentToThePhone() throws Exception {
        loginAs("1001");
        UpPayPasswordAct activity = open(UpPayPasswordAct.class, null);
        type(activity, R.id.editTextPhone, "13800000001");
        activity.findViewById(R.id.button).performClick();
        waitFor(() -> server.codes.containsKey("13800000001"));
        // Once the code is sent, the button's text turns into a countdown.
        assertTrue(((Button) activity.findViewById(R.id.button)).getText().toString().startsWith("已发送("));

        // Picks whichever of two codes differs from the one sent, so this first attempt is always
        // wrong.
        type(activity, R.id.editTextCode, "000000".equals(server.codes.get("13800000001")) ? "111111" : "000000");
        type(activity, R.id.editPw, "246810");
        type(activity, R.id.editPwSure, "246810");
        activity.findViewById(R.id.btnRegister).performClick();
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
        // A wrong code leaves the screen open and the stored password at its seeded value.
        assertEquals("666666", server.user("1001").get("payPassword").getAsString());

        type(activity, R.id.editTextCode, server.codes.get("13800000001"));
        activity.findViewById(R.id.btnRegister).performClick();
        waitFor(activity::isFinishing);
        assertEquals("修改成功！", ShadowToast.getTextOfLatestToast());
        assertEquals("246810", server.user("1001").get("payPassword").getAsString());
    }

    @Test
    public void theCodeButtonChecksThePhoneFirst() {
        loginAs("1001");
        UpPayPasswordAct activity = open(UpPayPasswordAct.class, null);
        activity.findViewById(R.id.button).performClick();
        assertEquals("手机号不能为空！", ShadowToast.getTextOfLatestToast());
        type(activity, R.id.editTextPhone, "1380000");
        activity.findViewById(R.id.button).performClick();
        assertEquals("手机号位数不对！", ShadowToast.getTextOfLatestToast());
        // A missing or 7-digit phone number is refused before any request, so no code is stored.
        assertTrue(server.codes.isEmpty());
    }
}
