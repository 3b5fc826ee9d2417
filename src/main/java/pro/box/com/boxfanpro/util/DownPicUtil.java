/*
 * Downloads a picture from the web page into the poster folder, on a worker thread.
 */
package pro.box.com.boxfanpro.util;

import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;

import pro.box.com.boxfanpro.web.APPAplication;

public class DownPicUtil {

    public interface DownFinishListener {
        /** The saved file's path; called on the main thread once the picture is saved. */
        void getDownPath(String s);
    }

    /**
     * Saves the picture at url (http(s) or a data:image/...;base64 url) into a new file and hands
     * its path to the listener. Nothing is reported when the download fails.
     */
    public static void downPic(final String url, final DownFinishListener downFinishListener) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String path = save(url);
                if (path != null && downFinishListener != null) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            downFinishListener.getDownPath(path);
                        }
                    });
                }
            }
        }).start();
    }

    private static File folder() {
        File dir;
        if (APPAplication.imgPath != null) {
            dir = new File(APPAplication.imgPath);
        } else {
            dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    private static String save(String url) {
        HttpURLConnection connection = null;
        try {
            if (url.startsWith("data:")) {
                int comma = url.indexOf(',');
                if (comma < 0) {
                    return null;
                }
                String meta = url.substring(5, comma);
                String ext = meta.contains("png") ? ".png" : meta.contains("gif") ? ".gif" : ".jpg";
                byte[] bytes = Base64.decode(url.substring(comma + 1), Base64.DEFAULT);
                return MediaUtility.save(new ByteArrayInputStream(bytes), new File(folder(), "pic_" + System.currentTimeMillis() + ext));
            }
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            String type = connection.getContentType();
            String ext = type != null && type.contains("png") ? ".png"
                    : type != null && type.contains("gif") ? ".gif" : ".jpg";
            return MediaUtility.save(connection.getInputStream(), new File(folder(), "pic_" + System.currentTimeMillis() + ext));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
