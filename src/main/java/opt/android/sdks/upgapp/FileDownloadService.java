/*
 * Downloads one file per start request into a given folder while showing a progress notification.
 * startDownload checks the config and passes it to the service in the intent. onHandleIntent runs
 * on the IntentService worker thread and builds the target path from the URL's file name. It then
 * posts notification 0, starts the asynchronous download with a DownloadCallback and blocks on a
 * latch. The callback updates the notification's RemoteViews as data arrives and counts the latch
 * down on success or failure, letting the handler return; the notification fields and latch are
 * shared with it and replaced on each request.
 */
package opt.android.sdks.upgapp;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.lorvizo.jushou.R;
import com.lidroid.xutils.HttpUtils;

import java.io.File;
import java.util.concurrent.CountDownLatch;

public class FileDownloadService extends IntentService {

    Notification notification;
    NotificationManager notificationManager;
    RemoteViews remoteViews;
    /** Counted down by DownloadCallback when the download ends. */
    CountDownLatch downloading;

    public FileDownloadService() {
        super("opt.android.sdks.upgappFile.DownloadService");
    }

    /**
     * 开启下载文件服务
     *
     * @param context
     * @param config  下载配置，必须含有下载路径SourceUrl和存储路径DesFile
     */
    public static void startDownload(Context context, DownloadConfig config) {
        // Requests missing the config, the destination folder or the source URL are dropped
        // without notice.
        if (null != config && !TextUtils.isEmpty(config.getDesDir()) && !TextUtils.isEmpty(config.getSourceUrl())) {
            Intent intent = new Intent(context, FileDownloadService.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("opt.android.sdks.upgappFile.DownloadService.config", config);
            intent.putExtras(bundle);
            context.startService(intent);
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // The key must match the one used in startDownload; the check below repeats the caller's
        // validation.
        DownloadConfig config = (DownloadConfig) intent.getExtras().getSerializable("opt.android.sdks.upgappFile.DownloadService.config");
        if (null != config && !TextUtils.isEmpty(config.getDesDir()) && !TextUtils.isEmpty(config.getSourceUrl())) {
            String url = config.getSourceUrl();
            String desDir = config.getDesDir(); //文件夹地址
            File dir = new File(desDir);
            if (!dir.exists()) {//如果文件夹不存在
                dir.mkdirs();
            }
            // mkdirs can fail, so the folder is checked again before anything is written.
            if (dir.exists()) {
                String fileName = UrlUtils.getFileName(url);
                // A URL yielding no file name ends the request without a download.
                if (!TextUtils.isEmpty(fileName)) {
                    File theFile = new File(dir, fileName);

                    //初始化Notification
                    notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                    notification = new Notification();
                    notification.icon = config.getNotificationSmallIconResId();
                    notification.tickerText = config.getNotificationTitle();
                    notification.when = System.currentTimeMillis();
                    remoteViews = new RemoteViews(getPackageName(), R.layout.notification_download);
                    remoteViews.setProgressBar(R.id.pb_downloading, 100, 0, false);
                    remoteViews.setTextViewText(R.id.tvTitle, config.getNotificationTitle());
                    notification.contentView = remoteViews;
                    notificationManager.notify(0, notification);

                    // Created before the download starts so the callback counts down this
                    // request's latch.
                    downloading = new CountDownLatch(1);
                    HttpUtils httpUtils = new HttpUtils();
                    httpUtils.download(url, theFile.getAbsolutePath(), false, false, new DownloadCallback(this, config, theFile));
                    // The service stops when this returns, so it waits here until the download ends.
                    try {
                        downloading.await();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                }
            }
        }
    }
}
