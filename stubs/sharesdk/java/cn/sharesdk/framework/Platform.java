/*
 * Stand-in for the ShareSDK library (cn.sharesdk.framework), which this project's build cannot
 * get from a registry. A platform hands each share to the system share intent: a web page goes out
 * as text/plain with the title as subject and the text and URL as body, an image as image/* with
 * the file as stream. The intent is aimed at the WeChat app (or its Moments screen); when that does
 * not resolve, the system chooser is opened instead.
 */
package cn.sharesdk.framework;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import java.io.File;

public abstract class Platform {
    public static final int SHARE_IMAGE = 2;
    public static final int SHARE_WEBPAGE = 4;

    private static final String WECHAT_PACKAGE = "com.tencent.mm";

    /** The WeChat activity to open, or null to let WeChat pick its own share screen. */
    private final String targetActivity;

    protected Platform(String targetActivity) {
        this.targetActivity = targetActivity;
    }

    public static class ShareParams {
        private int shareType;
        private String text;
        private String title;
        private String url;
        private String imagePath;

        public ShareParams() {
        }

        public void setShareType(int shareType) {
            this.shareType = shareType;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setImagePath(String imagePath) {
            this.imagePath = imagePath;
        }
    }

    public void share(ShareParams sp) {
        Context context = ShareSDK.getContext();
        if (context == null || sp == null) {
            return;
        }
        Intent send = new Intent(Intent.ACTION_SEND);
        if (sp.shareType == SHARE_IMAGE && sp.imagePath != null) {
            send.setType("image/*");
            send.putExtra(Intent.EXTRA_STREAM, uriFor(context, new File(sp.imagePath)));
            send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            send.setType("text/plain");
            if (sp.title != null) {
                send.putExtra(Intent.EXTRA_SUBJECT, sp.title);
            }
            StringBuilder body = new StringBuilder();
            if (sp.text != null) {
                body.append(sp.text);
            }
            if (sp.url != null) {
                if (body.length() > 0) {
                    body.append('\n');
                }
                body.append(sp.url);
            }
            send.putExtra(Intent.EXTRA_TEXT, body.toString());
        }

        Intent target = new Intent(send);
        if (targetActivity != null) {
            target.setComponent(new ComponentName(WECHAT_PACKAGE, targetActivity));
        } else {
            target.setPackage(WECHAT_PACKAGE);
        }
        Intent start = target.resolveActivity(context.getPackageManager()) != null
                ? target : Intent.createChooser(send, "分享");
        start.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(start);
        } catch (ActivityNotFoundException e) {
            // Nothing on the device can take the share.
        }
    }

    /**
     * A content URI from the host app's FileProvider (authority "<package>.fileprovider") when the
     * file lies under its paths, else a file URI.
     */
    private static Uri uriFor(Context context, File file) {
        try {
            return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        } catch (RuntimeException e) {
            return Uri.fromFile(file);
        }
    }
}
