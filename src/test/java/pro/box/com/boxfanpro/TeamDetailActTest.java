/*
 * Opens team trade details from a flow row of MyTeamAct, then checks the extras the row sends and
 * the list TeamDetailAct shows. It covers a team member's flows, the user's own flows, and a user
 * trying to view another user's team. The detail screen is opened with the exact intent the row
 * started, so those extras are the only link between the two screens.
 */
package pro.box.com.boxfanpro;

import android.content.Intent;
import android.widget.ExpandableListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
/* Tall enough for every flow row of the seed. */
@Config(qualifiers = "h1000dp")
public class TeamDetailActTest extends ServerTest {

    @Test
    public void aFlowRowOpensThatDaysTradesOfTheProduct() throws Exception {
        loginAs("1001");
        MyTeamAct team = open(MyTeamAct.class, null);
        ExpandableListView flows = (ExpandableListView) team.findViewById(R.id.mExpandableListView);
        waitFor(() -> texts(flows).contains("2019年04月"));
        MyTeamActTest.pick(team, 1);
        // Rows are tapped through getChildAt, which returns only views that are laid out, so every
        // flat position used below has to fit on screen.
        waitFor(() -> texts(flows).contains("2019年06月"));
        // Flat positions: 0 June, 1 its row, 2 May, 3 its first row (05-20), 4 its second (05-06).
        flows.performItemClick(flows.getChildAt(4), 4, 0);
        Intent started = shadowOf(team).getNextStartedActivity();
        assertEquals("1002", started.getStringExtra("uid"));
        // The member's flow sends index "1" with the member's uid; the user's own flow in the next
        // test sends index "0" with the user's uid.
        assertEquals("1", started.getStringExtra("index"));
        assertEquals("2019-05-06", started.getStringExtra("tradeDate"));
        assertEquals("盒子POS", started.getStringExtra("commodityName"));

        TeamDetailAct detail = open(TeamDetailAct.class, started);
        waitFor(() -> texts(detail.findViewById(R.id.listView)).contains("吴**超市"));
        // The whole window text is compared, so the title, the date-and-product header and both
        // rows, in this order, must all match.
        assertEquals("团队交易明细\n2019-05-06  盒子POS\n"
                + "孙**五金店\n500.00元\n盒子POS\n费率：0.60%\n2019-05-06\n"
                + "吴**超市\n999.99元\n盒子POS\n费率：0.60%\n2019-05-06\n", texts(detail.getWindow().getDecorView()));
    }

    @Test
    public void theOwnFlowsDetailHoldsOnlyTheUsersTrades() throws Exception {
        loginAs("1001");
        MyTeamAct team = open(MyTeamAct.class, null);
        ExpandableListView flows = (ExpandableListView) team.findViewById(R.id.mExpandableListView);
        waitFor(() -> texts(flows).contains("2019年04月"));
        // Flat position 1 is the first row under the first month, the user's own flow.
        flows.performItemClick(flows.getChildAt(1), 1, 0);
        Intent started = shadowOf(team).getNextStartedActivity();
        assertEquals("1001", started.getStringExtra("uid"));
        assertEquals("0", started.getStringExtra("index"));
        TeamDetailAct detail = open(TeamDetailAct.class, started);
        waitFor(() -> texts(detail.findViewById(R.id.listView)).contains("陈**水果店"));
        String screen = texts(detail.getWindow().getDecorView());
        assertTrue(screen, screen.startsWith("个人交易明细\n2019-05-06  盒子POS\n张**便利店\n1200.00元"));
        // Only the user's own two trades are listed.
        assertEquals(2, ((android.widget.ListView) detail.findViewById(R.id.listView)).getCount());
    }

    @Test
    public void onlyTheUsersTeamCanBeLookedAt() throws Exception {
        loginAs("1002");
        Intent intent = new Intent().putExtra("uid", "1001").putExtra("index", "0")
                .putExtra("tradeDate", "2019-05-06").putExtra("commodityName", "盒子POS");
        TeamDetailAct detail = open(TeamDetailAct.class, intent);
        // The refusal arrives as a toast after the request returns, so it is waited for; the list
        // stays empty.
        waitFor(() -> "只能查看自己团队的交易".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, ((android.widget.ListView) detail.findViewById(R.id.listView)).getCount());
    }
}
