/*
 * Starts downloading a new app version when the update dialog's button is clicked.
 * FileDownloadService fetches updateEntity.url into the app's storage directory, shows a
 * notification with the launcher icon, and is given JuShouAct.ACTION_DOWNLOAD_COMPLETE as its
 * custom broadcast action.
 */
package com.lorvizo.jushou;

import android.content.DialogInterface;

import com.lorvizo.jushou.util.CacheStore;
import com.lorvizo.jushou.entity.UpdateEntity;

import opt.android.util.StorageUtils;
import opt.android.sdks.upgapp.DownloadConfig;
import opt.android.sdks.upgapp.FileDownloadService;

class DownloadClickListener implements DialogInterface.OnClickListener {
    final JuShouAct mainAct;
    final UpdateEntity updateEntity;

    DownloadClickListener(JuShouAct mainAct, UpdateEntity updateEntity) {
        this.mainAct = mainAct;
        this.updateEntity = updateEntity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String url = updateEntity.url;
        // The file is saved under the "lorvizo/download" storage directory, and the update url is
        // used as given.
        DownloadConfig config = new DownloadConfig(StorageUtils.getDir(mainAct, "lorvizo/download").getAbsolutePath(), url);
        config.setNotificationSmallIconResId(R.mipmap.ic_launcher);
        config.setNotificationTitle("举手新版本下载中...");
        config.setCustomBroadCast(JuShouAct.ACTION_DOWNLOAD_COMPLETE);
        FileDownloadService.startDownload(mainAct, config);
        // CacheStore is persisted only after the download has been handed to the service.
        CacheStore.persist(mainAct);
    }
}
