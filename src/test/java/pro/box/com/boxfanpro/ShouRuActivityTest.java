/*
 * ShouRuActivity lists a user's incomes in five tabs of a ViewPager, each a ShouRuFragment found
 * by the pager adapter's fragment tag. Tests edit the server's incomes list directly, removing,
 * adding or temporarily replacing it with a broken value, then wait on rows() counts per tab. Tab
 * 0 lists every kind, tab 2 the type "2" records addPoints creates and tab 4 the type "4" record;
 * with 25 added points plus user 1001's one seed record in tab 2, the first page holds 20 rows and
 * the next one 6 more, for 26.
 */
package pro.box.com.boxfanpro;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.android.controller.ActivityController;

import pro.box.com.boxfanpro.fragment.ShouRuFragment;
import pro.box.com.boxfanpro.util.LoadListView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShouRuActivityTest extends ServerTest {

    private static ShouRuFragment tab(ShouRuActivity activity, int position) {
        // Fragments the pager creates are tagged "android:switcher:" plus the pager's view id and
        // the position; null until that page exists.
        return (ShouRuFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.vp + ":" + position);
    }

    private static LoadListView list(ShouRuActivity activity, int position) {
        return tab(activity, position).getView().findViewById(R.id.listViewMsg);
    }

    /** The rows the tab's list shows, or -1 before its first reply. */
    private static int rows(ShouRuActivity activity, int position) {
        ListView list = list(activity, position);
        // The load-more footer is an adapter item too, so footers are subtracted to count only
        // income rows.
        return list.getAdapter() == null ? -1 : list.getAdapter().getCount() - list.getFooterViewsCount();
    }

    @Test
    public void eachTabListsItsKindOfIncome() throws Exception {
        JsonElement atm = null;
        for (JsonElement income : server.list("incomes")) {
            // Keeps the last income of type "4", removed next so tab 4 starts empty; tab 0 then
            // shows 5 rows instead of the 6 the recreate test expects.
            atm = income.getAsJsonObject().get("type").getAsString().equals("4") ? income : atm;
        }
        server.list("incomes").remove(atm);
        loginAs("1001");
        ShouRuActivity activity = open(ShouRuActivity.class, null);
        TabLayout tabs = activity.findViewById(R.id.tl);
        assertEquals(5, tabs.getTabCount());
        assertEquals("环迅", tabs.getTabAt(3).getText());
        waitFor(() -> rows(activity, 0) == 5 && rows(activity, 1) == 2 && rows(activity, 3) == 2);
        tabs.getTabAt(3).select();
        assertEquals(3, ((ViewPager) activity.findViewById(R.id.vp)).getCurrentItem());
        ListView list = list(activity, 3);
        String row = texts(list.getAdapter().getView(0, null, list));
        // A row shows the type name, the full date and the amount with a plus sign and currency
        // suffix.
        assertTrue(row, row.contains("环迅") && row.contains("2026-11-18 09:05:00") && row.contains("+12.80元"));

        // the empty tab shows its list again once records come
        waitFor(() -> tab(activity, 4) != null && tab(activity, 4).getView().findViewById(R.id.txtNone).getVisibility() == View.VISIBLE);
        View empty = tab(activity, 4).getView();
        server.list("incomes").add(atm);
        // Refreshing once the record is back must hide the empty notice and show the list again.
        tab(activity, 4).onRefresh();
        waitFor(() -> rows(activity, 4) == 1);
        assertEquals(View.GONE, empty.findViewById(R.id.txtNone).getVisibility());
        assertEquals(View.VISIBLE, empty.findViewById(R.id.swipeRefreshLayout).getVisibility());
    }

    @Test
    public void loadMoreAppendsPagesAndRefreshStartsAgain() throws Exception {
        for (int i = 1; i <= 25; i++) {
            // Days are zero-padded so "2026-12-05" sorts before "2026-12-25" as text.
            addPoints("2026-12-" + (i < 10 ? "0" + i : i) + " 08:00:00", i + ".00");
        }
        loginAs("1001");
        ShouRuActivity activity = open(ShouRuActivity.class, null);
        waitFor(() -> rows(activity, 2) == 20);
        LoadListView list = list(activity, 2);
        // a failed refresh and a failed next page are asked again
        JsonArray incomes = server.list("incomes");
        // Replaces the incomes member with a plain string so the server's handler fails; incomes
        // still holds the real array to put back.
        server.state.add("incomes", new JsonPrimitive("broken"));
        SwipeRefreshLayout swipe = tab(activity, 2).getView().findViewById(R.id.swipeRefreshLayout);
        swipe.setRefreshing(true);
        tab(activity, 2).onRefresh();
        // A failed refresh must still stop the spinner.
        waitFor(() -> !swipe.isRefreshing());
        // Cleared so the next wait sees only the toast from the failing next-page load.
        ShadowToast.reset();
        list.setSelection(19);
        shadowOf(Looper.getMainLooper()).idle();
        // Scrolls to the last row and fires the idle scroll event by hand, which is what asks
        // LoadListView for the next page.
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        server.state.add("incomes", incomes);
        list.setSelection(19);
        shadowOf(Looper.getMainLooper()).idle();
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // The same scroll, once incomes is back, succeeds: 20 plus the remaining 6 rows.
        waitFor(() -> rows(activity, 2) == 26);
        list.setSelection(25);
        shadowOf(Looper.getMainLooper()).idle();
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // A third load finds nothing and the footer, the adapter's last item, says there is no
        // more data.
        waitFor(() -> texts(list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list)).contains("没有更多数据了"));

        addPoints("2026-12-31 08:00:00", "99.00");
        tab(activity, 2).onRefresh();
        waitFor(() -> texts(list.getAdapter().getView(0, null, list)).contains("+99.00元"));
        // The Dec 31 record comes first and the count falls back to 20, so a refresh replaces the
        // rows with the first page instead of appending.
        assertEquals(20, rows(activity, 2));
    }

    @Test
    public void eachTabKeepsItsKindWhenRecreated() throws Exception {
        loginAs("1001");
        ActivityController<ShouRuActivity> controller = Robolectric.buildActivity(ShouRuActivity.class).setup();
        controller.recreate();
        // After recreation each tab must still show its own kind: all six records in tab 0 and one
        // each in tabs 2 and 4.
        waitFor(() -> rows(controller.get(), 0) == 6 && rows(controller.get(), 2) == 1 && rows(controller.get(), 4) == 1);
    }

    private void addPoints(String date, String amount) {
        JsonObject income = new JsonObject();
        // Fresh id from the server's counter; type "2" puts the record in tab 2 for user 1001.
        income.addProperty("id", server.nextId("incomes"));
        income.addProperty("uid", "1001");
        income.addProperty("type", "2");
        income.addProperty("tradeName", "积分兑换收益");
        income.addProperty("tradeAmount", amount);
        income.addProperty("createDate", date);
        server.list("incomes").add(income);
    }
}
