package com.lorvizo.jushou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.lorvizo.jushou.crash.CrashHandler;
import com.lorvizo.jushou.fragment.WebFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;

public class WebJobsTest extends JobTest {

    /** Swipes the banner to its second page (the share page's http link) and taps it. */
    WebView openWebPage() {
        View banner = phone.find("@id/convenientBanner");
        phone.touch(banner, 0.9f, 0.5f, -banner.getWidth() * 3 / 4, 0);
        phone.waitMs(1000);
        phone.tap("@id/convenientBanner");
        return (WebView) phone.find("@id/wv");
    }

    String title() {
        return ((TextView) phone.find("@id/action_bar_title")).getText().toString();
    }

    @Test
    public void webPageLoadsGoesBackAndRoutesLinks() throws Exception {
        String[] u = backend.user("13800000001", "张三", "110101199003071233");
        backend.call(u[1], "activity/create", "name", "篮球", "activity_type", "1", "pay_method", "1",
                "activity_site", "体育中心");
        launchAs(u);
        WebView web = openWebPage();
        String url = phone.server.url() + "share/1", next = phone.server.url() + "share/2";
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        // The renderer's part: its history and the client's callbacks.
        shadowOf(web).pushEntryToHistory(url);
        WebViewClient client = shadowOf(web).getWebViewClient();
        client.onPageStarted(web, url, null);
        phone.settle();
        assertShows("加载中");
        client.onPageFinished(web, url);
        phone.settle();
        assertNotShown("加载中");
        assertEquals(web.getTitle(), title());
        assertFalse(client.shouldOverrideUrlLoading(web, next));
        shadowOf(web).pushEntryToHistory(next);
        client.onPageFinished(web, next);
        assertEquals(web.getTitle(), title());
        phone.tap("@id/action_bar_image_back");
        assertEquals(url, web.getUrl());
        phone.tap("@id/action_bar_image_back");
        assertShows("JuShouAct");

        web = openWebPage();
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "jushou://activity?id=1");
        phone.settle();
        assertShows("活动详情");
        phone.back();
        assertShows("JuShouAct");

        Bundle args = new Bundle();
        args.putString("className", WebFragment.class.getName());
        SubPageAct.start(phone.top(), args);
        phone.settle();
        assertShows("JuShouAct");
    }

    @Test
    public void crashWritesLogAndSaysSo() throws Exception {
        launch();
        assertEquals(CrashHandler.getInstance(), Thread.getDefaultUncaughtExceptionHandler());
        // uncaughtException does this, then waits for the toast and kills the process.
        Method handle = CrashHandler.class.getDeclaredMethod("handleException", Throwable.class);
        handle.setAccessible(true);
        handle.invoke(CrashHandler.getInstance(), new RuntimeException("boom", new IllegalStateException("why")));
        File[] logs = new File(Environment.getExternalStorageDirectory(), "hchc/log/CrashLog").listFiles();
        assertEquals(1, logs.length);
        assertTrue(logs[0].getName().matches("crash-\\d{4}(-\\d\\d){5}-\\d+\\.log"));
        String log = new String(Files.readAllBytes(logs[0].toPath()), "UTF-8");
        assertTrue(log.contains("RuntimeException: boom") && log.contains("Caused by: java.lang.IllegalStateException: why"));
        for (int i = 0; i < 100 && !"出错了".equals(ShadowToast.getTextOfLatestToast()); i++) Thread.sleep(20);
        assertEquals("出错了", ShadowToast.getTextOfLatestToast());
    }
}
