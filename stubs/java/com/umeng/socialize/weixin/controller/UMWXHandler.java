// Stand-in for Umeng share's UMWXHandler: adds a WeChat target to the share panel.
package com.umeng.socialize.weixin.controller;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMSocialService;

public class UMWXHandler {
    private boolean circle;

    public UMWXHandler(Context context, String appId, String appSecret) {
    }

    // true: share to moments instead of a friend.
    public void setToCircle(boolean circle) {
        this.circle = circle;
    }

    // Adds this target to the share panel.
    public void addToSocialSDK() {
        UMSocialService.CONFIG.platforms.add(circle ? SHARE_MEDIA.WEIXIN_CIRCLE : SHARE_MEDIA.WEIXIN);
    }
}
