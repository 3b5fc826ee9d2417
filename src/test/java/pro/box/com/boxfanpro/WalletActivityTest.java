/*
 * Tests of the wallet screen as seed user 1003. They cover the balance and the income and
 * withdrawal totals, the record list that loads pages of ten as it is scrolled, the narrowing of
 * both totals and list through DateActivity's date range, and the withdraw button, whose target
 * depends on the server's employed status. Server replies come on another thread, so the tests
 * poll with waitFor; where they must hold a reply back they lock the server.
 */
package pro.box.com.boxfanpro;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.DatePicker;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WalletActivityTest extends ServerTest {

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Gives 0 until the first page has set an adapter, so waits on it never fail on null.
     */
    private static int rows(WalletActivity activity) {
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    @Test
    public void walletPagesRecordsAndNarrowsThemToTheChosenDates() throws Exception {
        loginAs("1003");
        WalletActivity wallet = open(WalletActivity.class, null);
        // Read without waiting, so the balance must be set when the screen is created.
        assertEquals("￥320.50", text(wallet, R.id.txtMoney));
        waitFor(() -> text(wallet, R.id.txtShou).equals("收入：680.00元") && rows(wallet) >= 10);
        assertEquals("提现：362.00元", text(wallet, R.id.txtTi));
        RecyclerView list = wallet.findViewById(R.id.recyclerView);
        // Row 9 is the last of the first page; reaching it asks for page 2, which brings the list
        // to 12.
        list.scrollToPosition(9);
        waitFor(() -> rows(wallet) == 12);

        wallet.findViewById(R.id.l_date).performClick();
        Intent started = shadowOf(wallet).getNextStartedActivity();
        DateActivity dates = open(DateActivity.class, started);
        DatePicker picker = dates.findViewById(R.id.mDatePicker);
        // With only a start date the picker refuses to finish and asks for an end date.
        dates.findViewById(R.id.txtDone).performClick();
        assertEquals("请选择结束时间", ShadowToast.getTextOfLatestToast());
        // DatePicker months count from 0, so month 10 is November, as the result's "11" in s_date
        // shows.
        picker.updateDate(2026, 10, 30);
        dates.findViewById(R.id.l_txtEnd).performClick();
        // An end before the start is refused with its own toast.
        picker.updateDate(2026, 10, 1);
        dates.findViewById(R.id.txtDone).performClick();
        assertEquals("开始时间不能大于结束时间", ShadowToast.getTextOfLatestToast());
        dates.findViewById(R.id.l_txtStart).performClick();
        picker.updateDate(2026, 10, 2);
        dates.findViewById(R.id.l_txtEnd).performClick();
        picker.updateDate(2026, 10, 30);
        dates.findViewById(R.id.txtDone).performClick();
        // Result code 99 carries s_date; Robolectric does not deliver it, so it is handed to the
        // wallet by hand below.
        assertEquals(99, shadowOf(dates).getResultCode());
        assertEquals("2026-11-02", shadowOf(dates).getResultIntent().getStringExtra("s_date"));

        shadowOf(wallet).receiveResult(started, 99, shadowOf(dates).getResultIntent());
        // Inside the range the totals drop to 410.00 and 212.00, the end date is shown, and 7 rows
        // remain.
        waitFor(() -> text(wallet, R.id.txtShou).equals("收入：410.00元"));
        assertEquals("提现：212.00元", text(wallet, R.id.txtTi));
        assertEquals("2026-11-30", text(wallet, R.id.txtEndDate));
        assertEquals(7, rows(wallet));
    }

    /** Scrolls the list to the row and lets it lay out. */
    private static void scrollTo(RecyclerView list, int row) {
        list.scrollToPosition(row);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void scrollingAsksForEachPageOnceAndStopsAtTheEnd() throws Exception {
        loginAs("1003");
        WalletActivity wallet = open(WalletActivity.class, null);
        waitFor(() -> rows(wallet) == 10);
        RecyclerView list = wallet.findViewById(R.id.recyclerView);
        // While the server is locked the page 2 reply cannot arrive, so reaching the end twice in
        // that time must still send only one request.
        synchronized (server) { // the server answers for page 2 only after this block
            scrollTo(list, 9);
            scrollTo(list, 0);
            scrollTo(list, 9);
        }
        waitFor(() -> rows(wallet) == 12);
        // Page 3 comes back empty, and later scrolls to the end must not ask again; the three
        // counted answers are pages 1 to 3.
        for (int i = 0; i < 2; i++) { // page 3 is empty: the end
            scrollTo(list, 0);
            scrollTo(list, 11);
            Thread.sleep(300);
            shadowOf(Looper.getMainLooper()).idle();
        }
        waitFor(() -> answers() >= 3);
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(12, rows(wallet));
        assertEquals(3, answers());
    }

    /** How many pages have been answered. */
    private static long answers() {
        // Counts the activity's log lines tagged "TAGA" that start with "___shouru__", one per
        // answered page, as kept by ShadowLog.
        return ShadowLog.getLogsForTag("TAGA").stream().filter(log -> log.msg.startsWith("___shouru__")).count();
    }

    @Test
    public void withdrawGoesByTheEmployedStatus() throws Exception {
        loginAs("1003");
        WalletActivity wallet = open(WalletActivity.class, null);
        wallet.findViewById(R.id.btnTi).performClick();
        // The target depends on a server reply, so the test waits for the start. The seed status
        // opens TiSheActivity.
        waitFor(() -> shadowOf(wallet).peekNextStartedActivity() != null);
        assertEquals(TiSheActivity.class.getName(), shadowOf(wallet).getNextStartedActivity().getComponent().getClassName());

        // The server record is changed in place, and the next tap must ask again: status 2 only
        // toasts that review is under way, and status 3 shows a dialog sending the user to face
        // verification first.
        server.find("employedInfo", "uid", "1003").addProperty("status", "2");
        wallet.findViewById(R.id.btnTi).performClick();
        waitFor(() -> "审核中...".equals(ShadowToast.getTextOfLatestToast()));

        server.find("employedInfo", "uid", "1003").addProperty("status", "3");
        wallet.findViewById(R.id.btnTi).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(texts(notice.getWindow().getDecorView()).contains("请前往活体认证后再提现"));
    }
}
