// Stand-in for Umeng share's WeChat handler (obfuscated a.a): adds a WeChat target to the share panel.
package com.umeng.socialize.weixin.a;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.g;

public class a {
    private boolean circle;

    public a(Context context, String appId, String appSecret) {
    }

    // true: share to moments instead of a friend.
    public void b(boolean circle) {
        this.circle = circle;
    }

    // Adds this target to the share panel.
    public void c() {
        g.CONFIG.platforms.add(circle ? SHARE_MEDIA.WEIXIN_CIRCLE : SHARE_MEDIA.WEIXIN);
    }
}
