/*
 * Drives the order list screen (OrderListAct) and its shop order detail (ShopDetailActivity) under
 * Robolectric against the backend that ServerTest provides, logging in before each screen opens.
 * Small helpers find each pager page's fragment and list, read its rows as text, open a row's
 * detail, pick a status in the shop tab's popup and press through the pay sheet. Payment requests
 * are checked through the server's "orderPayments" list and the intent the screen starts. Order
 * state is checked through the server's "orders" records. Most tests begin from orders(), which
 * waits until the shop tab's first page has arrived.
 */
package pro.box.com.boxfanpro;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import pro.box.com.boxfanpro.server.BackendServer;
import pro.box.com.boxfanpro.fragment.OrderFrag;
import pro.box.com.boxfanpro.util.LoadListView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static pro.box.com.boxfanpro.BoxDepotTest.pagesAfterAFailure;

@RunWith(RobolectricTestRunner.class)
public class OrdersTest extends ServerTest {

    /**
     * Looks up a pager page by the tag a FragmentPagerAdapter gives its fragments, built from the
     * pager's id and the page position; a page that has not been created yet gives null.
     */
    private static Fragment page(OrderListAct activity, int position) {
        return activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp + ":" + position);
    }

    private static ListView list(OrderListAct activity, int position) {
        return (ListView) page(activity, position).getView().findViewById(R.id.listViewMsg);
    }

    /** The texts of every row the page's list shows. */
    private static String rows(OrderListAct activity, int position) {
        ListView list = list(activity, position);
        StringBuilder out = new StringBuilder();
        // The adapter is checked on every pass because a page may have none before its first load,
        // and then the result is empty. Footer views such as the load-more row are left out of the
        // count, so only order rows are read.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
            out.append(texts(list.getAdapter().getView(i, null, list)));
        }
        return out.toString();
    }

    private OrderListAct orders() throws Exception {
        loginAs("1001");
        OrderListAct activity = open(OrderListAct.class, null);
        // Waits until the shop tab shows the shipped status text, which means its first page has
        // loaded; later tests rely on that page's rows 0, 1 and 2.
        waitFor(() -> rows(activity, 0).contains("已发货"));
        return activity;
    }

    /** Taps the shop list's row and opens the detail screen it starts. */
    private static ShopDetailActivity detail(OrderListAct activity, int row) {
        ListView list = list(activity, 0);
        // The row's view is rebuilt from the adapter and passed with the row as both position and
        // id, which is what the item listener receives.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        // The detail activity is created from the intent the list screen started, so it gets the
        // same extras a real tap would pass.
        return open(ShopDetailActivity.class, shadowOf(activity).getNextStartedActivity());
    }

    /** Taps the shop tab again and picks the status in its popup. */
    private static void filter(OrderListAct activity, int status) {
        ((TabLayout) activity.findViewById(R.id.tl)).getTabAt(0).getCustomView().findViewById(R.id.txtTab).performClick();
        // The popup is the application's latest popup window, so this must run right after the tab
        // click that shows it.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(status).performClick();
    }

    /** Picks the way in the pay sheet now showing, then pays. */
    private static void pay(int... ways) {
        View sheet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // Ways are clicked in the given order, so with two ways the last one stays selected; with
        // none, the button pays with whatever the sheet shows on opening.
        for (int way : ways) {
            sheet.findViewById(way).performClick();
        }
        sheet.findViewById(R.id.btnPay).performClick();
    }

    private JsonObject payment(int index) throws Exception {
        // index counts from zero, so payment(1) waits until two payment records exist.
        waitFor(() -> server.list("orderPayments").size() > index);
        return server.list("orderPayments").get(index).getAsJsonObject();
    }

    private static Intent opened(Activity activity) throws Exception {
        // A one-element array carries the intent out of the lambda; it is kept because
        // getNextStartedActivity hands each started intent out only once.
        Intent[] opened = new Intent[1];
        waitFor(() -> (opened[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return opened[0];
    }

    @Test
    public void tabsListEachTypeAndTheShopTabFiltersByStatus() throws Exception {
        OrderListAct activity = orders();
        // The other three pages load separately, so each is awaited before any is read.
        waitFor(() -> rows(activity, 1).contains("平安普惠") && rows(activity, 2).contains("招商银行信用卡") && rows(activity, 3).contains("积分兑换刷卡金"));
        String shop = rows(activity, 0);
        // A shop row reads as product, unit price, quantity, total and the pay button's text; 2 at
        // 488.00 gives the total 976.00.
        assertTrue(shop, shop.contains("钱盒标准机\n¥488.00\nx2\n¥976.00\n去付款"));
        assertTrue(shop, shop.contains("未付款") && shop.contains("已付款") && shop.contains("环迅大POS") && shop.contains("好哒智能POS"));
        assertTrue(rows(activity, 1), rows(activity, 1).contains("平安普惠\n月结-未核实\n张伟\n2026-12-05 14:20:00"));
        assertTrue(rows(activity, 1), rows(activity, 1).contains("T+7-已返现"));
        assertTrue(rows(activity, 2), rows(activity, 2).contains("招商银行信用卡\n已核卡") && rows(activity, 2).contains("广发银行信用卡\n未通过\n赵强\n2026-11-28 09:00"));
        assertTrue(rows(activity, 3), rows(activity, 3).contains("积分兑换刷卡金\n¥120.00") && rows(activity, 3).contains("已结算") && rows(activity, 3).contains("审核中"));

        // Choosing R.id.textView36 narrows the shop list to one status and renames the shop tab
        // after it, as the next assertions check.
        filter(activity, R.id.textView36);
        waitFor(() -> !rows(activity, 0).contains("钱盒标准机"));
        assertEquals("已发货", texts(((TabLayout) activity.findViewById(R.id.tl)).getTabAt(0).getCustomView()).trim());
        assertTrue(rows(activity, 0).contains("好哒智能POS") && !rows(activity, 0).contains("环迅大POS"));
    }

    @Test
    public void aRecreatedScreenStillFiltersTheShopList() throws Exception {
        loginAs("1001");
        // recreate() destroys and rebuilds the activity, so the filter must still reach the shop
        // list through the rebuilt fragments.
        OrderListAct activity = Robolectric.buildActivity(OrderListAct.class).setup().recreate().get();
        waitFor(() -> rows(activity, 0).contains("钱盒标准机"));
        filter(activity, R.id.textView36);
        waitFor(() -> !rows(activity, 0).contains("钱盒标准机") && rows(activity, 0).contains("好哒智能POS"));
    }

    @Test
    public void aRefusedShopListShowsNoOrders() throws Exception {
        loginAs("1001");
        BackendServer.Endpoint original = endpoint(server, "getMyOrderList");
        try {
            // Only requests with type "8" fail, which is the list the shop page loads; every other
            // request still goes to the saved handler.
            server.on("getMyOrderList", call -> call.get("type").equals("8") ? BackendServer.fail("请先登录") : original.handle(call));
            OrderListAct activity = open(OrderListAct.class, null);
            waitFor(() -> page(activity, 0).getView().findViewById(R.id.txtNone).getVisibility() == View.VISIBLE);
        } finally {
            // The saved handler goes back in finally, whether or not the wait succeeded.
            server.on("getMyOrderList", original);
        }
    }

    @Test
    public void aFailedNextPageIsAskedForAgain() throws Exception {
        // The shared helper makes one next-page request fail and reports the pages asked for; "[2,
        // 2]" means page 2 was requested again after the failure.
        assertEquals("[2, 2]", pagesAfterAFailure(server, "getMyOrderList", (LoadListView) list(orders(), 0)));
    }

    @Test
    public void detailShowsTheOrderAndItsPaidOrShippedText() throws Exception {
        OrderListAct activity = orders();
        // Row 1 is a paid order and row 2 a shipped one, so each detail shows its own status line
        // and message; the paid one lacks the pay-now text.
        String paid = texts(detail(activity, 1).getWindow().getDecorView());
        assertTrue(paid, paid.contains("已付款\n您的订单已付款，将尽快安排给您发货\n") && !paid.contains("立即付款"));
        String shipped = texts(detail(activity, 2).getWindow().getDecorView());
        assertTrue(shipped, shipped.contains("已发货\n您的商品已安排发货，请注意查看物流信息\n顺丰:SF1300456789\n张伟\n13800000001\n北京市海淀区中关村大街27号\n"));
        assertTrue(shipped, shipped.contains("好哒智能POS\n￥299.00\nx3\n￥897.00\n￥0.00\n￥897.00\nSO202612010003\n2026-12-01 09:12:00"));
    }

    @Test
    public void payingFromTheListOpensThePaymentUrlOfTheChosenWay() throws Exception {
        OrderListAct activity = orders();
        ListView list = list(activity, 0);
        // button3 on the first row, an unpaid order, opens the pay sheet for that order.
        list.getAdapter().getView(0, null, list).findViewById(R.id.button3).performClick();
        // hefen is picked and then replaced by zhifubao, which the request records as payType "1".
        pay(R.id.hefen, R.id.zhifubao);
        JsonObject payment = payment(0);
        assertEquals("SO202612150001", payment.get("orderNo").getAsString());
        assertEquals("1", payment.get("payType").getAsString());
        assertEquals("0", payment.get("status").getAsString());
        // The screen opens the payment record's payURL as the started intent's data.
        assertEquals(payment.get("payURL").getAsString(), opened(activity).getDataString());
        // Opening the payment URL leaves the order's status at "1", the value it had before.
        assertEquals("1", server.find("orders", "orderNo", "SO202612150001").get("status").getAsString());
    }

    @Test
    public void payingFromTheDetailOpensThePaymentUrlAndLeavesTheOrderUnpaid() throws Exception {
        ShopDetailActivity detail = detail(orders(), 0);
        detail.findViewById(R.id.button4).performClick();
        pay(R.id.hefen, R.id.zhifubao);
        JsonObject payment = payment(0);
        assertEquals("1", payment.get("payType").getAsString());
        assertEquals(payment.get("payURL").getAsString(), opened(detail).getDataString());
        // The detail finishes once it has opened the URL.
        assertTrue(detail.isFinishing());
        assertEquals("1", server.find("orders", "orderNo", "SO202612150001").get("status").getAsString());
    }

    @Test
    public void aReopenedPaySheetPaysTheWayItShows() throws Exception {
        OrderListAct activity = orders();
        ShopDetailActivity detail = detail(activity, 0);
        detail.findViewById(R.id.button4).performClick();
        // A reopened sheet shows its default way again, so paying without a pick sends payType "1"
        // even right after a hefen payment; each pay adds a new record, hence indexes 0 to 3.
        pay(R.id.hefen);
        assertEquals("2", payment(0).get("payType").getAsString());
        detail.findViewById(R.id.button4).performClick();
        pay();
        assertEquals("1", payment(1).get("payType").getAsString());
        // the list's pay sheet likewise
        ListView list = list(activity, 0);
        list.getAdapter().getView(0, null, list).findViewById(R.id.button3).performClick();
        pay(R.id.hefen);
        assertEquals("2", payment(2).get("payType").getAsString());
        list.getAdapter().getView(0, null, list).findViewById(R.id.button3).performClick();
        pay();
        assertEquals("1", payment(3).get("payType").getAsString());
    }

    @Test
    public void aPaymentUrlThatNoAppOpensLeavesTheDetailOpen() throws Exception {
        ShopDetailActivity detail = detail(orders(), 0);
        // checkActivities(true) makes Robolectric throw when no activity resolves a started
        // intent, which the detail turns into a toast instead of finishing.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        detail.findViewById(R.id.button4).performClick();
        pay();
        waitFor(() -> "没有可以打开支付页面的应用".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(detail.isFinishing());
    }

    @Test
    public void cancellingAnUnpaidOrderAfterConfirmClosesTheDetail() throws Exception {
        OrderListAct activity = orders();
        ShopDetailActivity detail = detail(activity, 0);
        detail.findViewById(R.id.btnCancle).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("是否取消该订单", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // The dialog's negative button is the one that confirms the cancellation here.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(detail::isFinishing);
        assertEquals("订单已取消", ShadowToast.getTextOfLatestToast());
        // Cancelling sets the order's status to "5" on the server.
        assertEquals("5", server.find("orders", "id", "1").get("status").getAsString());
        filter(activity, R.id.textView34);
        // With the order cancelled, the list for the status picked with R.id.textView34 ends up
        // hidden.
        waitFor(() -> list(activity, 0).getVisibility() != View.VISIBLE);
    }

    @Test
    public void hefenSendsItsPayTypeAndAPaidPaymentEndsPayingAndCancelling() throws Exception {
        OrderListAct activity = orders();
        ShopDetailActivity detail = detail(activity, 0);
        detail.findViewById(R.id.button4).performClick();
        pay(R.id.hefen);
        // payType "2" is what the server records for hefen, which the screen then answers with a
        // toast, not a URL.
        assertEquals("2", payment(0).get("payType").getAsString());
        waitFor(() -> "盒分支付暂未开通，请使用支付宝支付".equals(ShadowToast.getTextOfLatestToast()));

        // The record from the server's list is changed in place, so the server now sees this
        // payment as paid.
        payment(0).addProperty("status", "1");
        detail.findViewById(R.id.btnCancle).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(() -> "订单已付款".equals(ShadowToast.getTextOfLatestToast()));
        // With a paid payment, cancelling only shows a toast: nothing is started and the detail
        // stays open.
        assertNull(shadowOf(detail).getNextStartedActivity());
        assertFalse(detail.isFinishing());
        // Resetting the toast makes the next wait see only the toast that this second pay attempt
        // shows.
        ShadowToast.reset();
        detail.findViewById(R.id.button4).performClick();
        pay();
        waitFor(() -> "订单已付款".equals(ShadowToast.getTextOfLatestToast()));
        // The refused pay attempt adds no payment record.
        assertEquals(1, server.list("orderPayments").size());

        // The status picked with R.id.textView35 shows the other two products but not the paid
        // one.
        filter(activity, R.id.textView35);
        waitFor(() -> !rows(activity, 0).contains("好哒智能POS"));
        assertTrue(rows(activity, 0).contains("钱盒标准机") && rows(activity, 0).contains("环迅大POS"));
    }

    /** Scrolls the list to its end, which asks for its next page. */
    private static void loadMore(LoadListView list) {
        // Selecting the second-to-last adapter entry puts the list at its end, and idling the main
        // looper lets the selection take effect before the scroll state is reported.
        list.setSelection(list.getAdapter().getCount() - 2);
        shadowOf(Looper.getMainLooper()).idle();
        // The idle scroll state is fired by hand, since the list checks for its end when scrolling
        // stops.
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    @Test
    public void theIntegralListRecoversFromARefreshOverItsNextPageOrAFailedPage() throws Exception {
        OrderListAct activity = orders();
        OrderFrag integral = (OrderFrag) page(activity, 3);
        LoadListView list = integral.getView().findViewById(R.id.listViewMsg);
        SwipeRefreshLayout swipe = integral.getView().findViewById(R.id.swipeRefreshLayout);
        waitFor(() -> rows(activity, 3).contains("积分兑换刷卡金"));
        // A next-page request is started and the refresh is sent while it may still be running;
        // the refresh must still end with the swipe layout shown.
        loadMore(list);
        swipe.setRefreshing(true);
        integral.onRefresh();
        waitFor(() -> !swipe.isRefreshing());
        assertEquals(View.VISIBLE, swipe.getVisibility());

        // Copies of order 9 with new ids give the integral list more orders than one page holds.
        for (int i = 0; i < 23; i++) {
            JsonObject order = server.find("orders", "id", "9").deepCopy();
            order.addProperty("id", server.nextId("orders"));
            server.list("orders").add(order);
        }
        integral.onRefresh();
        // After this refresh the list holds only its first page, 21 adapter entries.
        waitFor(() -> list.getAdapter().getCount() == 21);
        JsonArray orders = server.list("orders");
        // Storing a string in place of the orders array makes the server's order requests fail
        // until the saved array is put back.
        server.state.add("orders", new JsonPrimitive("broken"));
        swipe.setRefreshing(true);
        integral.onRefresh();
        waitFor(() -> !swipe.isRefreshing());
        // The toast is reset so the wait below sees only the failed page's own toast.
        ShadowToast.reset();
        loadMore(list);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        server.state.add("orders", orders);
        // With the orders back, the next page is asked for again and the list grows to 26 entries.
        loadMore(list);
        waitFor(() -> list.getAdapter().getCount() == 26);
    }
}
