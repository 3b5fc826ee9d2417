/*
 * Opens a file chooser for the web page's <input type="file">. A plain file input starts request
 * 1 (answered through mFilePathCallback / mFilePathCallbacks); an input that asks for capture
 * starts request 120 (answered through mUploadMessage / mUploadCallbackAboveL). The activity
 * reads the result in onActivityResult and hands it to the waiting callback.
 */
package pro.box.com.boxfanpro.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

public class OpenFileWebChromeClient extends WebChromeClient {

    public static final int REQUEST_FILE_PICKER = 1;
    public static final int REQUEST_CAPTURE = 120;

    private Activity mActivity;
    /** Old-style file input (one Uri), request 1. */
    public ValueCallback<Uri> mFilePathCallback;
    /** Old-style capture input (one Uri), request 120. */
    public ValueCallback<Uri> mUploadMessage;
    /** File input (Uri array), request 1. */
    public ValueCallback<Uri[]> mFilePathCallbacks;
    /** Capture input (Uri array), request 120. */
    public ValueCallback<Uri[]> mUploadCallbackAboveL;

    public OpenFileWebChromeClient(Activity activity) {
        this.mActivity = activity;
    }

    @Override
    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        cancelPending();
        if (!TextUtils.isEmpty(capture)) {
            mUploadMessage = uploadMsg;
            start(captureIntent(acceptType), REQUEST_CAPTURE);
        } else {
            mFilePathCallback = uploadMsg;
            start(pickIntent(acceptType), REQUEST_FILE_PICKER);
        }
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                     FileChooserParams fileChooserParams) {
        cancelPending();
        String acceptType = null;
        if (fileChooserParams != null && fileChooserParams.getAcceptTypes() != null) {
            acceptType = TextUtils.join(",", fileChooserParams.getAcceptTypes());
        }
        if (fileChooserParams != null && fileChooserParams.isCaptureEnabled()) {
            mUploadCallbackAboveL = filePathCallback;
            start(captureIntent(acceptType), REQUEST_CAPTURE);
        } else {
            mFilePathCallbacks = filePathCallback;
            start(pickIntent(acceptType), REQUEST_FILE_PICKER);
        }
        return true;
    }

    /** Answers any chooser still waiting, so the page can open a new one. */
    private void cancelPending() {
        if (mFilePathCallback != null) {
            mFilePathCallback.onReceiveValue(null);
            mFilePathCallback = null;
        }
        if (mUploadMessage != null) {
            mUploadMessage.onReceiveValue(null);
            mUploadMessage = null;
        }
        if (mFilePathCallbacks != null) {
            mFilePathCallbacks.onReceiveValue(null);
            mFilePathCallbacks = null;
        }
        if (mUploadCallbackAboveL != null) {
            mUploadCallbackAboveL.onReceiveValue(null);
            mUploadCallbackAboveL = null;
        }
    }

    /** The first usable MIME type of the input's accept list, or any type. */
    private static String mimeType(String acceptType) {
        if (!TextUtils.isEmpty(acceptType)) {
            for (String type : acceptType.split(",")) {
                type = type.trim();
                if (type.contains("/")) {
                    return type;
                }
            }
        }
        return "*/*";
    }

    private Intent pickIntent(String acceptType) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType(mimeType(acceptType));
        return Intent.createChooser(intent, "选择文件");
    }

    /** Picking a picture, with the camera offered beside the gallery. */
    private Intent captureIntent(String acceptType) {
        String type = mimeType(acceptType);
        if ("*/*".equals(type)) {
            type = "image/*";
        }
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
        pick.addCategory(Intent.CATEGORY_OPENABLE);
        pick.setType(type);
        Intent chooser = Intent.createChooser(pick, "选择图片");
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{new Intent(MediaStore.ACTION_IMAGE_CAPTURE)});
        return chooser;
    }

    private void start(Intent intent, int requestCode) {
        try {
            mActivity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            cancelPending();
        }
    }
}
