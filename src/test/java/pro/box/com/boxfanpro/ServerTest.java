package pro.box.com.boxfanpro;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.function.BooleanSupplier;

import pro.box.com.boxfanpro.server.BackendServer;
import pro.box.com.boxfanpro.util.Utils;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Base of the app's tests: the backend's replacement at the app's server url, reset to its seed. */
public abstract class ServerTest {
    protected BackendServer server;

    @Before
    public void startServer() throws Exception {
        server = BackendServer.startAt(RuntimeEnvironment.getApplication().getString(R.string.server_url));
    }

    /** The server's handler of the method, to put back after a test replaced it. */
    @SuppressWarnings("unchecked")
    static BackendServer.Endpoint endpoint(BackendServer server, String method) throws Exception {
        Field endpoints = BackendServer.class.getDeclaredField("endpoints");
        endpoints.setAccessible(true);
        return ((Map<String, BackendServer.Endpoint>) endpoints.get(server)).get(method);
    }

    /** Keeps the seed user as LoginActivity does after a successful login. */
    protected UserInfo loginAs(String uid) {
        UserInfo userInfo = new Gson().fromJson(server.loginData(uid), UserInfo.class);
        Utils.setObjectToShare(RuntimeEnvironment.getApplication(), userInfo, "userKey");
        RuntimeEnvironment.getApplication().getSharedPreferences("user", 0).edit()
                .putString("phone", userInfo.user.phone).putString("vcode", "123456").commit();
        return userInfo;
    }

    /** Runs the main looper until the condition holds, for at most 20 seconds. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
    }

    protected static <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        return controller.setup().get();
    }

    /** Every visible text of the view tree, one per line. */
    protected static String texts(View view) {
        StringBuilder out = new StringBuilder();
        if (view.getVisibility() == View.VISIBLE) {
            if (view instanceof TextView) {
                out.append(((TextView) view).getText()).append('\n');
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    out.append(texts(((ViewGroup) view).getChildAt(i)));
                }
            }
        }
        return out.toString();
    }
}
