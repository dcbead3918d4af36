// Stand-in for Umeng share's UMSocialService: holds the contents and opens the share panel.
package com.umeng.socialize.controller;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.widget.Toast;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.BaseShareContent;

import java.util.Arrays;
import java.util.EnumMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class UMSocialService {
    public static final Config CONFIG = new Config();
    private final Map<SHARE_MEDIA, BaseShareContent> contents = new EnumMap<>(SHARE_MEDIA.class);

    // The share targets, shared by every controller.
    public static class Config {
        /**
         * Starts empty, so the panel lists only targets added through UMWXHandler, while Umeng's
         * own panel also has built-in targets such as Sina Weibo.
         */
        public final Set<SHARE_MEDIA> platforms = new LinkedHashSet<>();

        // Removes the given targets from the panel.
        public void removePlatform(SHARE_MEDIA... media) {
            platforms.removeAll(Arrays.asList(media));
        }
    }

    public Config getConfig() {
        return CONFIG;
    }

    public void setShareMedia(BaseShareContent content) {
        contents.put(content.target, content);
    }

    // Opens the share panel listing the added targets.
    public void openShare(final Context context, boolean forceLogin) {
        final SHARE_MEDIA[] targets = CONFIG.platforms.toArray(new SHARE_MEDIA[0]);
        String[] labels = new String[targets.length];
        for (int i = 0; i < targets.length; i++)
            labels[i] = targets[i].label;
        new AlertDialog.Builder(context)
                .setTitle("分享到")
                .setItems(labels, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Picking a target only logs and toasts its content instead of sharing it.
                        BaseShareContent content = contents.get(targets[which]);
                        String text = targets[which].label + "\n" + (content == null ? "" : content);
                        Log.i("umeng", "share " + text);
                        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
                    }
                })
                .show();
    }
}
