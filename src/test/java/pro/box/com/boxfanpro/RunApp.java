/*
 * Runs as a program through main, which runs the single test under JUnit and exits 0 on success
 * and 1 otherwise. The test starts the launcher activity the package manager names, with the
 * backend from ServerTest. It prints the class of each visible view, indented by depth, with the
 * text of each TextView.
 */
package pro.box.com.boxfanpro;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start command: runs the backend's replacement, then the launcher activity under Robolectric,
 * and prints the screen's visible views with their texts. Exit code 0 when the launch works.
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp extends ServerTest {

    public static void main(String[] args) {
        System.exit(JUnitCore.runClasses(RunApp.class).wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() {
        // The launch intent is the one the manifest declares for the launcher, so the printed
        // screen follows the manifest.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity activity = Robolectric.buildActivity(launcher(launch), launch).setup().get();
        System.out.println("== " + activity.getClass().getName() + " (backend replacement at " + server.url() + ")");
        print(activity.getWindow().getDecorView(), "");
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> launcher(Intent launch) {
        try {
            // The component's class name is loaded by reflection; a name that cannot be loaded
            // fails the run with IllegalStateException.
            return (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void print(View view, String indent) {
        // Hidden views and views with no on-screen area are skipped along with all their children.
        if (view.getVisibility() != View.VISIBLE || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        String text = view instanceof TextView ? ": " + ((TextView) view).getText() : "";
        System.out.println(indent + view.getClass().getSimpleName() + text);
        if (view instanceof ViewGroup) {
            // Each child is printed two spaces deeper than its parent.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
