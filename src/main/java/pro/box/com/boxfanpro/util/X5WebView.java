/*
 * The browser's web view: the X5 WebView, which falls back to the system WebView when the X5 core
 * is not installed. BrowserActivity sets its settings and clients.
 */
package pro.box.com.boxfanpro.util;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebView;

public class X5WebView extends WebView {

    public X5WebView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        // Long presses go to the activity's listener, which offers to save pictures.
        setClickable(true);
    }
}
