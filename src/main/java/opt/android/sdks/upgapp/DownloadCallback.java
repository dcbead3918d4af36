/*
 * Receives the events of one file download, drawing progress on the service's notification and
 * broadcasting the saved file's path on success. It reads the service's notification fields and
 * latch, so onHandleIntent must set them before the download starts. Failure and success both
 * cancel notification 0, count the latch down and stop the service.
 */
package opt.android.sdks.upgapp;

import android.content.Intent;
import android.text.TextUtils;

import com.lorvizo.jushou.R;
import com.lorvizo.jushou.widgets.ToastUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;

class DownloadCallback extends RequestCallBack<File> {

    DownloadCallback(FileDownloadService service, DownloadConfig config, File file) {
        this.config = config;
        this.file = file;
        this.service = service;
    }

    @Override
    public void onFailure(HttpException error, String msg) {
        service.notificationManager.cancel(0);
        ToastUtils.show(service, msg);
        // Releases the wait in onHandleIntent so the worker thread can return.
        service.downloading.countDown();
        service.stopSelf();
    }

    @Override
    public void onLoading(long total, long current, boolean isUploading) {
        // Without a content length there is no progress to show.
        if (total <= 0) return;
        // Percent done as a whole number: total 200 and current 50 give 100*50/200 = 25.
        service.remoteViews.setProgressBar(R.id.pb_downloading, 100, (int) (100L * current * 1.0F / total), false);
        service.notification.contentView = service.remoteViews;
        service.notificationManager.notify(0, service.notification);
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onSuccess(ResponseInfo<File> info) {
        service.notificationManager.cancel(0);
        String action;
        // An empty or null custom action falls back to the default completion action.
        if (TextUtils.isEmpty(config.getCustomBroadCast())) {
            action = "opt.android.sdks.upgapp.FileDownloadService.ACTION_DOWNLOAD_COMPLETE";
        } else {
            action = config.getCustomBroadCast();
        }
        Intent intent = new Intent(action);
        // Limits delivery to receivers in this app's own package.
        intent.setPackage(service.getPackageName());
        intent.putExtra("FILE_PATH", file.getAbsolutePath());
        service.sendBroadcast(intent);
        service.downloading.countDown();
        service.stopSelf();
    }

    final FileDownloadService service;
    final DownloadConfig config;
    final File file;
}
