package com.lorvizo.jushou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.lorvizo.jushou.util.CacheStore;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;

public class UpdateJobsTest extends JobTest {

    void start(String newest, boolean force) throws Exception {
        phone.server.setNewestVersion(newest, force);
        launchAs(backend.user("13800000002", "李四", "110101199003071233"));
    }

    @Test
    public void sameVersionShowsNoDialog() throws Exception {
        start("1.0", false);
        assertShows("JuShouAct");
        assertNotShown("发现新版本");
    }

    @Test
    public void newerVersionCanBeIgnored() throws Exception {
        start("1.1", false);
        assertShows("新版本 1.1");
        phone.tap("忽略");
        assertEquals("1.1", CacheStore.get("IgnoredVersion"));
        launch();
        assertNotShown("发现新版本");
        phone.server.setNewestVersion("1.2", false);
        launch();
        assertShows("新版本 1.2");
    }

    @Test
    public void forcedUpdateClosesTheApp() throws Exception {
        start("1.1", true);
        phone.back();
        assertShows("需要更新后才能使用");
        phone.tap("退出");
        assertNull(phone.top());
    }

    @Test
    public void downloadOpensTheInstaller() throws Exception {
        start("1.1", false);
        phone.tap("下载");
        Intent install = phone.outside.get(0).intent();
        assertEquals(Intent.ACTION_VIEW + " application/vnd.android.package-archive", install.getAction() + " " + install.getType());
        File apk = new File(install.getData().getPath());
        assertTrue(apk.getPath().endsWith("lorvizo/download/jushou-1.1.apk"));
        assertEquals("JuShou 1.1", new String(Files.readAllBytes(apk.toPath()), "UTF-8"));
    }

    @Test
    public void failedDownloadClearsItsNotificationAndSaysSo() throws Exception {
        start("1.1", false);
        phone.server.stop();
        phone.tap("下载");
        assertNotNull(phone.toast());
        assertEquals(0, shadowOf((NotificationManager) phone.top().getSystemService(Context.NOTIFICATION_SERVICE)).size());
        assertTrue(phone.outside.isEmpty());
    }
}
