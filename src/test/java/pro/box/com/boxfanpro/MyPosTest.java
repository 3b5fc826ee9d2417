/*
 * Tests the POS screens against the test server. They cover QianHeActivity with its counts page
 * and pick-up records, and the QianHeListAct device list with paging and a deposit dialog that
 * polls until the server marks a payment paid. They also cover the three HuanXunActivity status
 * pages and the HuanXunIndextAct application panel. Text, row, tab and popup helpers come from
 * BoxDepotTest. Static fields in APPAplication and QianHeFrag outlive an activity, so they are
 * reset before each test. Tests that replace an endpoint put the original back in a finally block.
 */
package pro.box.com.boxfanpro;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.concurrent.atomic.AtomicInteger;

import pro.box.com.boxfanpro.fragment.MyPosFragment;
import pro.box.com.boxfanpro.fragment.QianHeFrag;
import pro.box.com.boxfanpro.info.BannerInfo;
import pro.box.com.boxfanpro.server.BackendServer;
import pro.box.com.boxfanpro.util.LoadListView;
import pro.box.com.boxfanpro.web.APPAplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static pro.box.com.boxfanpro.BoxDepotTest.last;
import static pro.box.com.boxfanpro.BoxDepotTest.page;
import static pro.box.com.boxfanpro.BoxDepotTest.pagesAfterAFailure;
import static pro.box.com.boxfanpro.BoxDepotTest.popup;
import static pro.box.com.boxfanpro.BoxDepotTest.recordsRecover;
import static pro.box.com.boxfanpro.BoxDepotTest.rows;
import static pro.box.com.boxfanpro.BoxDepotTest.tab;
import static pro.box.com.boxfanpro.BoxDepotTest.text;

/** Issue 9: my POS, the device lists with the deposit payment, the HuanXun pages and application. */
@RunWith(RobolectricTestRunner.class)
public class MyPosTest extends ServerTest {

    /**
     * A new activity does not reset these static fields, so the box info, page number and goods
     * type left by one test would carry into the next.
     */
    @Before
    public void clearSharedState() {
        APPAplication.boxInfoHuan = null;
        APPAplication.boxInfoQian = null;
        QianHeFrag.pageNo = 1;
        QianHeFrag.GOODS_TYPE = 0;
    }

    /**
     * The poster is fetched from the server's file url and is expected later under
     * APPAplication.imgPath as pos_poster.png, named after imgName.
     */
    private Intent posItem() {
        BannerInfo.Data item = new Gson().fromJson("{\"name\":\"我的POS\",\"imgName\":\"pos_poster\",\"url\":\"http://127.0.0.1/app/page/pos\"}", BannerInfo.Data.class);
        item.posterPath = server.fileUrl("poster.png");
        return new Intent().putExtra("info", item).putExtra("type", 2);
    }

    /**
     * Joins the texts of the given views with single spaces; views showing 2, 1 and 1 give "2 1
     * 1", and trim drops the trailing space.
     */
    private static String counts(View root, int... ids) {
        StringBuilder out = new StringBuilder();
        for (int id : ids) {
            out.append(text(root, id)).append(' ');
        }
        return out.toString().trim();
    }

