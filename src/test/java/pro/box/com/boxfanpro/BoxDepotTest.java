/*
 * Robolectric tests of the box depot screens for user 1001: the stock, team and records pages of
 * BoxDepotAct, the delivery list, recipient search, the shipping form with its SN dialog and scan
 * screen, and the pick-up form. Results are checked both on screen and in the test server's
 * depotStock, depotShipments and depotPickups lists. APPAplication keeps entered SNs and fetched
 * box info in static fields and GoodsListFragment a static page number; the @Before step clears
 * them so no test inherits another's state. Helpers that swap a server endpoint always put the
 * original back in a finally block.
 */
package pro.box.com.boxfanpro;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import pro.box.com.boxfanpro.fragment.DeportTeamFragment;
import pro.box.com.boxfanpro.fragment.GoodsListFragment;
import pro.box.com.boxfanpro.fragment.TeamDeportFragment;
import pro.box.com.boxfanpro.info.KuTeamInfo;
import pro.box.com.boxfanpro.server.BackendServer;
import pro.box.com.boxfanpro.util.LoadListView;
import pro.box.com.boxfanpro.web.APPAplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 8: the box depot, the delivery list, choosing a recipient, shipping, scanning and pick-up. */
@RunWith(RobolectricTestRunner.class)
public class BoxDepotTest extends ServerTest {

    @Before
    public void clearSharedState() {
        APPAplication.snList.clear();
        APPAplication.boxInfoHuan = null;
        APPAplication.boxInfoQian = null;
        // pageNo goes back to 1 because pagesAfterAFailure treats every ask other than page 1 as a
        // further page.
        GoodsListFragment.pageNo = 1;
        loginAs("1001");
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** The texts of every row the list's adapter gives. */
    static String rows(ListView list) {
        StringBuilder out = new StringBuilder();
        // Before the adapter is set the result is an empty string, so waitFor can poll from the
        // first moment.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            // Each row is built fresh with a null convertView, so the text follows the adapter's
            // current data.
            out.append(texts(list.getAdapter().getView(i, null, list)));
        }
        return out.toString();
    }

    static View page(AppCompatActivity activity, Class<? extends Fragment> type) {
        // Returns the first attached fragment of the given type's view, or null when none is
        // attached yet.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        return null;
    }

    static TextView tab(Activity activity, int position) {
        // Tabs carry a custom view, so the label is read from its txtTab child.
        return (TextView) ((TabLayout) activity.findViewById(R.id.tl)).getTabAt(position).getCustomView().findViewById(R.id.txtTab);
    }

    /** A view of the popup shown last. */
    static View popup(int id) {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
    }

    /** The pages a one-page list asks for when scrolled to its end until it shows that end, the first ask failing. */
    static String pagesAfterAFailure(BackendServer server, String method, LoadListView list) throws Exception {
        // A thread-safe list, because the server handler and the polling test both touch it.
        List<String> asked = new CopyOnWriteArrayList<>();
        BackendServer.Endpoint original = endpoint(server, method);
        try {
            server.on(method, call -> {
                // Page 1 passes through unrecorded; later pages are recorded and only the first
                // recorded ask throws. Example: the list asks page 2, it fails and is recorded,
                // the retry of 2 is recorded and answered by the real handler, giving [2, 2].
                if (!call.get("pageNo").equals("1") && asked.add(call.get("pageNo")) && asked.size() == 1) {
                    throw new IllegalStateException("down");
                }
                return original.handle(call);
            });
            waitFor(() -> {
                // Each poll fakes a scroll to the last item followed by an idle state, which is
                // how the test makes LoadListView ask for its next page.
                list.onScroll(list, 0, list.getCount(), list.getCount());
                list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
                // Done once two asks are recorded and the list shows its no-more-data text.
                return asked.size() == 2 && rows(list).contains("没有更多数据了");
            });
        } finally {
            // The real handler returns even on a timeout, so later steps in the same test see the
            // normal server.
            server.on(method, original);
        }
        return asked.toString();
    }

