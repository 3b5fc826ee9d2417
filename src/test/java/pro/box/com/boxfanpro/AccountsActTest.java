/*
 * Robolectric tests of the transfer flow for user 1001: picking a recipient in GetAccountAct and
 * feeding its result back, entering an amount, confirming in the summary popup, then typing the
 * pay password into CusPopuWinView. Balances are read back from the test server, so a wrong
 * password must leave them as they were and the right one must move 30 from 1001 to 1002. A
 * failing transfer must keep the password popup open, and bad amounts or a missing recipient must
 * be refused before any popup appears.
 */
package pro.box.com.boxfanpro;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import pro.box.com.boxfanpro.server.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AccountsActTest extends ServerTest {

    /**
     * The application shadow tracks popups, so this is whichever PopupWindow showed last: the
     * confirm popup after btnSub, the pay popup after btnSure.
     */
    private static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Picks 李娜 in GetAccountAct, which hands her back. */
    private static void pickLiNa(AccountsAct activity) throws Exception {
        activity.findViewById(R.id.textView53).performClick();
        // The click only records the GetAccountAct intent; the test opens that activity itself and
        // later hands its result back with receiveResult.
        Intent picker = shadowOf(activity).getNextStartedActivity();
        GetAccountAct getAccount = open(GetAccountAct.class, picker);
        ListView list = (ListView) getAccount.findViewById(R.id.listViewMsg);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        int row = 0;
        // Rows are scanned from the top until one contains 李娜, so her position in the list does
        // not matter.
        while (!texts(list.getAdapter().getView(row, null, list)).contains("李娜")) {
            row++;
        }
        list.performItemClick(null, row, row);
        assertTrue(getAccount.isFinishing());
        // receiveResult delivers the picker's result code and intent to AccountsAct as
        // onActivityResult would.
        shadowOf(activity).receiveResult(picker, shadowOf(getAccount).getResultCode(), shadowOf(getAccount).getResultIntent());
    }

    /** Enters the pay password in the open CusPopuWinView and confirms. */
    private static void payWith(String password) {
        // The pay popup stays open after a confirm, so a second call types a new password into the
        // same popup.
        PopupWindow payPopup = latestPopup();
        ((EditText) payPopup.getContentView().findViewById(R.id.editPayPw)).setText(password);
        payPopup.getContentView().findViewById(R.id.btnPaySure).performClick();
    }

    @Test
    public void transferMovesTheMoneyAfterThePayPassword() throws Exception {
        loginAs("1001");
        AccountsAct activity = open(AccountsAct.class, null);
        pickLiNa(activity);
        assertEquals("李娜-13800000002", ((TextView) activity.findViewById(R.id.textView53)).getText().toString());
        ((EditText) activity.findViewById(R.id.editacc)).setText("30");
        activity.findViewById(R.id.btnSub).performClick();
        PopupWindow confirm = latestPopup();
        String shown = texts(confirm.getContentView());
        assertTrue(shown, shown.contains("转账目标：李娜") && shown.contains("¥30"));
        confirm.getContentView().findViewById(R.id.btnSure).performClick();

        payWith("123123");
        // The wrong password is refused by the server and the 5000.00 balance is untouched.
        waitFor(() -> "支付密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("5000.00", server.user("1001").get("amount").getAsString());
        payWith("666666");
        // Peeking waits for AccountResultAct to start without consuming the intent, which
        // getNextStartedActivity then takes.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent result = shadowOf(activity).getNextStartedActivity();
        assertEquals(AccountResultAct.class.getName(), result.getComponent().getClassName());
        assertEquals("李娜", result.getStringExtra("name"));
        // 30 leaves 1001 (5000.00 to 4970.00) and reaches 1002, which ends at 830.00.
        assertEquals("4970.00", server.user("1001").get("amount").getAsString());
        assertEquals("830.00", server.user("1002").get("amount").getAsString());
    }

    @Test
    public void aFailedTransferIsReportedAndLeavesTheInputOpen() throws Exception {
        loginAs("1001");
        AccountsAct activity = open(AccountsAct.class, null);
        pickLiNa(activity);
        ((EditText) activity.findViewById(R.id.editacc)).setText("30");
        activity.findViewById(R.id.btnSub).performClick();
        latestPopup().getContentView().findViewById(R.id.btnSure).performClick();
        // The real handler is kept so the finally block restores it even if the wait times out and
        // fails the test.
        BackendServer.Endpoint transfer = endpoint(server, "accountServer");
        // A handler that throws makes the transfer request fail, which the app reports as a
        // network error.
        server.on("accountServer", call -> {
            throw new IllegalStateException("no connection");
        });
        try {
            payWith("666666");
            waitFor(() -> "请检查网络!".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            server.on("accountServer", transfer);
        }
        assertTrue(latestPopup().isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void amountAndRecipientAreCheckedFirst() {
        loginAs("1001");
        AccountsAct activity = open(AccountsAct.class, null);
        // An empty amount, 0 and a lone dot are each refused with the amount toast; only the valid
        // 30 gets as far as the recipient check.
        activity.findViewById(R.id.btnSub).performClick();
        assertEquals("金额不正确", ShadowToast.getTextOfLatestToast());
        ((EditText) activity.findViewById(R.id.editacc)).setText("0");
        activity.findViewById(R.id.btnSub).performClick();
        assertEquals("金额不正确", ShadowToast.getTextOfLatestToast());
        ((EditText) activity.findViewById(R.id.editacc)).setText(".");
        activity.findViewById(R.id.btnSub).performClick();
        assertEquals("金额不正确", ShadowToast.getTextOfLatestToast());
        ((EditText) activity.findViewById(R.id.editacc)).setText("30");
        activity.findViewById(R.id.btnSub).performClick();
        assertEquals("请选择联系人", ShadowToast.getTextOfLatestToast());
    }
}
