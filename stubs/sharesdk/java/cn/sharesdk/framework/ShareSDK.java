/*
 * Stand-in for the ShareSDK library (cn.sharesdk.framework), which this project's build cannot
 * get from a registry. It keeps the application's context (initSDK) and looks platforms up by
 * name; the platforms hand each share to the system's share intent.
 */
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class ShareSDK {

    /** A new platform for the name, or null for a name this stand-in does not know. */
    public static Platform getPlatform(String name) {
        if (Wechat.NAME.equals(name)) {
            return new Wechat();
        }
        if (WechatMoments.NAME.equals(name)) {
            return new WechatMoments();
        }
        return null;
    }

    private static Context context;

    /** Keeps the application's context, which the platforms start the share intent from. */
    public static void initSDK(Context appContext) {
        context = appContext.getApplicationContext();
    }

    static Context getContext() {
        return context;
    }
}
