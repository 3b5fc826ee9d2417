/*
 * Checks the team flow screen for user 1001: the member count and total, the member names, and the
 * trade flow grouped by month and then by day and product. Picking another member reloads the flow
 * for that member or shows the empty view when there is none. A second test changes one server
 * reply so that a month holds an amount that is not a number, and expects that whole month to be
 * left out.
 */
package pro.box.com.boxfanpro;

import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import pro.box.com.boxfanpro.server.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
/* Tall enough for every flow row of the seed. */
@Config(qualifiers = "h1000dp")
public class MyTeamActTest extends ServerTest {

    /** Picks the member at the position of the member list, as a tap on its radio does. */
    static void pick(MyTeamAct activity, int position) {
        // getChildAt counts only rows that are laid out, so a position works only while every
        // member fits on screen.
        ListView members = (ListView) activity.findViewById(R.id.lv_text_view);
        members.getChildAt(position).findViewById(R.id.rb_radio_button).performClick();
    }

    @Test
    public void countsMembersAndTheirFlows() throws Exception {
        loginAs("1001");
        MyTeamAct activity = open(MyTeamAct.class, null);
        View flows = activity.findViewById(R.id.mExpandableListView);
        waitFor(() -> texts(flows).contains("2019年04月"));
        String screen = texts(activity.getWindow().getDecorView());
        // The summary shows 3 members and 3259.99 in total, in that order.
        assertTrue(screen, screen.contains("3\n3259.99\n"));
        assertTrue(screen, screen.contains("张伟\n李娜\n王芳"));
        // The user's own flow: one row per day and product.
        assertTrue(screen, screen.contains("2019年05月\n2019-05-06 盒子POS\n2条记录\n1550.50元\n2019-05-06 电签POS\n1条记录\n88.00元\n2019年04月"));

        pick(activity, 1);
        waitFor(() -> texts(flows).contains("2019年06月"));
        // 李娜's team flow holds her trades and 赵强's.
        assertTrue(texts(flows), texts(flows).contains("2019-05-06 盒子POS\n2条记录\n1499.99元"));

        // The third member has no flow, so the empty layout shows and the list is hidden.
        pick(activity, 2);
        waitFor(() -> activity.findViewById(R.id.l_empty).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, flows.getVisibility());

        // Picking the first member again must bring back the list and its older month.
        pick(activity, 0);
        waitFor(() -> flows.getVisibility() == View.VISIBLE && texts(flows).contains("2019年04月"));
    }

    @Test
    public void aMonthWithAMistypedEntryIsLeftOutWhole() throws Exception {
        loginAs("1001");
        // The original handler is kept and wrapped; the reply it gives is changed so the first
        // entry of the older month has a non-numeric tradeAmount.
        BackendServer.Endpoint flow = endpoint(server, "getPersonalTradeFlow");
        server.on("getPersonalTradeFlow", call -> {
            JsonObject reply = flow.handle(call);
            reply.getAsJsonObject("data").getAsJsonObject("flowMap").getAsJsonArray("2019年04月")
                    .get(0).getAsJsonObject().addProperty("tradeAmount", "two thousand");
            return reply;
        });
        try {
            MyTeamAct activity = open(MyTeamAct.class, null);
            View flows = activity.findViewById(R.id.mExpandableListView);
            waitFor(() -> texts(flows).contains("2019年05月"));
            assertFalse(texts(flows).contains("2019年04月"));
        } finally {
            // Restoring the endpoint in finally keeps the change away from later tests even if an
            // assertion fails.
            server.on("getPersonalTradeFlow", flow);
        }
    }
}
