/*
 * Shows short messages to the user, either as a short or long toast or as a dialog with a 确定
 * button. Of the two dialogs, only alertDialog2 has a title and can't be dismissed with back or an
 * outside touch.
 */
package pro.box.com.boxfanpro.util;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * Same as showToast(context, text), with the arguments in the other order.
     */
    public static void showToast(String text, Context context) {
        showToast(context, text);
    }

    public static void showLongToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }

    /** A notice the user closes with 确定. */
    public static void alertDialog(String text, Context context) {
        new AlertDialog.Builder(context).setMessage(text).setPositiveButton("确定", null).show();
    }

    /** A notice that stays until the user closes it with 确定. */
    public static void alertDialog2(String text, Context context) {
        new AlertDialog.Builder(context).setTitle("提示").setMessage(text).setCancelable(false)
                .setPositiveButton("确定", null).show();
    }
}
