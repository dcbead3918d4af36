package opt.android.sdks.upgapp;

import java.io.Serializable;

/**
 * What FileDownloadService downloads: the source url, the folder to save into, the notification
 * shown meanwhile and the broadcast action sent when done (a default one when empty).
 */
public class DownloadConfig implements Serializable {
    private String desDir;
    private String sourceUrl;
    private int notificationSmallIconResId;
    private String notificationTitle;
    private String customBroadCast;

    public DownloadConfig(String desDir, String sourceUrl) {
        this.desDir = desDir;
        this.sourceUrl = sourceUrl;
    }

    public String getDesDir() {
        return desDir;
    }

    public String getSourceUrl() {
        return sourceUrl;
    }

    public int getNotificationSmallIconResId() {
        return notificationSmallIconResId;
    }

    public void setNotificationSmallIconResId(int notificationSmallIconResId) {
        this.notificationSmallIconResId = notificationSmallIconResId;
    }

    public String getNotificationTitle() {
        return notificationTitle;
    }

    public void setNotificationTitle(String notificationTitle) {
        this.notificationTitle = notificationTitle;
    }

    public String getCustomBroadCast() {
        return customBroadCast;
    }

    public void setCustomBroadCast(String customBroadCast) {
        this.customBroadCast = customBroadCast;
    }
}
