/*
 * Covers the 我的 tab: each test seeds 张三's data through backend calls, opens the tab as 张三, acts on
 * the phone and then checks the screen or reads the saved state back through my. It checks the
 * summary, profile editing with a camera photo, the day-grouped album with paging, upload and
 * delete, and clearing the image caches.
 */
package com.lorvizo.jushou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.widget.ExpandableListView;

import com.lorvizo.jushou.entity.PhotoListEntity2;
import com.lorvizo.jushou.util.BitmapUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

import java.io.File;

public class MineJobsTest extends JobTest {
    private String[] me;

    @Before
    public void makeMe() throws Exception {
        me = backend.user("1", "张三", "110101199003071233");
    }

    /** Logs in 张三 and opens the 我的 tab. */
    private void mineTab() {
        launchAs(me);
        phone.tap("我的");
    }

    /**
     * Returns the data object of a call made with 张三's credential, used to read saved state back.
     */
    private JSONObject my(String path) throws Exception {
        return backend.call(me[1], path).getJSONObject("data");
    }

    @Test
    public void mineSummary() throws Exception {
        String[] li = backend.user("2", "李四", "110101199003071233");
        // 李四 makes activity 1, 张三 joins it and 李四 selects that join, which the summary must report
        // as 1条已被选中.
        backend.call(li[1], "activity/create", "activity_type", "1", "name", "篮球", "pay_method", "1", "activity_site", "体育馆");
        backend.call(me[1], "activity/1/join", "message", "我来");
        backend.call(li[1], "activity/join/1/select");
        mineTab();
        assertShows("张三");
        assertShows("举手号：" + me[0]);
        assertShows("1条已被选中");
    }

    @Test
    public void editInfo() throws Exception {
        // Kept so the check after saving can prove the camera photo replaced the head image.
        String head = my("user/my").getString("head_img");
        mineTab();
        phone.tap("编辑资料");
        phone.type("@id/signatureEdt", "爱打球");
        phone.tap("@id/hometownEdt");
        phone.tap("浙江");
        phone.tap("杭州");
        phone.tap("@id/headIv");
        phone.tap("拍照");
        phone.camera(new File("src/main/res/mipmap-mdpi/p1.png"));
        phone.tap("保存");
        JSONObject my = my("user/my");
        assertEquals("爱打球", my.getString("signature"));
        assertEquals("浙江 杭州", my.getString("hometown"));
        assertNotEquals(head, my.getString("head_img"));
        phone.tap("编辑资料");
        assertShows("[爱打球]");
        assertShows("[浙江 杭州]");
    }

    @Test
    public void album() throws Exception {
        // twelve photos over eleven days, the two newest on one day: two pages of days
        for (int i = 0; i < 12; i++) {
            // Every upload but the last first moves the server clock back a day, so the twelve
            // photos fall on eleven days.
            if (i != 11) phone.server.shiftClock(-86400);
            backend.call(me[1], "user/imgs", "photo", "@p.png");
        }
        mineTab();
        phone.tap("我的相册");
        ExpandableListView list = (ExpandableListView) phone.find("@id/expand_list");
        // The first page holds ten day groups; the eleventh only arrives after the pull at the
        // end.
        assertEquals(10, list.getExpandableListAdapter().getGroupCount());
        assertTrue(list.isGroupExpanded(9));
        // iv1 is the second cell of a row, so the viewer opens on item 1.
        phone.tap("@id/iv1");
        assertEquals(1, ((ViewPager) phone.find("@id/view_pager")).getCurrentItem());
        phone.back();
        phone.tap("上传照片");
        phone.tap("从相册选择");
        phone.pick(new File("src/main/res/mipmap-mdpi/c1.png"));
        assertEquals("13", my("user/imgs").getJSONArray("objs").getJSONObject(0).getString("id"));
        // The new upload, id 13, must top both the server list and group 0 of the adapter.
        assertEquals("13", ((PhotoListEntity2.PhotoEntity2) list.getExpandableListAdapter().getGroup(0)).imgs.get(0).id);
        assertNotShown("<删除>");
        // Delete marks appear only after the action-bar button switches to edit mode.
        phone.tap("@id/action_bar_image_btn");
        assertShows("<删除>");
        phone.tap("@id/delIv");
        assertEquals("12", my("user/imgs").getJSONArray("objs").getJSONObject(0).getString("id"));
        phone.pull("@id/expand_list", false);
        assertEquals(11, list.getExpandableListAdapter().getGroupCount());
    }

    @Test
    public void settings() throws Exception {
        mineTab();
        phone.tap("设置");
        // One file each in the Picasso disk cache and the app's image cache; both must be gone
        // after clearing.
        File[] caches = {new File(phone.top().getCacheDir(), "picasso-cache/a"), new File(BitmapUtils.getImageCacheDir(), "b")};
        for (File f : caches) {
            f.getParentFile().mkdirs();
            f.createNewFile();
        }
        phone.tap("清除图片缓存");
        assertEquals("已清理图片缓存", phone.toast());
        assertFalse(caches[0].exists() || caches[1].exists());
        phone.tap("意见反馈");
        assertShows("请输入您的意见");
    }
}
