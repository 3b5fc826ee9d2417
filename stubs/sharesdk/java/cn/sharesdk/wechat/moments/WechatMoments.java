/*
 * Stand-in for the ShareSDK WeChat Moments platform (cn.sharesdk.wechat.moments), which this
 * project's build cannot get from a registry. Shares go straight to WeChat's Moments post screen.
 */
package cn.sharesdk.wechat.moments;

import cn.sharesdk.framework.Platform;

public class WechatMoments extends Platform {
    public static final String NAME = "WechatMoments";

    public WechatMoments() {
        super("com.tencent.mm.ui.tools.ShareToTimeLineUI");
    }
}
