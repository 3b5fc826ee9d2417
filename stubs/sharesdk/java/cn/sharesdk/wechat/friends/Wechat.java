/*
 * Stand-in for the ShareSDK WeChat platform (cn.sharesdk.wechat.friends), which this project's
 * build cannot get from a registry. Shares go to the WeChat app, which lets the user pick a chat.
 */
package cn.sharesdk.wechat.friends;

import cn.sharesdk.framework.Platform;

public class Wechat extends Platform {
    public static final String NAME = "Wechat";

    public Wechat() {
        super(null);
    }
}
