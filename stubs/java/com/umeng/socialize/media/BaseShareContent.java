// Stand-in for Umeng share's BaseShareContent: title, text, link and image for one target.
package com.umeng.socialize.media;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class BaseShareContent {
    public final SHARE_MEDIA target;
    public String title, text, url;
    public UMImage image;

    protected BaseShareContent(SHARE_MEDIA target) {
        this.target = target;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTargetUrl(String url) {
        this.url = url;
    }

    public void setShareContent(String text) {
        this.text = text;
    }

    public void setShareImage(UMImage image) {
        this.image = image;
    }

    @Override
    public String toString() {
        return "标题: " + title + "\n内容: " + text + "\n链接: " + url + "\n图片: " + image;
    }
}
