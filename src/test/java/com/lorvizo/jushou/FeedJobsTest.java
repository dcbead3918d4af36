/*
 * Tests the activity feed screen. Users and activities are created on the server first, then the
 * app is launched as another user to check row text, paging, the friends toggle, sorting, the
 * filter dialog, the banners and taps into other pages. `rows()` counts entries in the adapter
 * under the ListView's header wrapper, and `first()` reads the `titleTv` the tests treat as the
 * top row's title.
 */
package com.lorvizo.jushou;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvizo.jushou.entity.ActConfigEntity;
import com.lorvizo.jushou.util.CacheStore;

import org.junit.Test;

public class FeedJobsTest extends JobTest {
    /**
     * The id numbers passed when registering men and women, respectively.
     */
    static final String MAN = "110101199003071233", WOMAN = "110101199003071241";

    String[] user(int n, String name, String id) throws Exception {
        // The phone is "1380000000" plus n, so each n gives a distinct user.
        return backend.user("1380000000" + n, name, id);
    }

    /**
     * Every activity has the same time and site and asks for 2 boys and 1 girl, which is why rows
     * read 约2位男生，约1位女生.
     */
    void act(String[] u, String name, String type, String pay) throws Exception {
        backend.call(u[1], "activity/create", "name", name, "activity_type", type, "pay_method", pay,
                "activity_time", "2025-06-01 10:00", "activity_site", "体育中心", "need_number_of_boy", "2",
                "need_number_of_girl", "1");
    }

    int rows() {
        // `getWrappedAdapter` drops the header and footer wrapper, so only activity entries are
        // counted.
        return ((HeaderViewListAdapter) ((ListView) phone.find("@id/listView")).getAdapter()).getWrappedAdapter().getCount();
    }

    String first() {
        return ((TextView) phone.find("@id/titleTv")).getText().toString();
    }

    @Test
    public void feedListsRefreshesAndPages() throws Exception {
        String[] a = user(1, "张三", MAN);
        // Worked paging: 11 activities give a first page of 10 rows, with 活动11 shown. Adding 活动12
        // and refreshing puts it at the top. Loading more then adds 活动2 and 活动1, for 12 rows.
        for (int i = 1; i <= 11; i++) act(a, "活动" + i, "1", "1");
        // The school is cached before launch, so the title reads 活动(北京大学).
        CacheStore.put("school", "北京大学");
        launchAs(user(2, "李四", WOMAN));
        assertShows("活动(北京大学)");
        for (String s : new String[]{"张三", "发布于 ", "活动11", "2025-06-01 10:00", "体育中心", "约2位男生，约1位女生", "AA制", "人举手"}) {
            assertShows(s);
        }
        assertEquals(10, rows());
        act(a, "活动12", "1", "1");
        phone.pull("@id/listView", true);
        assertEquals("活动12", first());
        phone.pull("@id/listView", false);
        assertEquals(12, rows());
    }

    @Test
    public void friendsToggle() throws Exception {
        String[] a = user(1, "张三", MAN), b = user(2, "王五", MAN), me = user(3, "李四", WOMAN);
        act(a, "张三的活动", "1", "1");
        act(b, "王五的活动", "1", "1");
        // Only `a` and `me` add each other. `radio1` should show only 张三's activity, and `radio0`
        // brings back 王五's.
        backend.call(a[1], "user/friend/add", "user_id", me[0]);
        backend.call(me[1], "user/friend/add", "user_id", a[0]);
        launchAs(me);
        phone.tap("@id/radio1");
        assertShows("张三的活动");
        assertNotShown("王五的活动");
        phone.tap("@id/radio0");
        assertShows("王五的活动");
    }

    @Test
    public void sortNewestOrMostHands() throws Exception {
        String[] a = user(1, "张三", MAN), b = user(2, "王五", MAN);
        // 热门 is created first and gets the only hand-up. Newest-first order puts 冷门 on top; 最热
        // puts 热门 on top.
        act(a, "热门", "1", "1");
        act(a, "冷门", "1", "1");
        backend.call(b[1], "activity/1/join", "message", "我来");
        launchAs(user(3, "李四", WOMAN));
        assertEquals("冷门", first());
        phone.tap("@id/hotBtn");
        phone.tap("最热活动");
        assertShows("最热");
        assertEquals("热门", first());
        phone.tap("@id/hotBtn");
        phone.tap("最新活动");
        assertShows("最新");
        assertEquals("冷门", first());
    }

    @Test
    public void filterByTypeGenderPay() throws Exception {
        act(user(1, "张三", MAN), "篮球", "1", "1");
        act(user(2, "王芳", WOMAN), "聚餐", "2", "2");
        launchAs(user(3, "李四", WOMAN));
        ActConfigEntity config = JuShouAct.actConfig;
        // Opens the filter once with `JuShouAct.actConfig` cleared and closes it, then restores
        // the config before the real filtering.
        JuShouAct.actConfig = null;
        phone.tap("@id/filterBtn");
        phone.back();
        JuShouAct.actConfig = config;
        phone.tap("@id/filterBtn");
        // 吃饭 keeps only 聚餐. 不限 plus 男 keeps only 篮球. Adding 我请客 on top leaves no rows.
        phone.tap("吃饭");
        phone.tap("确定");
        assertShows("聚餐");
        assertNotShown("篮球");
        phone.tap("@id/filterBtn");
        phone.tap("不限");
        phone.tap("男");
        phone.tap("确定");
        assertShows("篮球");
        assertNotShown("聚餐");
        phone.tap("@id/filterBtn");
        phone.tap("我请客");
        phone.tap("确定");
        assertShows("暂无数据");
    }

    @Test
    public void bannersTurnAndOpenLinks() throws Exception {
        act(user(1, "张三", MAN), "篮球", "1", "1");
        launchAs(user(2, "李四", WOMAN));
        phone.tap("@id/convenientBanner");
        assertShows("活动详情");
        assertShows("篮球");
        phone.back();
        // The first tap opens the activity. After 6000 ms the banner has turned, and the tap
        // should load the server URL plus share/1 in the web view.
        phone.waitMs(6000);
        phone.tap("@id/convenientBanner");
        assertEquals(phone.server.url() + "share/1", shadowOf((WebView) phone.find("@id/wv")).getLastLoadedUrl());
    }

    @Test
    public void tapsOpenDetailProfileMessagesPublish() throws Exception {
        act(user(1, "张三", MAN), "篮球", "1", "1");
        launchAs(user(2, "李四", WOMAN));
        phone.item("@id/listView", 0);
        assertShows("活动详情");
        phone.back();
        phone.tap("@id/headIv");
        assertShows("详情资料");
        assertShows("张三");
        phone.back();
        phone.tap("@id/action_bar_image_back");
        assertShows("系统消息");
        phone.back();
        phone.tap("@id/action_bar_image_btn");
        assertShows("发布活动");
    }
}