    /**
     * A records page (loaded by the method) after a failed next page, a failed refresh and an empty
     * first page: the failed page is asked for again, the spinner stops, and another query shows rows.
     */
    static void recordsRecover(BackendServer server, AppCompatActivity activity, Class<? extends Fragment> type, String method,
                               String row) throws Exception {
        // The fragment is also the OnRefreshListener, which is why onRefresh is called on it
        // directly below.
        Fragment records = activity.getSupportFragmentManager().getFragments().stream().filter(type::isInstance).findFirst().get();
        LoadListView list = records.getView().findViewById(R.id.listViewMsg);
        SwipeRefreshLayout swipe = records.getView().findViewById(R.id.swipeRefreshLayout);
        waitFor(() -> rows(list).contains(row));
        // A one-page list asking page 2 twice shows the failed page is asked again instead of
        // being skipped.
        assertEquals("[2, 2]", pagesAfterAFailure(server, method, list));
        BackendServer.Endpoint original = endpoint(server, method);
        try {
            server.on(method, call -> {
                throw new IllegalStateException("down");
            });
            // setRefreshing(true) stands in for the pull gesture's spinner, so the test can see
            // onRefresh turn it off after a failure.
            swipe.setRefreshing(true);
            ((SwipeRefreshLayout.OnRefreshListener) records).onRefresh();
            waitFor(() -> !swipe.isRefreshing());
            // Next the server answers ok with an empty array, an empty first page, after which the
            // refresh layout hides and the list is empty.
            server.on(method, call -> BackendServer.ok("", new JsonArray()));
            swipe.setRefreshing(true);
            ((SwipeRefreshLayout.OnRefreshListener) records).onRefresh();
            waitFor(() -> swipe.getVisibility() != View.VISIBLE);
            assertFalse(swipe.isRefreshing());
            assertEquals("", rows(list));
        } finally {
            server.on(method, original);
        }
        // With the real handler back, btnTime runs a new query; rows must return and the refresh
        // layout must show again.
        records.getView().findViewById(R.id.btnTime).performClick();
        waitFor(() -> rows(list).contains(row) && swipe.getVisibility() == View.VISIBLE);
    }

    static JsonObject last(JsonArray list) {
        return list.get(list.size() - 1).getAsJsonObject();
    }

    private static Intent shipTo(String uid, String typeName) {
        // The member is built from JSON so the intent carries the same KuTeamInfo.Data type the
        // search screen passes on; only uid differs between tests.
        KuTeamInfo.Data member = new Gson().fromJson("{\"uid\":\"" + uid + "\",\"username\":\"李娜\",\"phone\":\"13800000002\"}", KuTeamInfo.Data.class);
        return new Intent().putExtra("info", member).putExtra("typeName", typeName);
    }

    private String owner(String sn) {
        // The owning uid of an SN as the server's depotStock holds it.
        return server.find("depotStock", "sn", sn).get("uid").getAsString();
    }

    private static Dialog snDialog(FaHuoAct ship) {
        // textView37 opens the SN entry dialog, which is then the latest dialog.
        ship.findViewById(R.id.textView37).performClick();
        return ShadowDialog.getLatestDialog();
    }

    private static void enter(Dialog dialog, String sn) {
        ((EditText) dialog.findViewById(R.id.txtMsg)).setText(sn);
        dialog.findViewById(R.id.dialog_btn_sure).performClick();
    }

