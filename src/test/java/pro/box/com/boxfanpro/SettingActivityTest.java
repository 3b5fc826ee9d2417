/*
 * Drives the settings screen against the backend replacement: each test signs a seed user in with
 * loginAs, opens SettingActivity, clicks a row or button, then follows the started intent or
 * dialog and checks both the screen and the state the server or shared preferences now hold. The
 * row helper chains opening the settings screen with opening the activity it started, so each
 * child screen runs with the exact intent the settings screen built. Checks that depend on a
 * server reply go through waitFor, which keeps pumping the main looper until the reply has been
 * handled.
 */
package pro.box.com.boxfanpro;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import com.google.gson.JsonElement;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** The settings screen and the screens its rows open. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest extends ServerTest {

    /** Clicks the settings row and opens the screen it starts. */
    private <T extends android.app.Activity> T row(int id, Class<T> expected) {
        SettingActivity settings = open(SettingActivity.class, null);
        settings.findViewById(id).performClick();
        // The click only queues the intent; asserting its class before opening makes a miswired
        // row fail here instead of somewhere inside the child screen.
        Intent started = shadowOf(settings).getNextStartedActivity();
        assertEquals(expected.getName(), started.getComponent().getClassName());
        return open(expected, started);
    }

    @Test
    public void changingTheLoginPasswordNeedsTheOldOne() throws Exception {
        // loginAs stores "123456" as the saved vcode, which is why "123456" passes below as the
        // old password and "654321" is rejected.
        loginAs("1001");
        UpdatePwActivity activity = row(R.id.r_updatePw, UpdatePwActivity.class);
        ((EditText) activity.findViewById(R.id.editOldPw)).setText("654321");
        ((EditText) activity.findViewById(R.id.editNewPw)).setText("abc123");
        ((EditText) activity.findViewById(R.id.editPwSure)).setText("abc123");
        activity.findViewById(R.id.btnSure).performClick();
        // Waits for the rejection toast and then checks the screen is still open, so a wrong old
        // password must neither change anything nor close the form.
        waitFor(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());

        ((EditText) activity.findViewById(R.id.editOldPw)).setText("123456");
        activity.findViewById(R.id.btnSure).performClick();
        waitFor(activity::isFinishing);
        // Both the server's copy and the locally saved vcode must change, since loginAs wrote
        // "123456" to the preference.
        assertEquals("abc123", server.user("1001").get("password").getAsString());
        assertEquals("abc123", RuntimeEnvironment.getApplication().getSharedPreferences("user", 0).getString("vcode", ""));
    }

    @Test
    public void feedbackIsSentWithTheUser() throws Exception {
        loginAs("1002");
        SugActivity activity = row(R.id.r_sug, SugActivity.class);
        activity.findViewById(R.id.btnSub).performClick();
        // Checked right after the click without waitFor, so the empty-content message has to come
        // from the screen itself before any request is sent.
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
        ((EditText) activity.findViewById(R.id.editSug)).setText("希望增加账单导出");
        activity.findViewById(R.id.btnSub).performClick();
        waitFor(activity::isFinishing);
        // The newest feedback record is the last one appended to the server's list, and it must
        // carry the logged-in user's uid.
        JsonElement last = server.list("mine_feedback").get(server.list("mine_feedback").size() - 1);
        assertEquals("1002", last.getAsJsonObject().get("uid").getAsString());
        assertEquals("希望增加账单导出", last.getAsJsonObject().get("content").getAsString());
    }

    @Test
    public void switchingAccountsAsksThenReturnsToLogin() throws Exception {
        loginAs("1001");
        SettingActivity settings = open(SettingActivity.class, null);
        settings.findViewById(R.id.btnOut).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定切换账号吗？", shadowOf(dialog).getMessage().toString());
        // Confirming the dialog must close settings and start LoginActivity.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(settings::isFinishing);
        assertEquals(LoginActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }
}