    /**
     * Taps the positive button of the latest dialog, which must be an AlertDialog or the cast
     * fails.
     */
    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void myPosShowsCountsRecordsAndSharesThePoster() throws Exception {
        loginAs("1001");
        QianHeActivity pos = open(QianHeActivity.class, posItem());
        View mine = page(pos, MyPosFragment.class);
        // Waiting for this count means the counts answer has been applied before all nine views
        // are read.
        waitFor(() -> text(mine, R.id.txtHuanYi).equals("2"));
        // Each line checks three count views in one assertion; the numbers are those the seed
        // gives user 1001.
        assertEquals("2 1 1", counts(mine, R.id.txtWei, R.id.txtYi, R.id.txtFan));
        assertEquals("1 2 1", counts(mine, R.id.txtHuanWei, R.id.txtHuanYi, R.id.txtHuanFan));
        assertEquals("0 1 0", counts(mine, R.id.txtHaoWei, R.id.txtHaoYi, R.id.txtHaoFan));
        // User 1001 sees the l_kai panel, not the l_shen one that the application tests below
        // expect for users 1003 and 1002.
        assertEquals(View.VISIBLE, mine.findViewById(R.id.l_kai).getVisibility());
        assertEquals(View.GONE, mine.findViewById(R.id.l_shen).getVisibility());
        mine.findViewById(R.id.l_DYi).performClick();
        Intent next = shadowOf(pos).getNextStartedActivity();
        assertEquals(QianHeListAct.class.getName(), next.getComponent().getClassName());
        // The list screen reads status and type from these extras; l_DYi must pass status 1 and
        // type 3, joined here as "1 3".
        assertEquals("1 3", next.getIntExtra("status", -1) + " " + next.getIntExtra("type", -1));

        ListView records = page(pos, QianHeFrag.class).findViewById(R.id.listViewMsg);
        waitFor(() -> rows(records).contains("钱盒标准机") && rows(records).contains("环迅大POS"));
        // The first tap selects the records tab. A tap on the tab already shown opens the type
        // popup, whose textView35 choice keeps only the second kind of records and renames the
        // tab.
        tab(pos, 1).performClick();
        tab(pos, 1).performClick();
        popup(R.id.textView35).performClick();
        waitFor(() -> !rows(records).contains("钱盒标准机"));
        assertEquals("环迅提货", tab(pos, 1).getText().toString());

        File poster = new File(APPAplication.imgPath + "pos_poster.png");
        // The poster is saved asynchronously, so sharing waits until the file exists.
        waitFor(poster::exists);
        pos.findViewById(R.id.imgShare).performClick();
        popup(R.id.txtWechat).performClick();
        // The share is started from the application context as a chooser whose EXTRA_INTENT holds
        // the send intent with the image stream.
        Intent share = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Intent send = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", send.getType());
        assertTrue(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath().endsWith("pos_poster.png"));
    }

    @Test
    public void pickUpRecordsRecoverFromAFailedOrEmptyPage() throws Exception {
        loginAs("1001");
        // Reuses the shared BoxDepotTest check with this screen's record fragment, the
        // getGoddsServer endpoint and a row text the list must show.
        recordsRecover(server, open(QianHeActivity.class, posItem()), QianHeFrag.class, "getGoddsServer", "钱盒标准机");
    }

    @Test
    public void afterASwipeTheFirstTabSwitchesBack() throws Exception {
        loginAs("1001");
        QianHeActivity pos = open(QianHeActivity.class, posItem());
        ViewPager pager = pos.findViewById(R.id.vp);
        // Moving the pager directly, as a swipe would, leaves tab 0 not current, so tapping it
        // must switch back and open no popup.
        pager.setCurrentItem(1);
        tab(pos, 0).performClick();
        assertEquals(0, pager.getCurrentItem());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
    }

    @Test
    public void aRecreatedScreenStillSwitchesTheRecordType() throws Exception {
        loginAs("1001");
        // recreate right after setup means the fragments and tab handling in use come from the
        // restored instance.
        QianHeActivity pos = Robolectric.buildActivity(QianHeActivity.class, posItem()).setup().recreate().get();
        ListView records = page(pos, QianHeFrag.class).findViewById(R.id.listViewMsg);
        waitFor(() -> rows(records).contains("钱盒标准机"));
        tab(pos, 1).performClick();
        tab(pos, 1).performClick();
        popup(R.id.textView35).performClick();
        waitFor(() -> !rows(records).contains("钱盒标准机"));
    }

