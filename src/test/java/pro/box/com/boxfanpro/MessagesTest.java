/*
 * Opens the messages tab through the home tab's message icon and checks its view pager. It must
 * show two tabs, system and team, listing the user's entries from the server's home_messages list.
 * A tab with no entries shows its image instead. A failed request gives a toast and leaves no
 * adapter. The pages must come back after the activity is recreated. messages keeps the controller
 * and activity in fields so tests can click tabs, reach fragments and recreate the screen. page
 * waits for both pages before returning one.
 */
package pro.box.com.boxfanpro;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import pro.box.com.boxfanpro.fragment.MessageFragment;
import pro.box.com.boxfanpro.fragment.SysMsgFragment;
import pro.box.com.boxfanpro.fragment.TeamMsgFragment;
import pro.box.com.boxfanpro.info.MsgInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The messages tab (MessageFragment with a SysMsgFragment per tab). */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest extends ServerTest {
    /**
     * Set by messages; after recreate the activity is a new instance, so main must be read again
     * from the controller.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    /** The messages tab's view, opened from the home tab's message icon. */
    private View messages(String uid) throws Exception {
        loginAs(uid);
        // setup takes the activity through create, start and resume, so the home fragment has a
        // view whose icon can be clicked.
        controller = Robolectric.buildActivity(MainActivity.class, null).setup();
        main = controller.get();
        main.homeFragment.getView().findViewById(R.id.imageView8).performClick();
        // The vp pager belongs to the messages fragment, so it can be found only once that
        // fragment's view is attached.
        waitFor(() -> main.findViewById(R.id.vp) != null);
        return main.getWindow().getDecorView();
    }

    /** The tab's page once its list is built. */
    private static View page(View messages, int index) throws Exception {
        ViewPager pager = (ViewPager) messages.findViewById(R.id.vp);
        // The pager adds its children only after the list arrives; index 0 is the system tab and 1
        // the team tab, matching the tab titles.
        waitFor(() -> pager.getChildCount() == 2);
        return pager.getChildAt(index);
    }

    @Test
    public void systemAndTeamMessagesShowInTwoTabs() throws Exception {
        View messages = messages("1001");
        View system = page(messages, 0);
        TabLayout tabs = (TabLayout) messages.findViewById(R.id.tl);
        assertEquals("系统消息", tabs.getTabAt(0).getText());
        assertEquals("团队消息", tabs.getTabAt(1).getText());
        // The expected text fixes the order of the two system rows, so the list order is part of
        // what is checked.
        assertEquals("系统维护通知\n2025-12-12\n系统将于周日凌晨维护\n实名认证通过\n2025-12-06\n您的实名认证已审核通过\n",
                texts(system.findViewById(R.id.listViewMsg)));
        assertEquals("新成员加入\n2025-12-10\n李娜加入了您的团队\n", texts(page(messages, 1).findViewById(R.id.listViewMsg)));

        // a message that arrives later shows when the tab is shown again
        server.list("home_messages").add(JsonParser.parseString("{\"id\": \"5\", \"uid\": \"1001\", \"type\": \"sys\", \"title\": \"新消息\","
                + " \"content\": \"稍后到达\", \"is_read\": \"0\", \"create_time\": \"1766000000\", \"create_date\": \"2025-12-18\"}"));
        // Leaving the messages tab and coming back makes it request the list again; the added
        // entry must then show first.
        main.findViewById(R.id.rbHome).performClick();
        main.findViewById(R.id.rbMsg).performClick();
        waitFor(() -> texts(messages.findViewById(R.id.vp)).startsWith("新消息\n2025-12-18\n稍后到达\n"));
    }

    @Test
    public void anEmptyTabShowsItsNoneImage() throws Exception {
        // User 1002 has no team entries, so page 1 shows the none view.
        View team = page(messages("1002"), 1);
        assertEquals(View.VISIBLE, team.findViewById(R.id.txtNone).getVisibility());
        assertEquals(R.mipmap.zanwujilu, shadowOf(team.findViewById(R.id.txtNone).getBackground()).getCreatedFromResId());
        // a list given to the tab later shows in place of the image
        Fragment messageTab = main.getSupportFragmentManager().getFragments().stream().filter(MessageFragment.class::isInstance).findFirst().get();
        // The team tab is also a SysMsgFragment; it is found among the messages fragment's
        // children by matching its view to the page.
        SysMsgFragment teamTab = (SysMsgFragment) messageTab.getChildFragmentManager().getFragments().stream()
                .filter(tab -> tab.getView() == team).findFirst().get();
        // reData is given the team_msg list parsed from JSON; the rows must replace the image,
        // which must become GONE.
        teamTab.reData(new Gson().fromJson("{\"team_msg\": [{\"title\": \"新成员加入\", \"create_date\": \"2025-12-10\","
                + " \"content\": \"李娜加入了您的团队\"}]}", MsgInfo.class).team_msg);
        waitFor(() -> texts(team.findViewById(R.id.listViewMsg)).equals("新成员加入\n2025-12-10\n李娜加入了您的团队\n"));
        assertEquals(View.GONE, team.findViewById(R.id.txtNone).getVisibility());
        // For user 1001, who has a team entry, the image is hidden from the first load.
        assertEquals(View.GONE, page(messages("1001"), 1).findViewById(R.id.txtNone).getVisibility());
    }

    @Test
    public void aFailedRequestAsksToCheckTheNetwork() throws Exception {
        // The value placed under home_messages in the server state is what makes the request fail
        // in this test.
        server.state.add("home_messages", new JsonPrimitive("broken"));
        View messages = messages("1001");
        waitFor(() -> "请检查网络".equals(ShadowToast.getTextOfLatestToast()));
        // With the request failed, the pager is never given an adapter, so no tabs are built.
        assertNull(((ViewPager) messages.findViewById(R.id.vp)).getAdapter());
    }

    @Test
    public void messagePagesAreRecreatedWithTheScreen() throws Exception {
        page(messages("1001"), 0);
        // An extra TeamMsgFragment is added to the activity before recreate, so the restored
        // screen has to rebuild with it present and still show the system messages.
        main.getSupportFragmentManager().beginTransaction().add(new TeamMsgFragment(new ArrayList<>()), "team").commitNow();
        controller.recreate();
        main = controller.get();
        main.findViewById(R.id.rbMsg).performClick();
        waitFor(() -> texts(main.getWindow().getDecorView()).contains("系统维护通知"));
    }
}
