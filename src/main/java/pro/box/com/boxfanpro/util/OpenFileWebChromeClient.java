/*
 * Opens a file chooser for the web page's <input type="file">. A plain file input starts request
 * 1 for any file (answered through mFilePathCallback / mFilePathCallbacks); an input that asks for
 * capture starts request 120 for a picture (answered through mUploadMessage / mUploadCallbackAboveL).
 * The activity reads the result in onActivityResult and hands it to the waiting callback.
 */
package pro.box.com.boxfanpro.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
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
        if (!TextUtils.isEmpty(capture)) {
            mUploadMessage = uploadMsg;
            start("image/*", REQUEST_CAPTURE);
        } else {
            mFilePathCallback = uploadMsg;
            start("*/*", REQUEST_FILE_PICKER);
        }
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                     FileChooserParams fileChooserParams) {
        if (fileChooserParams != null && fileChooserParams.isCaptureEnabled()) {
            mUploadCallbackAboveL = filePathCallback;
            start("image/*", REQUEST_CAPTURE);
        } else {
            mFilePathCallbacks = filePathCallback;
            start("*/*", REQUEST_FILE_PICKER);
        }
        return true;
    }

    /** Picking a file of the MIME type. */
    private void start(String type, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType(type);
        mActivity.startActivityForResult(Intent.createChooser(intent, "选择文件"), requestCode);
    }
}