    @Test
    public void depositIsPaidOnlyOnceTheBillingMarksItPaid() throws Exception {
        for (int i = 0; i < 4; i++) { // a second page (5 a page) of devices with no deposit due
            // Each copy takes device 1's fields with a fresh id and an SN ending in 0 to 3, so the
            // second page ends with QH18110103.
            JsonObject device = server.find("posDevices", "id", "1").deepCopy();
            device.addProperty("id", server.nextId("posDevices"));
            device.addProperty("snNo", "QH1811010" + i);
            device.addProperty("isdeposit", "0");
            server.list("posDevices").add(device);
        }
        loginAs("1001");
        QianHeListAct devices = open(QianHeListAct.class, new Intent().putExtra("status", 0).putExtra("type", 2));
        LoadListView list = devices.findViewById(R.id.listViewMsg);
        waitFor(() -> rows(list).contains("SN号码：QH18110001(标准机)"));
        // Selecting row 4 and idling the looper puts the list at its end; the idle scroll state is
        // then delivered by hand so the list asks for the next page.
        list.setSelection(4);
        shadowOf(Looper.getMainLooper()).idle();
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        waitFor(() -> rows(list).contains("QH18110103"));
        assertEquals("未激活", text(devices, R.id.txtTitle));
        assertTrue(rows(list).contains("99元") && rows(list).contains("199元"));
        // Row 0 pays through the first sheet button and row 1 through the second; each must show
        // its own prompt.
        for (int row = 0; row < 2; row++) {
            list.getAdapter().getView(row, null, list).findViewById(R.id.button6).performClick();
            popup(row == 0 ? R.id.txtWechat : R.id.txtPeng).performClick();
            waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
            Dialog dialog = ShadowDialog.getLatestDialog();
            String prompt = row == 0 ? "请使用微信扫码支付" : "请使用支付宝扫码支付";
            assertEquals(prompt, text(dialog.getWindow().getDecorView(), R.id.txtPay));
            JsonObject payment = last(server.list("posPayments"));
            // Each payment is recorded unpaid for that row's device; for row 0 the expected value
            // is "1 0".
            assertEquals((row + 1) + " 0", payment.get("tmId").getAsString() + " " + payment.get("status").getAsString());
            // A poll has come back unpaid, then the billing service's stand-in is told it is paid.
            Thread.sleep(2500);
            waitFor(() -> true);
            // The record is still unpaid, so the dialog must still show the payment prompt after a
            // poll round.
            assertEquals(prompt, text(dialog.getWindow().getDecorView(), R.id.txtPay));
            // The stored record is changed while holding the server's lock, as the other edits
            // made while requests may be running in this class are.
            synchronized (server) {
                payment.addProperty("status", "1");
            }
            waitFor(() -> text(dialog.getWindow().getDecorView(), R.id.txtPay).equals("支付成功"));
            // The poll ends with its next round, even on a slow machine.
            Thread.sleep(4500);
            waitFor(() -> true);
            // imageView16 is the dialog's close control.
            dialog.findViewById(R.id.imageView16).performClick();
            waitFor(() -> !dialog.isShowing());
        }
        // A paid device's pay button is hidden after the reload; row 1 is awaited because it was
        // paid last.
        waitFor(() -> list.getAdapter().getView(1, null, list).findViewById(R.id.button6).getVisibility() == View.GONE);
        assertEquals(View.GONE, list.getAdapter().getView(0, null, list).findViewById(R.id.button6).getVisibility());
        // closing the dialog reloads from page 1
        assertEquals(5, list.getAdapter().getCount() - list.getFooterViewsCount());
    }

    /** User 1001's device list of the status and type, set up by a controller that can pause it. */
    private ActivityController<QianHeListAct> deviceList(int status, int type) {
        loginAs("1001");
        return Robolectric.buildActivity(QianHeListAct.class, new Intent().putExtra("status", status).putExtra("type", type)).setup();
    }

