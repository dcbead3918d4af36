/*
 * Drives the friend screens end to end: tests seed users, requests and friendships through backend
 * calls, log in as 张三 by way of the 好友 tab, then tap through the phone and check the screen dump,
 * widget state or data read back from the backend. makeMe rebuilds me before each test, and it can
 * use backend because JUnit 4 runs the base class's @Before methods first.
 */
package com.lorvizo.jushou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.lorvizo.jushou.entity.UserEntity;

import org.junit.Before;
import org.junit.Test;

import java.util.HashSet;
import java.util.Set;

public class FriendJobsTest extends JobTest {
    /**
     * Array from Backend.user: element 0 is sent as the user_id in requests, element 1 is the
     * credential passed to backend.call, and launchAs also reads element 2.
     */
    private String[] me;

    @Before
    public void makeMe() throws Exception {
        me = user("1", "张三");
    }

    private String[] user(String phone, String name) throws Exception {
        return backend.user(phone, name, "110101199003071233");
    }

    /**
     * Sends a friend request from the given user to 张三.
     */
    private void request(String[] from) throws Exception {
        backend.call(from[1], "user/friend/add", "user_id", me[0]);
    }

    /**
     * A request followed by 张三's agreement, which names the requester by other[0].
     */
    private void befriend(String[] other) throws Exception {
        request(other);
        backend.call(me[1], "user/friend/agree", "user_id", other[0], "type", "3");
    }

    /** Logs in 张三 and opens the 好友 tab (by way of 我的: the 活动 tab has a 好友 filter of its own). */
    private void friendsTab() {
        launchAs(me);
        phone.tap("我的");
        phone.tap("好友");
    }

    /**
     * The (?s) flag lets the dots cross newlines, and the outer .* pads are needed because matches
     * must cover the whole dump, so the pieces only have to appear in this order somewhere.
     */
    private void assertOrder(String regex) {
        String screen = phone.show();
        assertTrue(screen, screen.matches("(?s).*" + regex + ".*"));
    }

    @Test
    public void friendList() throws Exception {
        befriend(user("2", "李四"));
        befriend(user("3", "安安"));
        // 王五 only requests, so the list and the 2/20 count hold just the two agreed friends while
        // one request stays pending.
        request(user("4", "王五"));
        friendsTab();
        // 安安 is filed under letter A and 李四 under L, each after its own letter header.
        assertOrder("letter A.*安安.*letter L.*李四");
        assertShows("好友数量(2/20)");
        assertEquals(2f, ((RoundCornerProgressBar) phone.find("@id/progress")).getProgress(), 0);
        assertEquals(View.VISIBLE, phone.top().findViewById(R.id.point).getVisibility());
        phone.tap("李四");
        assertShows("详情资料");
        assertShows("@id/nameTv 李四");
    }

    @Test
    public void searchAndAdd() throws Exception {
        String[] li = user("2", "李四");
        friendsTab();
        phone.tap("@id/action_bar_image_btn");
        phone.tap("搜索");
        assertEquals("请输入搜索关键字", phone.toast());
        phone.type("@id/keywordEdt", "李四");
        phone.tap("搜索");
        phone.item("@id/listView", 0);
        phone.tap("申请加为好友");
        assertShows("已经申请等待通过");
        assertEquals("2", backend.call(li[1], "user/" + me[0] + "/detail").getJSONObject("data").getString("is_friend"));
    }

    @Test
    public void newFriendsAgreeOrIgnore() throws Exception {
        request(user("2", "李四"));
        request(user("3", "王五"));
        friendsTab();
        phone.tap("新的朋友");
        // Each tap hits the first matching button, so 同意 goes to the top row and 忽略 to the row
        // still open; the later request, 王五, is listed first.
        phone.tap("同意");
        phone.tap("忽略");
        assertOrder("王五.*已同意.*李四.*已忽略");
        phone.back();
        assertShows("好友数量(1/20)");
        assertShows("王五");
        assertEquals(View.GONE, phone.top().findViewById(R.id.point).getVisibility());
    }

    @Test
    public void newFriendsPageWithoutRepeats() throws Exception {
        for (int i = 2; i <= 12; i++) request(user(String.valueOf(i), "用户" + i));
        friendsTab();
        phone.tap("新的朋友");
        phone.pull("@id/listView", false);
        ListView list = (ListView) phone.find("@id/listView");
        Set<String> ids = new HashSet<>();
        // The adapter wraps headers and footers, whose items are not UserEntity and are skipped;
        // the set drops repeated ids, so 11 ids and a wrapped count of 11 mean paging added each
        // of the eleven requesters once.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) instanceof UserEntity) ids.add(((UserEntity) list.getAdapter().getItem(i)).id);
        }
        assertEquals(11, ids.size());
        assertEquals(11, ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount());
    }

    @Test
    public void deleteBySwipe() throws Exception {
        befriend(user("2", "李四"));
        friendsTab();
        phone.pullLeft("李四");
        // A negative translation of the front layer means the swipe slid the row open to reveal
        // 删除.
        assertTrue(phone.find("@id/front").getTranslationX() < 0);
        phone.tap("删除");
        assertNotShown("李四");
        assertEquals(0, backend.call(me[1], "user/friend/list").getJSONObject("data").getJSONArray("objs").length());
    }

    @Test
    public void profile() throws Exception {
        String[] li = user("2", "李四");
        backend.call(li[1], "user/edit", "signature", "爱打球", "province_id", "32", "city_id", "3205");
        for (int i = 0; i < 5; i++) backend.call(li[1], "user/imgs", "photo", "@p.png");
        request(li);
        friendsTab();
        phone.tap("新的朋友");
        phone.item("@id/listView", 0);
        for (String s : new String[]{"李四", "个性签名:爱打球", "相册(5)", "数学", "2024级", "江苏 苏州", "handsUpIdTv " + li[0]}) {
            assertShows(s);
        }
        assertEquals(4, ((GridView) phone.find("@id/gridview")).getCount());
        phone.tap("@id/headIv");
        assertShows("PhotoViewerAct");
        phone.back();
        phone.item("@id/gridview", 0);
        // The trailing newline makes the title match 相册 exactly rather than as a prefix.
        assertShows("action_bar_title 相册\n");
        phone.back();
        phone.tap("举报");
        phone.tap("确定");
        assertEquals("举报成功，我们会尽快处理", phone.toast());
        phone.tap("同意加为好友");
        phone.tap("发消息");
        assertShows("ConversationAct");
        assertShows("李四");
    }
}
