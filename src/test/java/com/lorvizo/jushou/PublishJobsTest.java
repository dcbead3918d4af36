/*
 * Covers publishing and managing activities as 王五: filling the publish form, the order in which
 * fields are checked, the people label, failed config and upload, editing a prefilled activity,
 * the lists under 我的, and the state text and buttons of ActListAdapterMine rows. Tests driven
 * through the phone check the screen or read the saved activity back from the backend; the last
 * test builds rows from Gson entities without the phone.
 */
package com.lorvizo.jushou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lorvizo.jushou.adapter.ActListAdapterMine;
import com.lorvizo.jushou.entity.ActEntity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class PublishJobsTest extends JobTest {
    String[] me;

    @Before
    public void user() throws Exception {
        me = backend.user("13800000010", "王五", "110101199003071233");
    }

    private String text(String id) {
        return ((TextView) phone.find(id)).getText().toString();
    }

    /**
     * Opens the people dialog and sets the pickers beside the 男 label: children 0 and 2 of its row
     * take the boys and girls counts before confirming.
     */
    private void people(int boys, int girls) {
        phone.tap("@id/popleNumEdt");
        ViewGroup row = (ViewGroup) phone.find("男").getParent();
        ((NumberPicker) row.getChildAt(0)).setValue(boys);
        ((NumberPicker) row.getChildAt(2)).setValue(girls);
        phone.tap("确定");
    }

    @Test
    public void publishFromPlusTab() throws Exception {
        launchAs(me);
        phone.tap("+");
        assertShows("吃饭");
        phone.tap("电影");
        phone.type("@id/titleEdt", "看电影");
        people(2, 1);
        // Confirming the pay dialog untouched keeps its default, which is later read back as 我请客.
        phone.tap("@id/payMethodEdt");
        phone.tap("确定");
        phone.tap("@id/timeBtn");
        phone.tap("确定");
        assertTrue(text("@id/timeBtn").matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
        phone.tap("@id/locationBtn");
        // Tapping the map lists places; row 1 is chosen and its title kept for the final check.
        phone.tap("@id/map");
        phone.item("@id/list0", 1);
        String place = text("@id/title");
        phone.tap("确定");
        phone.type("@id/markEdt", "周末去");
        // A camera photo is added, viewed and deleted, then a gallery photo is added, so exactly
        // one image should be saved.
        phone.tap("@id/iv");
        phone.tap("拍照");
        phone.camera(new File("src/main/res/mipmap-mdpi/noface.png"));
        phone.tap("@id/iv");
        assertShows("PhotoViewerAct");
        phone.back();
        phone.tap("@id/delIv");
        phone.tap("@id/iv");
        phone.tap("从相册选择");
        phone.pick(new File("src/main/res/mipmap-mdpi/p1.png"));
        assertShows("<删除>");
        phone.tap("发布");
        assertShows("我发布的活动");
        assertShows("看电影");
        JSONObject act = backend.call(me[1], "activity/1/detail").getJSONObject("data");
        // One string joins type, boys, girls, pay, site, remark and image count, so a mismatch
        // prints every field at once.
        assertEquals("电影 2 1 我请客 " + place + " 周末去 1", act.getJSONObject("activity_type").getString("name") + " "
                + act.getString("need_number_of_boy") + " " + act.getString("need_number_of_girl") + " "
                + act.getJSONObject("pay_method").getString("name") + " " + act.getString("activity_site") + " "
                + act.getString("remark") + " " + act.getJSONArray("images").length());
    }

    @Test
    public void failedConfigAndUploadAreToasted() {
        launchAs(me);
        phone.tap("@id/action_bar_image_btn");
        // Clearing the cached config makes the type button fetch it again, and stopping the server
        // makes that fetch and the later upload fail.
        JuShouAct.actConfig = null;
        phone.server.stop();
        phone.tap("@id/typeBtn");
        assertNotNull(phone.toast());
        phone.back();
        // Reset so the next toast checked comes from the upload.
        ShadowToast.reset();
        phone.tap("@id/iv");
        phone.tap("从相册选择");
        phone.pick(new File("src/main/res/mipmap-mdpi/p1.png"));
        assertNotNull(phone.toast());
        // The flow layout still has a single child, so the failed upload added no photo.
        assertEquals(1, ((ViewGroup) phone.find("@id/flowLayout")).getChildCount());
    }

    @Test
    public void publishChecksFieldsInOrder() {
        launchAs(me);
        phone.tap("@id/action_bar_image_btn");
        // Each tap of 发布 stops at the first empty field, in the order type, title, people, pay,
        // place.
        phone.tap("发布");
        assertShows("toast: 选择活动类型");
        phone.tap("@id/typeBtn");
        phone.tap("吃饭");
        phone.tap("发布");
        assertShows("toast: 输入标题");
        phone.type("@id/titleEdt", "吃饭");
        phone.tap("发布");
        assertShows("toast: 选择邀请人数");
        // Zero boys and zero girls still count as a choice, moving the check on to the pay field.
        people(0, 0);
        phone.tap("发布");
        assertShows("toast: 选择费用");
        phone.tap("@id/payMethodEdt");
        phone.tap("确定");
        phone.tap("发布");
        assertShows("toast: 选择活动地点");
    }

    @Test
    public void peopleLabelLeavesOutZeroSides() {
        launchAs(me);
        phone.tap("@id/action_bar_image_btn");
        people(2, 0);
        // A side with zero people is left out of the label, and two zero sides leave it empty.
        assertEquals("2位男生", text("@id/popleNumEdt"));
        people(0, 3);
        assertEquals("3位女生", text("@id/popleNumEdt"));
        people(3, 3);
        assertEquals("3位男生, 3位女生", text("@id/popleNumEdt"));
        people(0, 0);
        assertEquals("", text("@id/popleNumEdt"));
    }

    @Test
    public void editPrefillsAndSaves() throws Exception {
        String image = backend.call(me[1], "images/upload", "photo", "@a.png").getJSONObject("data").getString("subpath");
        // Creates 王五's activity with two girls and the uploaded image, which the edit form must
        // show among its prefilled values.
        DetailJobsTest.act(backend, me[1], "打篮球", "need_number_of_girl", "2", "image_subpaths[]", image);
        launchAs(me);
        phone.item("@id/listView", 0);
        phone.tap("修改");
        assertShows("修改活动");
        for (String s : new String[]{"[运动]", "[打篮球]", "[3位男生, 2位女生]", "[AA制]", "[2030-01-01 10:00]", "[体育馆]", "[带上球鞋]", "<删除>"})
            assertShows(s);
        phone.type("@id/titleEdt", "打排球");
        phone.tap("修改");
        assertShows("活动详情");
        assertShows("打排球");
    }

    @Test
    public void myActivitiesChatEditAndDelete() throws Exception {
        // 王五 makes activity 1 and 赵六 makes activity 2, which 王五 joins, giving one entry under each
        // of 我发布的 and 我报名的.
        String[] other = backend.user("13800000011", "赵六", "110101199003071241");
        DetailJobsTest.act(backend, me[1], "打篮球");
        DetailJobsTest.act(backend, other[1], "看电影");
        backend.call(me[1], "activity/2/join", "message", "我要参加");
        launchAs(me);
        phone.tap("我的");
        phone.tap("我报名的");
        assertShows("看电影");
        assertShows("(1人报名)");
        phone.tap("群聊");
        assertShows("ConversationAct");
        phone.back();
        phone.back();
        phone.tap("我发布的");
        assertShows("报名中 (0人报名)");
        phone.tap("修改");
        assertShows("修改活动");
        phone.back();
        phone.tap("取消活动");
        phone.tap("确定");
        assertNotShown("打篮球");
    }

    @Test
    public void mineRowsShowStateAndButtons() {
        Gson gson = new Gson();
        ActListAdapterMine adapter = new ActListAdapterMine(RuntimeEnvironment.getApplication());
        // Gson reads the single-quoted JSON leniently; one entity sets only can_update and the
        // other only can_cancel.
        adapter.addList(new ArrayList<>(Arrays.asList(
                gson.fromJson("{'can_update':true,'hand_uped_number':'2'}", ActEntity.class),
                gson.fromJson("{'can_cancel':true,'hand_uped_number':'0'}", ActEntity.class))));
        View ended = adapter.getView(0, null, null), open = adapter.getView(1, null, null);
        // can_update gives the 已结束 state with the edit button and no delete, while can_cancel
        // gives 报名中 with delete and no edit.
        assertEquals("已结束 (2人报名)", ((TextView) ended.findViewById(R.id.stateTv)).getText().toString());
        assertEquals("报名中 (0人报名)", ((TextView) open.findViewById(R.id.stateTv)).getText().toString());
        assertEquals(View.VISIBLE, ended.findViewById(R.id.btn_edt).getVisibility());
        assertEquals(View.GONE, ended.findViewById(R.id.btn_del).getVisibility());
        assertEquals(View.GONE, open.findViewById(R.id.btn_edt).getVisibility());
        assertEquals(View.VISIBLE, open.findViewById(R.id.btn_del).getVisibility());
    }
}