    @Test
    public void closingThePayDialogOrTheScreenEndsThePolling() throws Exception {
        // Round 0 closes the dialog and round 1 tears the screen down; after each, no message 0
        // may remain queued on the activity's handler.
        ActivityController<QianHeListAct> screen = deviceList(0, 2);
        QianHeListAct devices = screen.get();
        LoadListView list = devices.findViewById(R.id.listViewMsg);
        for (int round = 0; round < 2; round++) {
            waitFor(() -> list.getAdapter() != null);
            list.getAdapter().getView(0, null, list).findViewById(R.id.button6).performClick();
            popup(R.id.txtWechat).performClick();
            waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
            if (round == 0) {
                ShadowDialog.getLatestDialog().findViewById(R.id.imageView16).performClick();
            } else {
                screen.pause().stop().destroy();
            }
            Thread.sleep(4500); // a round already under way may still post once
            waitFor(() -> true);
            // A further wait after the first makes sure no later round was scheduled by the one
            // that was already running.
            Thread.sleep(2500);
            assertFalse(devices.handler.hasMessages(0));
        }
    }

    @Test
    public void devicesFoundAfterAnEmptyListAreShown() throws Exception {
        ActivityController<QianHeListAct> screen = deviceList(2, 3);
        QianHeListAct devices = screen.get();
        SwipeRefreshLayout swipe = devices.findViewById(R.id.swipeRefreshLayout);
        // Status 2 with type 3 matches no device at first, so the none view shows.
        waitFor(() -> devices.findViewById(R.id.txtNone).getVisibility() == View.VISIBLE);
        // A matching copy of device 1 is added, and pause then resume makes the screen load again
        // and show the list.
        JsonObject device = server.find("posDevices", "id", "1").deepCopy();
        device.addProperty("id", server.nextId("posDevices"));
        device.addProperty("type", "3");
        device.addProperty("status", 2);
        server.list("posDevices").add(device);
        screen.pause().resume();
        waitFor(() -> swipe.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, devices.findViewById(R.id.txtNone).getVisibility());
        // With the device removed, a pull-down refresh finds nothing again, and the refresh
        // indicator must still be turned off.
        server.list("posDevices").remove(device);
        swipe.setRefreshing(true); // pulled down
        devices.onRefresh();
        waitFor(() -> !swipe.isRefreshing());
    }

    @Test
    public void emptyDeviceListShowsNone() throws Exception {
        loginAs("1001");
        QianHeListAct devices = open(QianHeListAct.class, new Intent().putExtra("status", 2).putExtra("type", 3));
        waitFor(() -> devices.findViewById(R.id.txtNone).getVisibility() == View.VISIBLE);
        assertEquals("已返佣", text(devices, R.id.txtTitle));
    }

    @Test
    public void huanXunPagesListDevicesByStatusAndKeepTheBoxInfo() throws Exception {
        loginAs("1001");
        // The type extra 1 replaces the 2 that posItem sets.
        HuanXunActivity huanXun = open(HuanXunActivity.class, posItem().putExtra("type", 1));
        FragmentPagerAdapter pages = (FragmentPagerAdapter) ((ViewPager) huanXun.findViewById(R.id.vp)).getAdapter();
        // shown[i] is a text that must appear on page i.
        String[] shown = {"SN号码：HX18110001", "阳光花店", "¥200.00"};
        for (int i = 0; i < 3; i++) {
            ListView list = pages.getItem(i).getView().findViewById(R.id.listViewMsg);
            String expected = shown[i];
            waitFor(() -> rows(list).contains(expected));
        }
        assertEquals("未激活 已激活 已返佣", tab(huanXun, 0).getText() + " " + tab(huanXun, 1).getText() + " " + tab(huanXun, 2).getText());
        assertTrue(rows(pages.getItem(1).getView().findViewById(R.id.listViewMsg)).contains("星光便利店"));
        // Loading the HuanXun pages fills boxInfoHuan and leaves boxInfoQian null, which is why
        // @Before clears both.
        assertEquals("上海市浦东新区张江路88号", APPAplication.boxInfoHuan.boxAddress);
        assertNull(APPAplication.boxInfoQian);
    }

