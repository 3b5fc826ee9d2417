/*
 * Drives the main screen's mine tab against the test server: the header's name, balance and level,
 * the level dialog, the service-phone dialog, the grid's five entries and the transfer button with
 * the checks it makes first. mineTab builds a fresh MainActivity and stores it and its controller
 * in fields, so it must run before clickGrid or any shadowOf(main) call in a test. Started
 * activities are read with getNextStartedActivity, which removes each intent as it is read, so
 * every assertion sees only what the tap just before it started.
 */
package pro.box.com.boxfanpro;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import pro.box.com.boxfanpro.fragment.SingerFragment;
import pro.box.com.boxfanpro.util.Utils;
import pro.box.com.boxfanpro.web.BrowserActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The mine tab of MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class SingerFragmentTest extends ServerTest {
    /**
     * Set by each mineTab call; a second call in the same test replaces it with the newly built
     * screen.
     */
    private MainActivity main;
    private ActivityController<MainActivity> controller;

    /** MainActivity with its mine tab shown; the fragment's view. */
    private View mineTab(Intent intent) throws Exception {
        // setup() takes the activity through create, start and resume, so the radio button and the
        // fragment container exist before the click below.
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        main = controller.get();
        main.findViewById(R.id.rbMine).performClick();
        // The fragment swap and its view creation may not be done when the click returns, so the
        // wait needs both the SingerFragment type and a non-null view.
        waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.frameContent) instanceof SingerFragment
                && main.getSupportFragmentManager().findFragmentById(R.id.frameContent).getView() != null);
        Fragment mine = main.getSupportFragmentManager().findFragmentById(R.id.frameContent);
        return mine.getView();
    }

    private String clickGrid(View tab, int position) {
        GridView grid = (GridView) tab.findViewById(R.id.gridView);
        // A null view, with the position doubling as the id, is enough to reach the grid's item
        // listener. The method returns null when the tap started no activity, for example when it
        // opened a dialog instead.
        grid.performItemClick(null, position, position);
        Intent started = shadowOf(main).getNextStartedActivity();
        return started == null ? null : started.getComponent().getClassName();
    }

    @Test
    public void mineTabShowsTheUserLevelServicePhonesAndOpensItsScreens() throws Exception {
        // logging in through the screen fills the level counts the dialog shows
        LoginActivity login = open(LoginActivity.class, null);
        ((EditText) login.findViewById(R.id.editTextPhone)).setText("13800000001");
        ((EditText) login.findViewById(R.id.editPw)).setText("123456");
        login.findViewById(R.id.btnLogin).performClick();
        waitFor(login::isFinishing);
        // The intent the login screen started is reused, so MainActivity opens just as it does
        // after a real login.
        View tab = mineTab(shadowOf(login).getNextStartedActivity());

        assertEquals("张伟", ((TextView) tab.findViewById(R.id.textName)).getText().toString());
        assertEquals("5000.00", ((TextView) tab.findViewById(R.id.txtNum)).getText().toString());
        // a balance stored elsewhere (as a withdrawal does) shows once the main screen resumes
        UserInfo stored = (UserInfo) Utils.getObjectFromShare(main, "userKey");
        stored.user.amount = "4900.00";
        Utils.setObjectToShare(main, stored, "userKey");
        // Pausing and resuming re-runs the screen's resume handling, which has to re-read the
        // stored user; the label would otherwise still read 5000.00.
        controller.pause().resume();
        assertEquals("4900.00", ((TextView) tab.findViewById(R.id.txtNum)).getText().toString());
        assertEquals(R.mipmap.gaoji, shadowOf(tab.findViewById(R.id.imageView5).getBackground()).getCreatedFromResId());

        tab.findViewById(R.id.imageView6).performClick();
        String level = texts(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView());
        assertTrue(level, level.contains("/已办卡12张") && level.contains("/已邀请2人") && level.contains("/已兑换300"));

        GridView grid = (GridView) tab.findViewById(R.id.gridView);
        // Position 2 opens a dialog rather than an activity, so it is checked by hand and not
        // through clickGrid.
        grid.performItemClick(null, 2, 2);
        AlertDialog service = ShadowAlertDialog.getLatestAlertDialog();
        ListView phones = (ListView) service.findViewById(R.id.l_view);
        // The phone list is filled after the dialog shows, so the wait needs both an adapter and
        // all three rows.
        waitFor(() -> phones.getAdapter() != null && phones.getCount() == 3);
        assertTrue(texts(phones.getAdapter().getView(0, null, phones)).contains("400-800-1234"));
        phones.performItemClick(null, 0, 0);
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-800-1234", dial.getData().toString());

        grid.performItemClick(null, 0, 0);
        Intent card = shadowOf(main).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), card.getComponent().getClassName());
        assertEquals(server.url() + "page/visiting_card?uid=1001", card.getStringExtra("url"));
        assertEquals("名片", card.getStringExtra("title"));
        // Positions 1, 3 and 4 each start an activity directly; position 0 is checked above, with
        // its URL and title extras.
        assertEquals(MyTeamAct.class.getName(), clickGrid(tab, 1));
        assertEquals(SettingActivity.class.getName(), clickGrid(tab, 3));
        assertEquals(OrderListAct.class.getName(), clickGrid(tab, 4));

        tab.findViewById(R.id.btn_acc).performClick();
        assertEquals(AccountsAct.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void transferPassesTheRealNameGateThenAsksForAPayPasswordWhenNoneIsSet() throws Exception {
        // User 1002 is stopped by the real-name check with a dialog message and starts nothing.
        loginAs("1002");
        mineTab(null).findViewById(R.id.btn_acc).performClick();
        assertEquals("请实名认证后继续操作", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(null, shadowOf(main).getNextStartedActivity());

        // loginAs followed by mineTab(null) builds a new MainActivity, so the assertion below
        // reads the new screen's queue and not the one from the previous user.
        loginAs("1004");
        mineTab(null).findViewById(R.id.btn_acc).performClick();
        assertEquals("实名认证审核中...", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(main).getNextStartedActivity());

        // With isSet "0" on 1001's server record, the transfer button opens the pay-password
        // screen instead of AccountsAct, which it opened for the same user in the first test.
        server.user("1001").addProperty("isSet", "0");
        loginAs("1001");
        mineTab(null).findViewById(R.id.btn_acc).performClick();
        assertEquals(PayPWAct.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
