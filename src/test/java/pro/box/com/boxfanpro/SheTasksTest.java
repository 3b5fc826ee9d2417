/*
 * Exercises the second mode's task screens with seed users: the home list and its shortcut tiles,
 * the task hall's RecyclerView, the detail screen's apply button, live search, and the my-tasks
 * list with its per-row action button. statusOf reads a user's status on a task straight from the
 * server's record, where a takers object maps uid to a status string and an absent uid counts as
 * "0". Applying sets a status of "1", and the done button on the status-3 list moves the task to
 * "4". Recycler rows are fetched through row(), which waits for the expected row count and then
 * lets layout run before asking for a view holder.
 */
package pro.box.com.boxfanpro;

import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import pro.box.com.boxfanpro.fragment.MessageSheFragment;
import pro.box.com.boxfanpro.fragment.SingerSheFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The second mode's tasks: home, task hall and detail, search, my tasks. User 1003 is the seed's She user. */
@RunWith(RobolectricTestRunner.class)
public class SheTasksTest extends ServerTest {

    private String statusOf(String taskId, String uid) {
        JsonObject takers = server.find("tasks", "id", taskId).getAsJsonObject("takers");
        // A uid missing from takers means the user never took the task, reported as "0".
        return takers.has(uid) ? takers.get(uid).getAsString() : "0";
    }

    private static String started(android.app.Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        // Null when the click started nothing; otherwise the greedy pattern strips everything
        // through the last dot, so "pro.box.com.boxfanpro.SearchActivity" becomes
        // "SearchActivity".
        return next == null ? null : next.getComponent().getShortClassName().replaceFirst(".*\\.", "");
    }

