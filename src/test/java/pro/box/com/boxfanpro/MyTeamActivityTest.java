/*
 * Checks the team list screen. The pager's first title counts the members, and the rows show
 * names, join dates and verification labels. The share sheet sends the user's team text to a
 * messaging app: to its friend picker by package only, then to its timeline screen by component. A
 * user with no team gets a zero count and the none view. The team page must come back after
 * recreate.
 */
package pro.box.com.boxfanpro;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.PopupWindow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyTeamActivityTest extends ServerTest {

    /** Taps the share icon, then the sheet's button, and answers the share the app started. */
    private static Intent share(MyTeamActivity activity, int button) {
        activity.findViewById(R.id.imgShare).performClick();
        // The sheet is a PopupWindow, read from the application shadow where popups are recorded.
        PopupWindow sheet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        sheet.getContentView().findViewById(button).performClick();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void listsTheTeamAndSharesItsLink() throws Exception {
        // loginAs returns the stored user, whose team field is the text the share must carry.
        UserInfo user = loginAs("1001");
        MyTeamActivity activity = open(MyTeamActivity.class, null);
        ViewPager pages = (ViewPager) activity.findViewById(R.id.vp);
        waitFor(() -> texts(pages).contains("王芳"));
        assertEquals("我的团队(2)", pages.getAdapter().getPageTitle(0));
        String screen = texts(activity.getWindow().getDecorView());
        assertTrue(screen, screen.contains("张伟\n3\n"));
        assertTrue(screen, screen.contains("李娜\n2019-04-01"));
        assertTrue(screen, screen.contains("未认证\n王芳\n2019-07-01"));
        assertTrue(screen, screen.endsWith("已认证\n"));

        // WeChat is on the device: friends go to WeChat's own pick, Moments to its post screen.
        for (String screenName : new String[]{"com.tencent.mm.ui.tools.ShareImgUI", "com.tencent.mm.ui.tools.ShareToTimeLineUI"}) {
            ComponentName wechat = new ComponentName("com.tencent.mm", screenName);
            // Both screens are registered with an ACTION_SEND filter for text/plain, so a text
            // share can resolve to that package on the test device.
            shadowOf(activity.getPackageManager()).addActivityIfNotPresent(wechat);
            IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            filter.addDataType("text/plain");
            shadowOf(activity.getPackageManager()).addIntentFilterForActivity(wechat, filter);
        }
        Intent friends = share(activity, R.id.txtWechat);
        assertEquals(Intent.ACTION_SEND, friends.getAction());
        assertEquals("com.tencent.mm", friends.getPackage());
        // The friends share names only the package, leaving the pick of screen inside it to the
        // system.
        assertNull(friends.getComponent());
        assertEquals("我的团队", friends.getStringExtra(Intent.EXTRA_SUBJECT));
        // The text is the app name with the user's team value on a second line.
        assertEquals(activity.getString(R.string.app_name) + "\n" + user.team, friends.getStringExtra(Intent.EXTRA_TEXT));
        Intent moments = share(activity, R.id.txtPeng);
        // The timeline share names its screen exactly and carries the same text as the friends
        // share.
        assertEquals("com.tencent.mm.ui.tools.ShareToTimeLineUI", moments.getComponent().getClassName());
        assertEquals(friends.getStringExtra(Intent.EXTRA_TEXT), moments.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void aUserWithoutTeamSeesNoRecords() throws Exception {
        loginAs("1004");
        MyTeamActivity activity = open(MyTeamActivity.class, null);
        ViewPager pages = (ViewPager) activity.findViewById(R.id.vp);
        // An adapter and at least one child mean the list request has finished and the page has
        // been built.
        waitFor(() -> pages.getAdapter() != null && pages.getChildCount() > 0);
        assertEquals("我的团队(0)", pages.getAdapter().getPageTitle(0));
        // findViewById on the pager searches its pages, so this finds the team page's none view.
        assertEquals(View.VISIBLE, pages.findViewById(R.id.txtNone).getVisibility());
        assertEquals("0", ((android.widget.TextView) activity.findViewById(R.id.txtNum)).getText().toString());
    }

    @Test
    public void theTeamPageIsRecreatedWithTheScreen() throws Exception {
        loginAs("1001");
        ActivityController<MyTeamActivity> controller = Robolectric.buildActivity(MyTeamActivity.class).setup();
        waitFor(() -> texts(controller.get().findViewById(R.id.vp)).contains("王芳"));
        // After recreate the new activity's pager must get an adapter and pages again rather than
        // stay empty.
        controller.recreate();
        ViewPager pages = (ViewPager) controller.get().findViewById(R.id.vp);
        waitFor(() -> pages.getAdapter() != null && pages.getChildCount() > 0);
    }
}