    @Test
    public void huanXunPageShowsRowsThatFollowAnEmptyFirstPage() throws Exception {
        loginAs("1001");
        // Device 8 is edited in place, so its status 1 makes the third page's first load empty; it
        // goes back to 2 before the reload on resume.
        JsonObject paidBack = server.find("posDevices", "id", "8");
        paidBack.addProperty("status", 1);
        ActivityController<HuanXunActivity> controller = Robolectric.buildActivity(HuanXunActivity.class, posItem().putExtra("type", 1)).setup();
        View page = ((FragmentPagerAdapter) ((ViewPager) controller.get().findViewById(R.id.vp)).getAdapter()).getItem(2).getView();
        // The swipe layout being hidden shows that the empty first page was handled.
        waitFor(() -> page.findViewById(R.id.swipeRefreshLayout).getVisibility() != View.VISIBLE);
        synchronized (server) {
            paidBack.addProperty("status", 2);
        }
        controller.pause().resume();
        waitFor(() -> rows(page.findViewById(R.id.listViewMsg)).contains("¥200.00"));
        assertEquals(View.VISIBLE, page.findViewById(R.id.swipeRefreshLayout).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.txtNone).getVisibility());
        // The shared BoxDepotTest check must report [2, 2] for this list's getHuanxunList
        // endpoint.
        assertEquals("[2, 2]", pagesAfterAFailure(server, "getHuanxunList", page.findViewById(R.id.listViewMsg)));
    }

    @Test
    public void huanXunApplicationGoesUnderReview() throws Exception {
        // User 1003 may still apply, so the l_shen panel and its btnShen button are shown.
        loginAs("1003");
        HuanXunIndextAct apply = open(HuanXunIndextAct.class, null);
        View panel = page(apply, MyPosFragment.class);
        assertEquals(View.VISIBLE, panel.findViewById(R.id.l_shen).getVisibility());
        panel.findViewById(R.id.btnShen).performClick();
        confirm();
        waitFor(() -> text(panel, R.id.txtHxStatus).equals("审核中"));
        assertEquals(View.GONE, panel.findViewById(R.id.btnShen).getVisibility());
        // Applying leaves hxStatus 0 and an hxApplications record whose code is HA followed by the
        // uid.
        assertEquals("0", server.user("1003").get("hxStatus").getAsString());
        assertEquals("HA1003", last(server.list("hxApplications")).get("code").getAsString());
    }

    @Test
    public void applicationNeedsRealNameAndShowsReview() throws Exception {
        // User 1004 is already under review, so the status text shows and there is no apply
        // button.
        loginAs("1004");
        View review = page(open(HuanXunIndextAct.class, null), MyPosFragment.class);
        assertEquals("审核中", text(review, R.id.txtHxStatus));
        assertEquals(View.GONE, review.findViewById(R.id.btnShen).getVisibility());

        loginAs("1002");
        View panel = page(open(HuanXunIndextAct.class, null), MyPosFragment.class);
        AtomicInteger posted = new AtomicInteger();
        BackendServer.Endpoint original = endpoint(server, "postHuanxun");
        try {
            // The wrapper counts calls to postHuanxun and then answers as the original would, so
            // the count proves whether any request was sent.
            server.on("postHuanxun", call -> {
                posted.incrementAndGet();
                return original.handle(call);
            });
            panel.findViewById(R.id.btnShen).performClick();
            confirm();
            // The app must stop at the real-name prompt without posting, leaving the count at 0.
            waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                    && "请实名认证后继续操作".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        } finally {
            server.on("postHuanxun", original);
        }
        assertEquals(0, posted.get());
        // hxStatus 2 for user 1002 stays as it was.
        assertEquals("2", server.user("1002").get("hxStatus").getAsString());
    }
}
