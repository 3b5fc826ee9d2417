/*
 * Robolectric tests of the home tab inside MainActivity, built from the test server's data. home()
 * logs in, opens MainActivity and waits until the banner, the paged menu, the new-items list, the
 * notices and the hot tiles have all been filled. The helpers read the banner RecyclerView, one
 * menu page, the notice lines and the next started screen. Tests change server data before calling
 * home(), so the tab is built from the changed lists or user.
 */
package pro.box.com.boxfanpro;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.library.banner.BannerLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import pro.box.com.boxfanpro.info.BannerInfo;
import pro.box.com.boxfanpro.web.BrowserActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home tab (IndextFragment in MainActivity) and where its items lead. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest extends ServerTest {

    /** The home tab of the user, once all five requests have filled it. */
    private View home(String uid) throws Exception {
        loginAs(uid);
        MainActivity main = open(MainActivity.class, null);
        View view = main.homeFragment.getView();
        // Each part fills in on its own, so all five conditions are polled. A click listener on
        // l_1 shows that the hot tiles have been bound.
        waitFor(() -> banner(view).getAdapter() != null && page(view, 0) != null
                && ((ListView) view.findViewById(R.id.mListView)).getAdapter() != null
                && notices(view).length() > 0 && view.findViewById(R.id.l_1).hasOnClickListeners());
        return view;
    }

    private static RecyclerView banner(View home) {
        // BannerLayout keeps its RecyclerView as its first child.
        return (RecyclerView) ((BannerLayout) home.findViewById(R.id.recycler)).getChildAt(0);
    }

    private static GridView page(View home, int index) {
        ViewPager pager = (ViewPager) home.findViewById(R.id.viewpager);
        // This returns null before the menu data arrives, so home()'s wait can poll it safely.
        if (pager.getAdapter() == null) {
            return null;
        }
        // A page that has not been created yet also gives null, not an error.
        return pager.getChildCount() > index ? (GridView) pager.getChildAt(index) : null;
    }

    /** The notice lines, one per line. */
    private static String notices(View home) {
        // txtMsg wraps a container of one TextView per notice.
        ViewGroup flipper = (ViewGroup) ((ViewGroup) home.findViewById(R.id.txtMsg)).getChildAt(0);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < flipper.getChildCount(); i++) {
            out.append(((TextView) flipper.getChildAt(i)).getText()).append('\n');
        }
        return out.toString();
    }

    private static String next() {
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // This returns null when nothing was started, which lets tests assert that a tap opened no
        // screen.
        return started == null ? null : started.getComponent().getClassName();
    }

    @Test
    public void homeShowsWhatTheServerHolds() throws Exception {
        JsonObject notice = new JsonObject();
        notice.addProperty("id", "4");
        notice.addProperty("content", "周末办卡双倍积分");
        // The added notice is shown last, after the three seeded ones.
        server.list("home_notices").add(notice);
        View home = home("1001");

        assertEquals(3, banner(home).getAdapter().getItemCount());
        // Ten menu items split into 8 on the first page and 2 on the second, with one dot per
        // page.
        assertEquals(2, ((ViewPager) home.findViewById(R.id.viewpager)).getAdapter().getCount());
        assertEquals(2, ((ViewGroup) home.findViewById(R.id.points)).getChildCount());
        assertEquals(8, page(home, 0).getAdapter().getCount());
        assertEquals(2, page(home, 1).getAdapter().getCount());
        assertEquals("车险", ((BannerInfo.Data) page(home, 1).getAdapter().getItem(1)).name);
        String newList = texts(home.findViewById(R.id.mListView));
        // The new-items list shows only some entries, and 车险上线 is left out.
        assertTrue(newList, newList.contains("新卡上线\n白金卡首年免年费") && newList.contains("发票服务") && !newList.contains("车险上线"));
        assertEquals("本月推荐办卡奖励上调\n系统将于周日凌晨维护\n新用户实名认证后即可开通全部功能\n周末办卡双倍积分\n",
                notices(home));
    }

    @Test
    public void bannerMenuHotAndNewItemsOpenTheScreenOfTheirType() throws Exception {
        View home = home("1001");
        Class<?>[] screens = {BrowserActivity.class, LoanActivity.class, BoxDepotAct.class, HuanXunActivity.class,
                QianHeActivity.class, InvoiceActivity.class, PDFActivity.class, SocialActivity.class};
        // Each of the eight first-page positions opens the screen at the same index in screens.
        for (int i = 0; i < screens.length; i++) {
            page(home, 0).performItemClick(null, i, i);
            assertEquals(screens[i].getName(), next());
        }
        page(home, 1).performItemClick(null, 0, 0);
        // A not-yet-open item shows a toast and starts nothing.
        assertEquals("待开放", ShadowToast.getTextOfLatestToast());
        assertNull(next());

        banner(home).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.image).performClick();
        Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), browser.getComponent().getClassName());
        // A banner tap passes shareFlag 2 along with the whole item, whose url is the server page.
        assertEquals(2, browser.getIntExtra("shareFlag", -1));
        assertEquals(server.url() + "page/activity?id=1", ((BannerInfo.Data) browser.getSerializableExtra("info")).url);
        home.findViewById(R.id.l_2).performClick();
        Intent loan = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoanActivity.class.getName(), loan.getComponent().getClassName());
        assertEquals("贷款", ((BannerInfo.Data) loan.getSerializableExtra("info")).name);
        ((ListView) home.findViewById(R.id.mListView)).performItemClick(null, 2, 2);
        Intent invoice = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(InvoiceActivity.class.getName(), invoice.getComponent().getClassName());
        // An invoice entry in the list passes the logged-in uid.
        assertEquals("1001", invoice.getStringExtra("uid"));
    }

    @Test
    public void twoHotItemsFillTwoTiles() throws Exception {
        JsonArray hot = server.list("home_hot");
        // Cutting the hot list to two entries leaves the third tile without an item.
        while (hot.size() > 2) {
            hot.remove(2);
        }
        View home = home("1001");
        home.findViewById(R.id.l_3).performClick();
        // The empty l_3 tile opens nothing, while l_2 still opens its item.
        assertNull(next());
        home.findViewById(R.id.l_2).performClick();
        assertEquals(LoanActivity.class.getName(), next());
    }

    @Test
    public void realNameGateComesFirst() throws Exception {
        View notApplied = home("1002");
        notApplied.findViewById(R.id.l_2).performClick();
        // User 1002 has not applied for real-name checks and gets a dialog. User 1004 has applied
        // and gets an under-review toast. Neither opens the item.
        assertEquals("请实名认证后继续操作", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertNull(next());

        View applied = home("1004");
        applied.findViewById(R.id.l_2).performClick();
        assertEquals("实名认证审核中...", ShadowToast.getTextOfLatestToast());
        assertNull(next());
    }

    @Test
    public void huanXunItemFollowsTheUsersHxStatus() throws Exception {
        server.user("1001").addProperty("hxStatus", "2");
        // Position 3 normally opens HuanXunActivity, and hxStatus "2" switches it to
        // HuanXunIndextAct.
        page(home("1001"), 0).performItemClick(null, 3, 3);
        assertEquals(HuanXunIndextAct.class.getName(), next());
    }
}
