package pro.box.com.boxfanpro.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Base64;
import android.view.WindowManager;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;

/*
 * Reads the server's replies: {"code":"1","msg":"...","data":...}; "1" is success.
 * */
public class JSONUtil {

    /** The reply's code, "" when the reply can't be read. */
    public static String isSug(String s) {
        return field(s, "code");
    }

    /** The reply's message. */
    public static String returnData(String s) {
        return field(s, "msg");
    }

    /** The reply's data as JSON text. */
    public static String reData(String s) {
        return field(s, "data");
    }

    /** The notices, separated by commas. */
    public static String roll_msg(String s) {
        return field(s, "roll_msg");
    }

    /** The payment url, null when the reply has none (a refusal). */
    public static String returnPayURL(String s) {
        String url = field(s, "payURL");
        return url.isEmpty() ? null : url;
    }

    /** A payment's status, "1" once paid. */
    public static String reStatus(String s) {
        return field(s, "status");
    }

    public static String getBankName(String s) {
        return field(s, "bankName");
    }

    private static String field(String s, String name) {
        try {
            return new JSONObject(s).optString(name);
        } catch (Exception e) {
            return "";
        }
    }

    /** The picked image, scaled to the screen, as Base64 JPEG for uploadServer. */
    public static String getImgBase64(Context context, Uri uri, WindowManager windowManager) {
        Bitmap bitmap = Client.adjustImage(context, uri, windowManager);
        if (bitmap == null) {
            return "";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }
}
