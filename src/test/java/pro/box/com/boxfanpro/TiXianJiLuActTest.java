/*
 * Tests of the withdrawal record list: seed user 1001 has three records, one of each status, and
 * user 1002 has none, which shows the empty image.
 */
package pro.box.com.boxfanpro;

import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TiXianJiLuActTest extends ServerTest {

    @Test
    public void listsTheUsersWithdrawalsWithTheirStatus() throws Exception {
        loginAs("1001");
        TiXianJiLuAct activity = open(TiXianJiLuAct.class, null);
        ListView list = activity.findViewById(R.id.listView);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(3, list.getAdapter().getCount());
        // getView with no recycled view builds each row fresh, so its texts can be read without
        // the list laying it out.
        String first = texts(list.getAdapter().getView(0, null, list));
        assertTrue(first, first.contains("¥500.00") && first.contains("待审核"));
        assertTrue(texts(list.getAdapter().getView(1, null, list)).contains("未通过"));
        assertTrue(texts(list.getAdapter().getView(2, null, list)).contains("已通过"));
        // With rows present the empty image must not be visible; for 1002 it must be.
        assertTrue(activity.findViewById(R.id.imgNone).getVisibility() != View.VISIBLE);
    }

    @Test
    public void noWithdrawalsShowTheNoneImage() throws Exception {
        loginAs("1002");
        TiXianJiLuAct activity = open(TiXianJiLuAct.class, null);
        ListView list = activity.findViewById(R.id.listView);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.imgNone).getVisibility());
    }
}
