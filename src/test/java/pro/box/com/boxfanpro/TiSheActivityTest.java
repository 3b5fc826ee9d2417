/*
 * Checks the withdrawal screen for settled tasks: filtering by month, ticking single rows or
 * select-all, the running count and total, the confirm dialog, and what the server stores after a
 * payout. settled rewrites seed tasks before login, so the screen's first request already sees
 * them. The second test holds the server object's monitor, so the taps land while requests are
 * still unanswered. It then checks that the count and total start again whenever the list is
 * replaced.
 */
package pro.box.com.boxfanpro;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TiSheActivityTest extends ServerTest {

    /** Makes the task settled ("5") for 王芳 on that date. */
    private void settled(String id, String date) {
        // daysAgo is removed, so only the fixed createDate sets the task's date and therefore its
        // month.
        JsonObject task = server.find("tasks", "id", id);
        task.remove("daysAgo");
        task.addProperty("createDate", date);
        task.getAsJsonObject("takers").addProperty("1003", "5");
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The total under the list (the rows have a txtMoney of their own). */
    private static String total(Activity activity) {
        // txtNum's parent is the bottom bar, and looking up txtMoney inside it skips the rows'
        // fields with the same id.
        View bar = (View) activity.findViewById(R.id.txtNum).getParent();
        return ((TextView) bar.findViewById(R.id.txtMoney)).getText().toString();
    }

    /** Taps 提现 and confirms the dialog. */
    private static String withdraw(TiSheActivity activity) {
        activity.findViewById(R.id.btnTi).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The text is read before confirming, because confirming closes the dialog.
        String shown = texts(confirm.getWindow().getDecorView());
        confirm.findViewById(R.id.btnSure).performClick();
        return shown;
    }

    @Test
    public void settledTasksOfAMonthArePaidOut() throws Exception {
        settled("5", "2026-10-20 09:00:00");
        settled("7", "2026-11-08 09:00:00");
        settled("8", "2026-11-03 09:00:00");
        loginAs("1003");
        TiSheActivity activity = open(TiSheActivity.class, null);
        ListView list = activity.findViewById(R.id.mListView);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);

        activity.findViewById(R.id.txtMonth).performClick();
        ListView months = (ListView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        // Row 1 of the month dialog is 2026-11, the month of tasks 7 and 8.
        assertEquals("2026-11", months.getAdapter().getItem(1));
        months.performItemClick(null, 1, 1);
        waitFor(() -> list.getAdapter().getCount() == 2);
        assertEquals("2026-11", text(activity, R.id.txtMonth));
        ((CheckBox) list.getAdapter().getView(0, null, list).findViewById(R.id.checkbox)).performClick();
        // The first row alone is 120.0. Select-all then adds the other row, and 120.0 + 160.0
        // gives the 280.0 shown below.
        assertEquals("共120.0元", total(activity));
        activity.findViewById(R.id.CheckAll).performClick();
        assertEquals("2个任务", text(activity, R.id.txtNum));
        assertEquals("共280.0元", total(activity));
        assertTrue(withdraw(activity).contains("您本次选择的任务2个，金额为280.0元，请核对。"));
        // The toast shows the paid amount with two decimals, while the screen showed one.
        waitFor(() -> "提现成功，共280.00元".equals(ShadowToast.getTextOfLatestToast()));
        // Paid tasks drop out of the list.
        waitFor(() -> list.getAdapter().getCount() == 0);
        // the totals start again, so a second tap cannot resend the old amount
        assertEquals("0个任务", text(activity, R.id.txtNum));
        assertFalse(activity.findViewById(R.id.btnTi).isEnabled());
        // Task 7 moves from status "5" to "6" for taker 1003, and trade 13 records the 280.00
        // paid.
        assertEquals("6", server.find("tasks", "id", "7").getAsJsonObject("takers").get("1003").getAsString());
        assertEquals("280.00", server.find("trades", "id", "13").get("tradeAmount").getAsString());

        activity.findViewById(R.id.txtMonth).performClick();
        ((ListView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0)).performItemClick(null, 0, 0);
        // Row 0 of the month dialog holds the single task 5, at 80.0, which is then paid the same
        // way.
        waitFor(() -> list.getAdapter().getCount() == 1);
        ((CheckBox) list.getAdapter().getView(0, null, list).findViewById(R.id.checkbox)).performClick();
        assertEquals("共80.0元", total(activity));
        withdraw(activity);
        waitFor(() -> "提现成功，共80.00元".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void totalsAreExactAndStartAgainWithTheList() throws Exception {
        settled("5", "2026-10-20 09:00:00");
        settled("7", "2026-11-08 09:00:00");
        // 45.6 and 12.3 cannot be held exactly as binary doubles, yet the three ticked rows must
        // still show as 217.9.
        server.find("tasks", "id", "5").addProperty("taskAmount", "12.3");
        server.find("tasks", "id", "7").addProperty("taskAmount", "45.6");
        loginAs("1003");
        TiSheActivity activity;
        synchronized (server) { // select-all and month before the server has answered getTask
            activity = open(TiSheActivity.class, null);
            activity.findViewById(R.id.CheckAll).performClick();
            activity.findViewById(R.id.txtMonth).performClick();
        }
        // Select-all tapped before the list arrived had nothing to select, and it stays unchecked.
        assertFalse(((CheckBox) activity.findViewById(R.id.CheckAll)).isChecked());
        ListView list = activity.findViewById(R.id.mListView);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        for (int i = 0; i < 3; i++) { // 45.6 + 160 + 12.3
            ((CheckBox) list.getAdapter().getView(i, null, list).findViewById(R.id.checkbox)).performClick();
        }
        assertEquals("共217.9元", total(activity));

        synchronized (server) { // select-all while the month's list is on its way
            activity.findViewById(R.id.txtMonth).performClick();
            ((ListView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0)).performItemClick(null, 1, 1);
            // Picking a month clears the count at once, before the new list has come.
            assertEquals("0个任务", text(activity, R.id.txtNum));
            activity.findViewById(R.id.CheckAll).performClick();
        }
        waitFor(() -> list.getAdapter().getCount() == 2);
        // The select-all tapped while the list was loading does not carry over to the new rows:
        // the count stays at 0 and 提现 stays disabled.
        assertEquals("0个任务", text(activity, R.id.txtNum));
        assertFalse(activity.findViewById(R.id.btnTi).isEnabled());
    }
}
