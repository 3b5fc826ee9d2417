/*
 * Logs in through the real login screen and follows the activity it starts. One user reaches
 * MainActivity, where the radio buttons and the home tab's message icon change which fragment is
 * visible. Another user reaches MainSheActivity. shown finds a fragment of a given type that is
 * added and not hidden, which is how the tab switches are observed.
 */
package pro.box.com.boxfanpro;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import pro.box.com.boxfanpro.fragment.IndextFragment;
import pro.box.com.boxfanpro.fragment.MessageFragment;
import pro.box.com.boxfanpro.fragment.SingerFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends ServerTest {

    private Intent loginAndGetNext(String phone) throws Exception {
        LoginActivity login = open(LoginActivity.class, null);
        ((EditText) login.findViewById(R.id.editTextPhone)).setText(phone);
        ((EditText) login.findViewById(R.id.editPw)).setText("123456");
        login.findViewById(R.id.btnLogin).performClick();
        // The login screen finishes after a successful answer, so waiting for isFinishing makes
        // sure the next activity has been started before it is read.
        waitFor(login::isFinishing);
        return shadowOf(login).getNextStartedActivity();
    }

    private static Fragment shown(MainActivity main, Class<?> type) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            // Fragments kept in the manager but hidden are skipped, so only the current tab
            // matches; null means none of that type is showing.
            if (type.isInstance(fragment) && !fragment.isHidden()) {
                return fragment;
            }
        }
        return null;
    }

    @Test
    public void loginLeadsToTheThreeTabsAndTheMessageIconSwitches() throws Exception {
        Intent next = loginAndGetNext("13800000001");
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity main = open(MainActivity.class, next);
        assertTrue(main.homeFragment.isVisible());
        main.findViewById(R.id.rbMine).performClick();
        waitFor(() -> shown(main, SingerFragment.class) != null);
        main.findViewById(R.id.rbHome).performClick();
        waitFor(() -> shown(main, IndextFragment.class) != null);
        main.homeFragment.getView().findViewById(R.id.imageView8).performClick();
        waitFor(() -> shown(main, MessageFragment.class) != null);
        // Opening messages from the home icon must leave the home fragment not visible.
        assertFalse(main.homeFragment.isVisible());
    }

    @Test
    public void secondModeUserLandsOnMainSheActivity() throws Exception {
        // Phone 13800000003 is a seed user whose login leads to MainSheActivity instead of
        // MainActivity.
        assertEquals(MainSheActivity.class.getName(), loginAndGetNext("13800000003").getComponent().getClassName());
    }
}
