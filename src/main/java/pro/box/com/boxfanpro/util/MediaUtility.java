/*
 * Turns a picked content Uri into a file path the web page's upload can use.
 */
package pro.box.com.boxfanpro.util;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class MediaUtility {

    /**
     * The file path behind the Uri: file Uris give their path; any other Uri's content is copied
     * into the app's cache and that copy's path is returned. Null when the content cannot be read.
     */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        return copyToCache(context, uri);
    }

    /** Copies the Uri's content into the cache folder; the copy's path, or null. */
    private static String copyToCache(Context context, Uri uri) {
        try {
            InputStream in = context.getContentResolver().openInputStream(uri);
            if (in == null) {
                return null;
            }
            String name = uri.getLastPathSegment();
            if (TextUtils.isEmpty(name)) {
                name = "upload";
            }
            name = name.replaceAll("[^A-Za-z0-9._-]", "_");
            File dir = new File(context.getCacheDir(), "upload");
            if (!dir.exists()) {
                dir.mkdirs();
            }
            return save(in, new File(dir, System.currentTimeMillis() + "_" + name));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** Writes the stream into the file and closes both; the file's path, or null. */
    static String save(InputStream in, File file) {
        try (InputStream input = in; OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = input.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
