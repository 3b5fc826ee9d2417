/*
 * Covers the second mode's messages and mine tabs of MainSheActivity with seed users. tab() clicks
 * a bottom button, waits until the fragment in frameContent is of the wanted type and visible, and
 * returns its view; tests then wait for server replies to fill lists or text and check rows,
 * started intents and the stored user. The failure test swaps the getSheMsg handler for one that
 * throws, after saving the original through ServerTest.endpoint, and puts it back in a finally
 * block.
 */
package pro.box.com.boxfanpro;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.atomic.AtomicBoolean;

import pro.box.com.boxfanpro.fragment.MessageSheFragment;
import pro.box.com.boxfanpro.fragment.SingerSheFragment;
import pro.box.com.boxfanpro.server.BackendServer;
import pro.box.com.boxfanpro.util.Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The second mode's messages and mine tabs. */
@RunWith(RobolectricTestRunner.class)
public class SheMineTest extends ServerTest {

    private static View tab(MainSheActivity main, int button, Class<? extends Fragment> type) throws InterruptedException {
        main.findViewById(button).performClick();
        // The fragment switch completes only as the main looper runs, and checking visibility
        // keeps a still-attached earlier tab from satisfying the wait.
        waitFor(() -> {
            Fragment fragment = main.getSupportFragmentManager().findFragmentById(R.id.frameContent);
            return type.isInstance(fragment) && fragment.isVisible();
        });
        // Looked up again because the lambda does not keep the fragment it found.
        return main.getSupportFragmentManager().findFragmentById(R.id.frameContent).getView();
    }

    @Test
    public void messagesListTheUsersAndOpenOne() throws Exception {
        loginAs("1003");
        MainSheActivity main = open(MainSheActivity.class, null);
        ListView list = tab(main, R.id.rbMsg, MessageSheFragment.class).findViewById(R.id.mListView);
        // The adapter is set only once the message reply has been handled, so its presence marks
        // the end of loading.
        waitFor(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());
        // texts joins visible TextViews with newlines, so the prefix checks title, time and the
        // start of the body in that order.
        String first = texts(list.getAdapter().getView(0, null, list));
        assertTrue(first, first.startsWith("报名成功通知\n2026-12-01 15:30:00\n您报名的商场促销员任务"));
        // Clicks the second row by position and id without a row view; the intent it starts must
        // carry that message's title.
        list.performItemClick(null, 1, 1);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals("社保代缴服务上线", next.getStringExtra("title"));
        MsgSheActivity message = open(MsgSheActivity.class, next);
        assertEquals("社保代缴服务上线", ((TextView) message.findViewById(R.id.txtName)).getText().toString());
    }

    @Test
    public void messagesStayEmptyWhenTheRequestFails() throws Exception {
        loginAs("1003");
        // Set by the replacement handler, so the test knows the request reached the server before
        // judging the outcome.
        AtomicBoolean asked = new AtomicBoolean();
        BackendServer.Endpoint original = endpoint(server, "getSheMsg");
        try {
            server.on("getSheMsg", call -> {
                asked.set(true);
                throw new IllegalStateException("down");
            });
            ListView list = tab(open(MainSheActivity.class, null), R.id.rbMsg, MessageSheFragment.class).findViewById(R.id.mListView);
            waitFor(asked::get);
            // After the request fails, keeps pumping the looper for another second so any late
            // reply handling would have run before the adapter is checked to still be null.
            long answered = System.currentTimeMillis() + 1000;
            waitFor(() -> System.currentTimeMillis() > answered);
            assertNull(list.getAdapter());
        } finally {
            // Restores the saved handler even if an assertion above fails.
            server.on("getSheMsg", original);
        }
    }

    @Test
    public void mineRefreshesByTheSilentLoginAndLinksOn() throws Exception {
        loginAs("1003");
        // Changed on the server after loginAs stored the old user locally, so "￥888.00" can only
        // appear after the tab asks the server again.
        server.user("1003").addProperty("amount", "888.00");
        MainSheActivity main = open(MainSheActivity.class, null);
        View mine = tab(main, R.id.rbMine, SingerSheFragment.class);
        TextView amount = mine.findViewById(R.id.txtWaitWithdrawAmount);
        waitFor(() -> amount.getText().toString().equals("￥888.00"));
        // The refreshed user must also replace the shared copy stored under "userKey".
        assertEquals("888.00", ((UserInfo) Utils.getObjectFromShare(RuntimeEnvironment.getApplication(), "userKey")).user.amount);
        assertEquals("王芳", ((TextView) mine.findViewById(R.id.txtName)).getText().toString());
        TextView realName = mine.findViewById(R.id.textView69);
        assertEquals("已实名", realName.getText().toString());
        // For a verified user the real-name label is informational only and disabled.
        assertFalse(realName.isEnabled());

        mine.findViewById(R.id.r_Phone).performClick();
        ListView phones = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.l_view);
        // The phone list in the dialog is filled asynchronously, so waits for at least one row.
        waitFor(() -> phones.getAdapter() != null && phones.getAdapter().getCount() > 0);
        View phone = phones.getAdapter().getView(0, null, phones);
        phones.performItemClick(phone, 0, 0);
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The dial intent's number must be the one shown in the clicked row.
        assertEquals("tel:" + ((TextView) phone.findViewById(R.id.txtPhone)).getText(), dial.getDataString());

        mine.findViewById(R.id.r_wallet).performClick();
        assertEquals(WalletActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        mine.findViewById(R.id.imageView5).performClick();
        Intent settings = shadowOf(main).getNextStartedActivity();
        // The mine tab opens settings with flag 0, and in that mode the pay-password row is
        // hidden.
        assertEquals(0, settings.getIntExtra("flag", -1));
        SettingActivity setting = open(SettingActivity.class, settings);
        assertEquals(View.GONE, setting.findViewById(R.id.r_updatePayPw).getVisibility());
    }

    @Test
    public void unverifiedUserGetsTheRealNameLink() throws Exception {
        loginAs("1002");
        MainSheActivity main = open(MainSheActivity.class, null);
        TextView realName = tab(main, R.id.rbMine, SingerSheFragment.class).findViewById(R.id.textView69);
        // User 1002 is unverified, so the label reads differently and clicking it opens
        // RealNameActivity.
        assertEquals("未实名", realName.getText().toString());
        realName.performClick();
        assertEquals(RealNameActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
