/*
 * Saves Serializable objects in the "share" SharedPreferences file as Base64 text of Java
 * serialization, converts dp to pixels, and respaces TabLayout tabs. An object saved under a key
 * is read back with the same key. Failures on either side are only printed; saving then stores
 * nothing, and reading returns null.
 */
package pro.box.com.boxfanpro.util;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.util.Base64;
import android.view.View;
import android.widget.LinearLayout;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class Utils {
    private static final String SHARE = "share";

    /** Keeps a Serializable object in SharedPreferences under the key. */
    public static void setObjectToShare(Context context, Object object, String key) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            // An object that isn't Serializable throws here, and the catch below leaves the stored
            // value unchanged.
            out.writeObject(object);
            out.close();
            // commit writes synchronously, so a getObjectFromShare call right after this one reads
            // the new value.
            context.getSharedPreferences(SHARE, Context.MODE_PRIVATE).edit()
                    .putString(key, Base64.encodeToString(bytes.toByteArray(), Base64.DEFAULT)).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** The object kept under the key, or null when there is none. */
    public static Object getObjectFromShare(Context context, String key) {
        String text = context.getSharedPreferences(SHARE, Context.MODE_PRIVATE).getString(key, null);
        if (text == null) {
            return null;
        }
        try {
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(text, Base64.DEFAULT)));
            // Callers cast the result; stored text that no longer deserializes also returns null.
            return in.readObject();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before the cast rounds to the nearest pixel: 10 dp at density 2.75 is 27.5,
        // plus 0.5 gives 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** Narrows each tab's indicator to its text, with a margin between the tabs. */
    public static void reflex(final TabLayout tabLayout) {
        // Posting defers the work until the view's message queue runs, so the tab views exist by
        // then.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                // The first child is taken as the strip that holds one view per tab; the cast
                // relies on that structure.
                LinearLayout strip = (LinearLayout) tabLayout.getChildAt(0);
                int margin = dp2px(tabLayout.getContext(), 10);
                for (int i = 0; i < strip.getChildCount(); i++) {
                    View tab = strip.getChildAt(i);
                    // Clearing the padding and using fixed 10 dp side margins narrows each tab to
                    // its content, so the indicator spans only the text.
                    tab.setPadding(0, 0, 0, 0);
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tab.getLayoutParams();
                    params.leftMargin = margin;
                    params.rightMargin = margin;
                    tab.setLayoutParams(params);
                    tab.invalidate();
                }
            }
        });
    }
}