    @Test
    public void depotShowsStockTeamAndRecords() throws Exception {
        BoxDepotAct depot = open(BoxDepotAct.class, null);
        View stock = page(depot, DeportTeamFragment.class);
        // 7 in stock and 2 shipped; the per-type counts 4 + 2 + 1 add up to the 7.
        waitFor(() -> text(stock, R.id.txtKu).equals("7"));
        assertEquals("2", text(stock, R.id.txtNumFa));
        assertEquals("4台 2台 1台", text(stock, R.id.qianhe) + " " + text(stock, R.id.huanxun) + " " + text(stock, R.id.haoda));
        stock.findViewById(R.id.r_huan).performClick();
        // The r_huan row opens a list with type "1", the same type the scan screen gets for a 环迅
        // shipment below.
        assertEquals("1", shadowOf(depot).getNextStartedActivity().getStringExtra("type"));

        View team = page(depot, TeamDeportFragment.class);
        ListView members = team.findViewById(R.id.listViewMsg);
        waitFor(() -> rows(members).contains("李娜") && rows(members).contains("王芳"));
        assertEquals("2位", text(team, R.id.txtPersonNum));
        ((EditText) team.findViewById(R.id.editText5)).setText("王");
        waitFor(() -> !rows(members).contains("李娜"));
        assertTrue(rows(members).contains("13800000003"));
        ((EditText) team.findViewById(R.id.editText5)).setText("无此人");
        waitFor(() -> text(team, R.id.txtPersonNum).equals("0位"));

        View records = page(depot, GoodsListFragment.class);
        ListView list = records.findViewById(R.id.listViewMsg);
        waitFor(() -> rows(list).contains("SF1029384756"));
        TextView recordsTab = tab(depot, 2);
        // The second click on the already selected tab opens the popup; its textView35 item
        // switches the page to 提货记录, whose rows include both box types.
        recordsTab.performClick();
        recordsTab.performClick();
        popup(R.id.textView35).performClick();
        waitFor(() -> rows(list).contains("钱盒标准机") && rows(list).contains("环迅大POS"));
        assertEquals("提货记录", recordsTab.getText().toString());
        ((TextView) records.findViewById(R.id.txtStart)).setText("2019-07-01");
        records.findViewById(R.id.btnTime).performClick();
        waitFor(() -> !rows(list).contains("钱盒标准机"));
        assertTrue(rows(list).contains("环迅大POS"));
    }

    @Test
    public void recreatedDepotReloadsTheRestoredPages() throws Exception {
        // recreate() rebuilds the activity with fragments restored from saved state, which must
        // still load their data.
        ActivityController<BoxDepotAct> controller = Robolectric.buildActivity(BoxDepotAct.class).setup().recreate();
        BoxDepotAct depot = controller.get();
        View stock = page(depot, DeportTeamFragment.class);
        waitFor(() -> text(stock, R.id.txtKu).equals("7"));
        // Moving one SN to 1002 and cycling the activity through stop and restart must reload the
        // stock count from 7 to 6.
        server.find("depotStock", "sn", "QH19050001").addProperty("uid", "1002");
        controller.pause().stop().restart().start().resume();
        waitFor(() -> text(stock, R.id.txtKu).equals("6"));
        ListView list = page(depot, GoodsListFragment.class).findViewById(R.id.listViewMsg);
        tab(depot, 2).performClick();
        tab(depot, 2).performClick();
        popup(R.id.textView35).performClick();
        waitFor(() -> rows(list).contains("钱盒标准机"));
    }

    @Test
    public void recordsRecoverFromAFailedOrEmptyPage() throws Exception {
        // GoodsListFragment pages through getGoddsServer_He, and SF1029384756 is one of its
        // first-page rows.
        recordsRecover(server, open(BoxDepotAct.class, null), GoodsListFragment.class, "getGoddsServer_He", "SF1029384756");
    }

