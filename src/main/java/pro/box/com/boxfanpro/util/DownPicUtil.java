/*
 * Downloads a picture from the web page into the poster folder, on a worker thread. Its fetch
 * also gives BitmapUtils the poster.
 */
package pro.box.com.boxfanpro.util;

import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import pro.box.com.boxfanpro.web.APPAplication;

public class DownPicUtil {

    public interface DownFinishListener {
        /** The saved file's path; called on the main thread once the picture is saved. */
        void getDownPath(String path);
    }

    /**
     * Saves the picture at url (http(s)) into a new file and hands its path to the listener.
     * Nothing is reported when the download fails.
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

    /** The stream of the picture at url (http(s)), or null when the server does not answer 200. */
    static InputStream fetch(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(30000);
        if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
            connection.disconnect();
            return null;
        }
        return connection.getInputStream();
    }

    private static String save(String url) {
        try {
            InputStream in = fetch(url);
            return in == null ? null : MediaUtility.save(in, new File(folder(), "pic_" + System.currentTimeMillis() + ".jpg"));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
