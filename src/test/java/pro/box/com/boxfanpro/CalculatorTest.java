/*
 * Robolectric tests of the salary calculator flow against the test server. CalculatorActivity
 * starts the city picker, the special-deduction screen and the fund-rate screen for results. The
 * test opens each started screen itself, drives it, then hands its result back with answer(). The
 * city picker is also tested on its own for pinyin order, the letter bar, hot cities and a failed
 * load. After the calculation, the result screen is checked for amounts and its way back home.
 */
package pro.box.com.boxfanpro;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import pro.box.com.boxfanpro.CitySelect.CityPickerActivity;
import pro.box.com.boxfanpro.info.CityInfoTwo;
import pro.box.com.boxfanpro.server.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Each test opens screens through ServerTest.open and plays the system's part by passing results
 * between them.
 */
@RunWith(RobolectricTestRunner.class)
public class CalculatorTest extends ServerTest {

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Taps the view, opens the screen it starts for a result, and returns the request. */
    private static ShadowActivity.IntentForResult tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // The for-result queue is read first because the request is needed to deliver the result
        // later.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        // The same start is also taken off the plain started queue, so the getNextStartedActivity
        // after btnSub finds the result screen and not an earlier picker.
        shadowOf(activity).getNextStartedActivity();
        return request;
    }

    private static void answer(Activity caller, ShadowActivity.IntentForResult request, Activity callee) {
        // The callee must have set its result and finished before its code and intent are passed
        // to the caller as the answer to request.
        assertTrue(callee.isFinishing());
        shadowOf(caller).receiveResult(request.intent, shadowOf(callee).getResultCode(), shadowOf(callee).getResultIntent());
    }

    private CityPickerActivity openPicker(Intent intent) throws Exception {
        CityPickerActivity picker = open(CityPickerActivity.class, intent);
        ListView list = (ListView) picker.findViewById(R.id.listview_all_city);
        // More than two rows means cities have arrived, because positions 0 and 1 are not city
        // rows (position 1 holds the hot-city grid).
        waitFor(() -> list.getAdapter().getCount() > 2);
        return picker;
    }

    @Test
    public void salaryWithCityAndDeductionsGivesNetPayTaxAndContributions() throws Exception {
        loginAs("1003");
        CalculatorActivity calculator = open(CalculatorActivity.class, null);
        ((EditText) calculator.findViewById(R.id.editMoney)).setText("10000");
        // Entering a salary fills both bases with it.
        assertEquals("10000", text(calculator, R.id.editShe));
        assertEquals("10000", text(calculator, R.id.editGong));

        ShadowActivity.IntentForResult request = tap(calculator, R.id.r_adr);
        CityPickerActivity picker = openPicker(request.intent);
        ListView list = (ListView) picker.findViewById(R.id.listview_all_city);
        // City rows start at position 2, and the first sorted city is 北京.
        View row = list.getAdapter().getView(2, null, list);
        assertEquals("北京", text(row, R.id.tv_item_city_name));
        row.findViewById(R.id.tv_item_city_name).performClick();
        answer(calculator, request, picker);
        assertEquals("北京", text(calculator, R.id.txtAdr));

        request = tap(calculator, R.id.r_sp);
        SpecialActivity special = open(SpecialActivity.class, request.intent);
        ExpandableListView groups = (ExpandableListView) special.findViewById(R.id.el_child);
        ExpandableListAdapter adapter = groups.getExpandableListAdapter();
        adapter.getChildView(0, 0, false, null, groups).performClick();
        adapter.getChildView(2, 1, false, null, groups).performClick();
        adapter.getChildView(4, 0, false, null, groups).performClick();
        // Tapping the same child twice undoes the selection, so group 4 is back to 0.00/月 below.
        adapter.getChildView(4, 0, false, null, groups).performClick();
        assertEquals("500/月", text(adapter.getGroupView(2, false, null, groups), R.id.tvMoney));
        assertEquals("0.00/月", text(adapter.getGroupView(4, false, null, groups), R.id.tvMoney));
        special.findViewById(R.id.btnSub).performClick();
        answer(calculator, request, special);
        // The total carried back is the sum of the selections still active.
        assertEquals("1500.0/月", text(calculator, R.id.txtSp));

        FundActivity fund = open(FundActivity.class, tap(calculator, R.id.r_fund).intent);
        // These are the personal rates for the chosen city, and they add up to the 12% and 10.5%
        // used in the result.
        assertEquals("8%", text(fund, R.id.txtYanglao));
        assertEquals("2%", text(fund, R.id.txtYiliao));
        assertEquals("0.5%", text(fund, R.id.txtShiye));
        assertEquals("0%", text(fund, R.id.txtGongshang));
        assertEquals("12%", text(fund, R.id.txtGjj));

        calculator.findViewById(R.id.btnSub).performClick();
        // The result screen is started plainly, not for a result.
        SpecialDetailAct result = open(SpecialDetailAct.class, shadowOf(calculator).getNextStartedActivity());
        // 10000 less 12% fund and 10.5% insurance (2250), 5000 and 1500 deductions leave 1250 taxed at 3%.
        assertEquals("10000", text(result, R.id.txtShuiqian));
        // 2250.0 is 1200 in fund (12% of 10000) plus 1050 in insurance (10.5%).
        assertEquals("2250.0", text(result, R.id.txtJin));
        assertEquals("37.5", text(result, R.id.txtGeShui));
        // Net pay is 10000 − 2250 − 37.5 = 7712.5.
        assertEquals("7712.5", text(result, R.id.txtShuihou));
        result.findViewById(R.id.btnSub).performClick();
        Intent home = shadowOf(result).getNextStartedActivity();
        assertEquals(MainSheActivity.class.getName(), home.getComponent().getClassName());
        open(MainSheActivity.class, home);
        // Once home is open, the calculator is finishing too.
        assertTrue(calculator.isFinishing());
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void salaryBasesAndCityAreChecked() {
        CalculatorActivity calculator = open(CalculatorActivity.class, null);
        // Each step gives salary, fund base, insurance base and the expected toast. Fields are
        // checked in that order, a lone "." counts as a missing insurance base, and valid amounts
        // with no city still stop at the city check.
        String[][] steps = {{"", "", "", "请输入税前工资"}, {"8000", "", "8000", "请输入公积金基数"},
                {"8000", "8000", ".", "请输入社保基数"}, {"8000", "8000", "8000", "请选择城市"}};
        for (String[] step : steps) {
            ((EditText) calculator.findViewById(R.id.editMoney)).setText(step[0]);
            ((EditText) calculator.findViewById(R.id.editGong)).setText(step[1]);
            ((EditText) calculator.findViewById(R.id.editShe)).setText(step[2]);
            calculator.findViewById(R.id.btnSub).performClick();
            assertEquals(step[3], ShadowToast.getTextOfLatestToast());
        }
        // No step got past validation, so no screen was started.
        assertEquals(null, shadowOf(calculator).getNextStartedActivity());
    }

    @Test
    public void aFailedCityLoadIsReported() throws Exception {
        // The real handler is kept and restored in finally, so the failure does not carry over to
        // later use of this server.
        BackendServer.Endpoint cities = endpoint(server, "getCityServer2");
        server.on("getCityServer2", call -> {
            // Making the city request fail lets the picker's network-error toast be observed.
            throw new IllegalStateException("no connection");
        });
        try {
            open(CityPickerActivity.class, null);
            waitFor(() -> "请检查网络!".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            server.on("getCityServer2", cities);
        }
    }

    @Test
    public void citiesAreSortedByPinyinTheLetterBarJumpsAndAHotCityReturnsItsRates() throws Exception {
        CityPickerActivity picker = openPicker(null);
        ListView list = (ListView) picker.findViewById(R.id.listview_all_city);
        ListAdapter adapter = list.getAdapter();
        List<String> names = new ArrayList<>();
        // Starting at 2 skips the two non-city rows.
        for (int i = 2; i < adapter.getCount(); i++) {
            names.add(((CityInfoTwo.DataList) adapter.getItem(i)).name);
        }
        // Cities are ordered by pinyin initial: B, then C for both 长沙 and 成都, and so on up to X
        // for 西安.
        assertEquals("[北京, 长沙, 成都, 广州, 杭州, 南京, 上海, 深圳, 武汉, 西安]", names.toString());
        assertEquals("C", text(adapter.getView(3, null, list), R.id.tv_item_city_letter));
        // 成都 shares C with 长沙 just above, so its letter header is hidden and only the first city
        // of each letter shows one.
        assertEquals(View.GONE, adapter.getView(4, null, list).findViewById(R.id.tv_item_city_letter).getVisibility());

        View bar = picker.findViewById(R.id.side_letter_bar);
        // 武汉 sits at position 10 (2 + 8) and starts out of view, so the jump is observable.
        assertTrue(list.getLastVisiblePosition() < 10);
        // The bar splits its height into 26 letter slots, and 22.5/26 is the middle of slot 22,
        // which is W. The value is used as the touch y.
        float letterW = bar.getHeight() * 22.5f / 26;
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, letterW, 0));
        // The wait ends when position 10 is at the top, or when the list cannot scroll further
        // because its last row is visible.
        waitFor(() -> list.getFirstVisiblePosition() == 10 || list.getLastVisiblePosition() == adapter.getCount() - 1);
        assertEquals("W", text(picker, R.id.tv_letter_overlay));
        assertTrue(list.getFirstVisiblePosition() <= 10 && 10 <= list.getLastVisiblePosition());
        // Lifting the finger hides the letter overlay.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 9, MotionEvent.ACTION_UP, 5, letterW, 0));
        assertEquals(View.GONE, picker.findViewById(R.id.tv_letter_overlay).getVisibility());

        GridView hot = (GridView) adapter.getView(1, null, list).findViewById(R.id.gridview_hot_city);
        assertEquals("上海", hot.getAdapter().getItem(2));
        hot.performItemClick(null, 2, 2);
        // A hot-city tap sets result code 135 and puts the city's rates into the result extras.
        // The fund rate comes back as a double and the other rates as strings.
        assertEquals(135, shadowOf(picker).getResultCode());
        Intent rates = shadowOf(picker).getResultIntent();
        assertEquals("上海", rates.getStringExtra("city"));
        assertEquals(0.07, rates.getDoubleExtra("gjjgrbl", 0), 1e-9);
        assertEquals("0.08", rates.getStringExtra("yanglao"));
        assertEquals("0.005", rates.getStringExtra("shiye"));
    }
}