    @Test
    public void aSearchTypedWhileTheNextPageLoadsShowsOnlyItsRows() throws Exception {
        View team = page(open(BoxDepotAct.class, null), TeamDeportFragment.class);
        LoadListView members = team.findViewById(R.id.listViewMsg);
        waitFor(() -> rows(members).contains("李娜"));
        ((EditText) team.findViewById(R.id.editText5)).setText("王");
        // An idle scroll right after typing starts a next-page load for the old list; the rows
        // shown must still be only those of the 王 search.
        members.onScrollStateChanged(members, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        waitFor(() -> rows(members).contains("王芳") && !rows(members).contains("李娜"));
    }

    @Test
    public void theTeamListCanBePulledAgainAfterAFailedOrEmptyPage() throws Exception {
        BoxDepotAct depot = open(BoxDepotAct.class, null);
        View team = page(depot, TeamDeportFragment.class);
        ListView members = team.findViewById(R.id.listViewMsg);
        EditText search = team.findViewById(R.id.editText5);
        SwipeRefreshLayout swipe = team.findViewById(R.id.swipeRefreshLayout);
        waitFor(() -> rows(members).contains("李娜"));
        JsonArray users = server.list("users");
        // add replaces the users array with a plain string, so the team query fails until the
        // saved array is put back.
        server.state.add("users", new JsonPrimitive("broken"));
        swipe.setRefreshing(true);
        depot.getSupportFragmentManager().getFragments().stream().filter(TeamDeportFragment.class::isInstance)
                .map(TeamDeportFragment.class::cast).findFirst().get().onRefresh();
        waitFor(() -> !swipe.isRefreshing());
        server.state.add("users", users);
        search.setText("无此人");
        waitFor(() -> text(team, R.id.txtPersonNum).equals("0位"));
        // After the failed refresh a new search still gets an answer, and the refresh layout stays
        // visible for an empty result.
        assertEquals(View.VISIBLE, swipe.getVisibility());

        // a first page without its list shows none
        search.setText("");
        waitFor(() -> rows(members).contains("李娜"));
        BackendServer.Endpoint own = endpoint(server, "getMyTeamServer");
        // While this ok answer with null data is in place, the 李 search must clear the old 李娜 row
        // rather than keep it.
        server.on("getMyTeamServer", call -> BackendServer.ok("", null));
        try {
            search.setText("李");
            waitFor(() -> !rows(members).contains("李娜"));
        } finally {
            server.on("getMyTeamServer", own);
        }
    }

    @Test
    public void deliveryListRowOpensTheRecipientChoice() throws Exception {
        DeportListAct delivery = open(DeportListAct.class, new Intent().putExtra("type", "2"));
        ListView list = delivery.findViewById(R.id.listView);
        waitFor(() -> list.getAdapter() != null);
        assertEquals("钱盒", text(delivery, R.id.textView));
        // Each row reads name, remaining stock and shipped count; 3 + 1 in stock matches the 4台 钱盒
        // count on the depot page.
        assertTrue(rows(list), rows(list).contains("钱盒标准机\n剩余库存：3\n已发货：2"));
        assertTrue(rows(list), rows(list).contains("钱盒电签版\n剩余库存：1\n已发货：0"));
        // Row 1 is 钱盒电签版; its btnFa opens the recipient search carrying the type name from the
        // header.
        list.getAdapter().getView(1, null, list).findViewById(R.id.btnFa).performClick();
        Intent next = shadowOf(delivery).getNextStartedActivity();
        assertEquals(TeamSerachActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("钱盒", next.getStringExtra("typeName"));
    }

    @Test
    public void recipientFoundByNameOpensTheShippingForm() throws Exception {
        TeamSerachActivity search = open(TeamSerachActivity.class, new Intent().putExtra("typeName", "好哒"));
        ListView list = search.findViewById(R.id.listViewMsg);
        waitFor(() -> rows(list).contains("王芳"));
        ((EditText) search.findViewById(R.id.editSerach)).setText("李");
        // Once 李 has filtered the list, row 0 is 李娜, uid 1002.
        waitFor(() -> !rows(list).contains("王芳"));
        list.getAdapter().getView(0, null, list).findViewById(R.id.btnFahuo).performClick();
        Intent next = shadowOf(search).getNextStartedActivity();
        assertEquals(FaHuoAct.class.getName(), next.getComponent().getClassName());
        assertEquals("1002", ((KuTeamInfo.Data) next.getSerializableExtra("info")).uid);
        assertEquals("好哒", next.getStringExtra("typeName"));
    }

    @Test
    public void shippingMovesTheListedSnsToTheMember() throws Exception {
        FaHuoAct ship = open(FaHuoAct.class, shipTo("1002", "钱盒"));
        Dialog dialog = snDialog(ship);
        enter(dialog, "QH19050001");
        // Each SN is checked with the server before it joins the static snList, hence a wait after
        // every entry.
        waitFor(() -> APPAplication.snList.size() == 1);
        enter(dialog, "QD19050001");
        waitFor(() -> APPAplication.snList.size() == 2);
        dialog.findViewById(R.id.dialog_btn_cancel).performClick();
        ListView list = ship.findViewById(R.id.mListview);
        // Deleting row 0 removes QH19050001 and leaves one SN, so only QD19050001 is shipped and
        // changes owner.
        list.getAdapter().getView(0, null, list).findViewById(R.id.imgDelete).performClick();
        assertEquals("1", text(ship, R.id.txtNum));
        ((EditText) ship.findViewById(R.id.editKuaiType)).setText("顺丰");
        ((EditText) ship.findViewById(R.id.editKuaidi)).setText("SF7788");
        ship.findViewById(R.id.btnSub).performClick();
        waitFor(ship::isFinishing);
        assertEquals("已成功发货", ShadowToast.getTextOfLatestToast());
        assertEquals("1002", owner("QD19050001"));
        assertEquals("1001", owner("QH19050001"));
        JsonObject shipment = last(server.list("depotShipments"));
        assertEquals("[\"QD19050001\"]", shipment.get("sns").toString());
        assertEquals("SF7788", shipment.get("expressNo").getAsString());
        // A successful shipment empties the static snList.
        assertTrue(APPAplication.snList.isEmpty());
    }

    @Test
    public void shippingChecksTypeSnsAndRecipient() throws Exception {
        // A null typeName is refused before any SN check.
        FaHuoAct untyped = open(FaHuoAct.class, shipTo("1002", null));
        untyped.findViewById(R.id.btnSub).performClick();
        assertEquals("请选择POS类型", ShadowToast.getTextOfLatestToast());

        // Uid 1004 passes every local check and is refused only by the server, which leaves the SN
        // with 1001.
        FaHuoAct ship = open(FaHuoAct.class, shipTo("1004", "钱盒"));
        ship.findViewById(R.id.btnSub).performClick();
        assertEquals("请点击右上角扫码录入机器", ShadowToast.getTextOfLatestToast());
        Dialog dialog = snDialog(ship);
        enter(dialog, "");
        assertEquals("请输入SN", ShadowToast.getTextOfLatestToast());
        // An HX SN on a 钱盒 form fails the type check and QH19040008 the stock check; a repeat of
        // an accepted SN is reported at once, with no wait.
        enter(dialog, "HX19050001");
        waitFor(() -> text(dialog.getWindow().getDecorView(), R.id.txtSN).equals("该SN不是所选POS类型"));
        enter(dialog, "QH19040008");
        waitFor(() -> text(dialog.getWindow().getDecorView(), R.id.txtSN).equals("该SN不在您的库存中"));
        enter(dialog, "QH19050001");
        waitFor(() -> APPAplication.snList.size() == 1);
        enter(dialog, "QH19050001");
        assertEquals("已经录入过啦！", text(dialog.getWindow().getDecorView(), R.id.txtSN));
        ship.findViewById(R.id.btnSub).performClick();
        waitFor(() -> "只能发货给自己的团队成员".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("1001", owner("QH19050001"));
    }

    @Test
    public void scannedSnsShowInTheShippingForm() throws Exception {
        ActivityController<FaHuoAct> controller = Robolectric.buildActivity(FaHuoAct.class, shipTo("1002", "环迅")).setup();
        FaHuoAct ship = controller.get();
        // The 环迅 type name makes the scan screen get type "1".
        ship.findViewById(R.id.imgScan).performClick();
        Intent next = shadowOf(ship).getNextStartedActivity();
        assertEquals("1", next.getStringExtra("type"));
        TestScanActivity scan = open(TestScanActivity.class, next);
        EditText code = scan.findViewById(R.id.editSN);
        code.setText("HX19050002");
        // IME_ACTION_DONE on the SN field enters the code just as the sure button does.
        code.onEditorAction(EditorInfo.IME_ACTION_DONE);
        waitFor(() -> text(scan, R.id.txtNum).equals("已录入1台"));
        code.setText("QH19050001");
        scan.findViewById(R.id.btnSure).performClick();
        waitFor(() -> text(scan, R.id.txtSN).equals("该SN不是所选POS类型"));
        // After the scan screen finishes and the form resumes, it shows the one accepted SN; the
        // rejected QH19050001 is not added.
        scan.finish();
        controller.pause().stop().restart().start().resume();
        assertEquals("1", text(ship, R.id.txtNum));
        assertTrue(rows(ship.findViewById(R.id.mListview)).contains("HX19050002"));
    }

    @Test
    public void pickUpIsPricedAndRecordedWithTheBoxAddress() throws Exception {
        // The 钱盒 list opened with status 0 and type 2 fills APPAplication.boxInfoQian, whose
        // address the pick-up form reads; boxInfoHuan stays null.
        open(QianHeListAct.class, new Intent().putExtra("status", 0).putExtra("type", 2));
        waitFor(() -> APPAplication.boxInfoQian != null);
        assertNull(APPAplication.boxInfoHuan);
        TiHuoAct pick = open(TiHuoAct.class, new Intent().putExtra("type", "2"));
        // 488 per box with the default quantity gives 4880, so the default is 10; 12 × 488 = 5856.
        waitFor(() -> text(pick, R.id.txtPrice).equals("488"));
        assertEquals("4880", text(pick, R.id.txtAmount));
        assertEquals("北京市朝阳区建国路1号", text(pick, R.id.editAdr));
        ((EditText) pick.findViewById(R.id.editNum)).setText("12");
        assertEquals("5856", text(pick, R.id.txtAmount));
        pick.findViewById(R.id.btnSub).performClick();
        waitFor(pick::isFinishing);
        JsonObject pickup = last(server.list("depotPickups"));
        // The stored pick-up holds the quantity, amount and box address plus the default express
        // and pay types.
        assertEquals("12 5856 北京市朝阳区建国路1号 快递配送 抵押款", pickup.get("applyNum").getAsString() + " " + pickup.get("amount").getAsString()
                + " " + pickup.get("boxAddress").getAsString() + " " + pickup.get("expressType").getAsString() + " " + pickup.get("payType").getAsString());
    }

    @Test
    public void pickUpChecksQuantityAndAddress() throws Exception {
        TiHuoAct pick = open(TiHuoAct.class, new Intent().putExtra("type", "3"));
        // Type 3 costs 299; quantity 4 shows an amount of 0, and 5 × 299 = 1495 is what the server
        // records.
        waitFor(() -> text(pick, R.id.txtPrice).equals("299"));
        EditText num = pick.findViewById(R.id.editNum);
        num.setText("4");
        assertEquals("0", text(pick, R.id.txtAmount));
        pick.findViewById(R.id.btnSub).performClick();
        assertEquals("数量不能少于5", ShadowToast.getTextOfLatestToast());
        num.setText("5");
        pick.findViewById(R.id.btnSub).performClick();
        assertEquals("收货地址不能为空", ShadowToast.getTextOfLatestToast());
        ((Spinner) pick.findViewById(R.id.spinner)).setSelection(1);
        waitFor(() -> pick.expressType.equals("0"));
        pick.findViewById(R.id.btnSub).performClick();
        waitFor(pick::isFinishing);
        assertEquals("仓库自提 1495", last(server.list("depotPickups")).get("expressType").getAsString() + " "
                + last(server.list("depotPickups")).get("amount").getAsString());
    }

    @Test
    public void pickUpFormWaitsForThePrice() throws Exception {
        synchronized (server) { // the server answers getExpressType only after this block
            TiHuoAct pick = open(TiHuoAct.class, new Intent().putExtra("type", "2"));
            ((EditText) pick.findViewById(R.id.editNum)).setText("12");
            pick.findViewById(R.id.btnSub).performClick();
            // While the price is unanswered, submitting leaves the form open.
            assertTrue(!pick.isFinishing());
        }
    }
}