    /** Lays the recycler view out and gives the row's view once the list has that many rows. */
    private static View row(RecyclerView list, int rows, int position) throws InterruptedException {
        // Waits for the exact count so an adapter still holding an older or partial list does not
        // pass.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == rows);
        // Advances the main looper clock so the recycler view lays its rows out;
        // findViewHolderForAdapterPosition gives null for rows not yet laid out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void homeShowsTodaysTasksGreysTakenOnesAndOpensTheScreens() throws Exception {
        loginAs("1003");
        MainSheActivity main = open(MainSheActivity.class, null);
        // The home fragment is shown on open, so no tab click is needed.
        View home = main.getSupportFragmentManager().findFragmentById(R.id.frameContent).getView();
        ListView list = home.findViewById(R.id.mListView);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(4, list.getAdapter().getCount());
        View taken = list.getAdapter().getView(0, null, list);
        assertEquals("商场促销员", ((TextView) taken.findViewById(R.id.textView64)).getText().toString());
        // Row 0 is a task user 1003 already took, so its title is greyed; row 2 is still open and
        // uses the dark colour.
        assertEquals(Color.parseColor("#9F9F9F"), ((TextView) taken.findViewById(R.id.textView64)).getCurrentTextColor());
        View open = list.getAdapter().getView(2, null, list);
        assertEquals(Color.parseColor("#333333"), ((TextView) open.findViewById(R.id.textView64)).getCurrentTextColor());

        list.performItemClick(open, 2, 2);
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(PartDetailActivity.class.getName(), detail.getComponent().getClassName());
        // Row 2 of the home list is task "3".
        assertEquals("3", detail.getStringExtra("id"));
        int[] tiles = {R.id.editSearch, R.id.l_social, R.id.l_parttimejob, R.id.l_task, R.id.l_jisuan};
        String[] screens = {"SearchActivity", "SocialActivity", "PartJobActivity", "PartJobActivity", "CalculatorActivity"};
        // started consumes each intent, so every tile is checked against only its own launch; two
        // tiles lead to the same task hall.
        for (int i = 0; i < tiles.length; i++) {
            home.findViewById(tiles[i]).performClick();
            assertEquals(screens[i], started(main));
        }
        // The header icon switches to the messages tab inside the same activity rather than
        // starting a screen.
        home.findViewById(R.id.imageView8).performClick();
        waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.frameContent) instanceof MessageSheFragment
                && main.getSupportFragmentManager().findFragmentById(R.id.frameContent).isVisible());
    }

    @Test
    public void taskHallOpensTheDetailWhereApplyingIsRecorded() throws Exception {
        loginAs("1003");
        PartJobActivity hall = open(PartJobActivity.class, null);
        // The hall lists eight tasks; position 2 is task "3".
        View third = row(hall.findViewById(R.id.recyclerView), 8, 2);
        assertEquals("展会礼仪", ((TextView) third.findViewById(R.id.textView64)).getText().toString());
        assertEquals("300元/天", ((TextView) third.findViewById(R.id.textView67)).getText().toString());
        third.performClick();
        Intent next = shadowOf(hall).getNextStartedActivity();
        assertEquals("3", next.getStringExtra("id"));

        PartDetailActivity detail = open(PartDetailActivity.class, next);
        Button button = detail.findViewById(R.id.btnShen);
        TextView office = detail.findViewById(R.id.txtName);
        // The office name appears only after the detail reply, so the button label is checked
        // after that point.
        waitFor(() -> office.getText().toString().equals("国际会展中心"));
        assertEquals("申请报名", button.getText().toString());
        assertEquals("陈小姐", ((TextView) detail.findViewById(R.id.textView65)).getText().toString());
        button.performClick();
        // After a successful application the button turns into a disabled "已申请" label and the
        // server records status "1" for this user.
        waitFor(() -> button.getText().toString().equals("已申请"));
        assertFalse(button.isEnabled());
        assertEquals("1", statusOf("3", "1003"));
    }

    @Test
    public void searchAsksForEachText() throws Exception {
        loginAs("1003");
        SearchActivity search = open(SearchActivity.class, null);
        ListView list = search.findViewById(R.id.mListView);
        EditText edit = search.findViewById(R.id.edit);
        // Typing alone starts the query, with no search button; "快递" matches one task.
        edit.setText("快递");
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        assertTrue(texts(list.getAdapter().getView(0, null, list)).contains("快递分拣员"));
        edit.setText("");
        // Clearing the text lists every task again, four here, and position 3 is task "4".
        waitFor(() -> list.getAdapter().getCount() == 4);
        list.performItemClick(null, 3, 3);
        assertEquals("4", shadowOf(search).getNextStartedActivity().getStringExtra("id"));
    }

    @Test
    public void myTasksFromTheShortcutsMoveOnWithTheRowButton() throws Exception {
        loginAs("1003");
        MainSheActivity main = open(MainSheActivity.class, null);
        main.findViewById(R.id.rbMine).performClick();
        waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.frameContent) instanceof SingerSheFragment
                && main.getSupportFragmentManager().findFragmentById(R.id.frameContent).isVisible());
        View mine = main.getSupportFragmentManager().findFragmentById(R.id.frameContent).getView();
        int[] shortcuts = {R.id.l_bao, R.id.l_ren, R.id.l_done, R.id.l_jie, R.id.txtMore};
        // Each shortcut opens MyTaskActivity with its status filter; the "more" link passes -1.
        int[] statuses = {2, 3, 4, 5, -1};
        for (int i = 0; i < shortcuts.length; i++) {
            mine.findViewById(shortcuts[i]).performClick();
            Intent next = shadowOf(main).getNextStartedActivity();
            assertEquals(MyTaskActivity.class.getName(), next.getComponent().getClassName());
            assertEquals(statuses[i], next.getIntExtra("status", -1));
        }

        // Filtered to status 3, user 1003 has exactly one task, task "2".
        MyTaskActivity tasks = open(MyTaskActivity.class, new Intent().putExtra("status", 3));
        View first = row(tasks.findViewById(R.id.recyclerView), 1, 0);
        assertEquals("快递分拣员", ((TextView) first.findViewById(R.id.txtName)).getText().toString());
        Button done = first.findViewById(R.id.btnDone);
        assertEquals("完成", done.getText().toString());
        done.performClick();
        // Pressing the row's button moves the task out of the status-3 list, leaving it empty, and
        // the server now holds status "4".
        waitFor(() -> tasks.findViewById(R.id.txtNone).getVisibility() == View.VISIBLE);
        assertEquals("4", statusOf("2", "1003"));
    }

    @Test
    public void applyingNeedsTheRealName() throws Exception {
        loginAs("1002");
        PartDetailActivity detail = open(PartDetailActivity.class, new Intent().putExtra("id", "3"));
        // The button is disabled until the detail has loaded, so the click waits for it.
        waitFor(() -> ((Button) detail.findViewById(R.id.btnShen)).isEnabled());
        detail.findViewById(R.id.btnShen).performClick();
        // User 1002 has no real-name record and gets a dialog; user 1004's review is pending and
        // gets a toast; neither click records an application.
        assertEquals("请实名认证后继续操作", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        loginAs("1004");
        PartDetailActivity pending = open(PartDetailActivity.class, new Intent().putExtra("id", "3"));
        waitFor(() -> ((Button) pending.findViewById(R.id.btnShen)).isEnabled());
        pending.findViewById(R.id.btnShen).performClick();
        assertEquals("实名认证审核中...", ShadowToast.getTextOfLatestToast());
        assertEquals("0", statusOf("3", "1002"));
        assertEquals("0", statusOf("3", "1004"));
    }

    @Test
    public void detailButtonFollowsTheUsersStatus() throws Exception {
        loginAs("1003");
        String[] ids = {"6", "1", "5", "7"};
        String[] labels = {"已申请", "已报名", "已完成", "已结算"};
        for (int i = 0; i < ids.length; i++) {
            // Tasks 6, 1, 5 and 7 hold user 1003 at successive statuses, and each must show its
            // label on a disabled button.
            PartDetailActivity detail = open(PartDetailActivity.class, new Intent().putExtra("id", ids[i]));
            Button button = detail.findViewById(R.id.btnShen);
            String label = labels[i];
            waitFor(() -> button.getText().toString().equals(label));
            assertFalse(button.isEnabled());
        }
    }

    @Test
    public void aReboundRowShowsItsButtonAgain() throws Exception {
        loginAs("1003");
        // With no status extra the list shows all six of user 1003's tasks.
        MyTaskActivity tasks = open(MyTaskActivity.class, null);
        RecyclerView list = tasks.findViewById(R.id.recyclerView);
        row(list, 6, 0);
        int doneRow = -1;
        int enrolledRow = -1;
        for (int i = 0; i < list.getChildCount(); i++) {
            String label = ((Button) list.getChildAt(i).findViewById(R.id.btnDone)).getText().toString();
            // Later matches overwrite earlier ones, so each variable keeps the last child with
            // that label, or -1 if none.
            doneRow = label.equals("领工资") ? i : doneRow;
            enrolledRow = label.equals("做任务") ? i : enrolledRow;
        }
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(doneRow);
        // The "领工资" row's button keeps its label but is hidden.
        assertEquals(View.GONE, holder.itemView.findViewById(R.id.btnDone).getVisibility());
        // Rebinding the hidden row's holder with the "做任务" row's data must make the button visible
        // again, so a reused view does not keep the earlier GONE.
        list.getAdapter().onBindViewHolder(holder, enrolledRow);
        assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.btnDone).getVisibility());
    }
}
