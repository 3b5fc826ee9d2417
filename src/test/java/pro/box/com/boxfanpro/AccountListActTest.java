/*
 * Robolectric test of the monthly transfer list for user 1001, driven through the month picker,
 * the two arrows and the all button. It opens on the current month with the forward arrow
 * disabled, then reads the out and in totals and the rows the list adapter builds after each
 * change. Each step waits on the out total because the server answers asynchronously. A month
 * after today is refused with a toast and leaves the shown date as it was.
 */
package pro.box.com.boxfanpro;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import pro.box.com.boxfanpro.web.DatePickerDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AccountListActTest extends ServerTest {

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Picks the month in the month picker (month 0-based) and confirms. */
    private static void pickMonth(AccountListAct activity, int year, int month) {
        activity.findViewById(R.id.txtDate).performClick();
        // The txtDate click has just opened this dialog; updateDate only moves the picker, so the
        // positive button must still be clicked for onDateSet to run.
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        ((DatePicker) dialog.findViewById(R.id.monthDatePicker)).updateDate(year, month, 1);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs whatever the confirm posted before the caller reads the
        // views.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void monthsArrowsAndAllShowTheirTransfers() throws Exception {
        loginAs("1001");
        AccountListAct activity = open(AccountListAct.class, null);
        Calendar now = Calendar.getInstance();
        assertEquals(new SimpleDateFormat("yyyy-MM").format(now.getTime()), text(activity, R.id.txtDate));
        waitFor(() -> text(activity, R.id.txtOut).equals("转出：¥0.00"));
        assertTrue(!activity.findViewById(R.id.houImg).isEnabled());

        // Month 10 is November because the picker is 0-based, so the screen shows 2026-11; qianImg
        // then steps back to 2026-10 and houImg forward again.
        pickMonth(activity, 2026, 10);
        waitFor(() -> text(activity, R.id.txtOut).equals("转出：¥200.00"));
        assertEquals("收到：¥50.00", text(activity, R.id.txtInput));
        ListView list = activity.findViewById(R.id.listView);
        String newest = texts(list.getAdapter().getView(0, null, list));
        assertTrue(newest, newest.contains("收到转账-王芳") && newest.contains("+50.00"));

        activity.findViewById(R.id.qianImg).performClick();
        assertEquals("2026-10", text(activity, R.id.txtDate));
        waitFor(() -> text(activity, R.id.txtOut).equals("转出：¥88.00"));
        assertTrue(texts(list.getAdapter().getView(0, null, list)).contains("-88.00"));
        activity.findViewById(R.id.houImg).performClick();
        waitFor(() -> text(activity, R.id.txtOut).equals("转出：¥200.00"));

        activity.findViewById(R.id.txtAll).performClick();
        // The all view sums both months: 200.00 + 88.00 = 288.00 out.
        waitFor(() -> text(activity, R.id.txtOut).equals("转出：¥288.00"));
        assertEquals("全部", text(activity, R.id.txtDate));
        assertEquals(3, list.getAdapter().getCount());

        // One month past today is out of range, so the toast appears and the date text keeps 全部.
        now.add(Calendar.MONTH, 1);
        pickMonth(activity, now.get(Calendar.YEAR), now.get(Calendar.MONTH));
        assertEquals("选择了无效的时间！", ShadowToast.getTextOfLatestToast());
        assertEquals("全部", text(activity, R.id.txtDate));
    }
}
