/*
 * Tests the activity detail page. Before each test, a creator (王五) and a joiner (赵六) are
 * registered, and the creator publishes 打篮球 with two uploaded images; each test then opens it from
 * the first feed row as one of them. Changes made on the server after the page is open show only
 * after a pull on the list. The last test skips the screen and binds a hand-up row from JSON into
 * HandUpAdapter directly.
 */
package com.lorvizo.jushou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dd.CircularProgressButton;
import com.google.gson.Gson;
import com.lorvizo.jushou.adapter.HandUpAdapter;
import com.lorvizo.jushou.entity.ActDetailEntity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

public class DetailJobsTest extends JobTest {
    /**
     * Each holds {id, token, ry_token} from `Backend.user`.
     */
    String[] creator, joiner;

    /** Creates an activity with the usual fields; more name/value pairs are added or override. */
    static void act(Backend backend, String token, String name, String... more) throws Exception {
        // `more` is appended after these defaults, so its pairs are sent after the default pairs
        // in the same multipart body.
        ArrayList<String> p = new ArrayList<>(Arrays.asList("name", name, "activity_type", "1", "pay_method", "1",
                "activity_site", "体育馆", "activity_time", "2030-01-01 10:00", "need_number_of_boy", "3", "remark", "带上球鞋"));
        p.addAll(Arrays.asList(more));
        backend.call(token, "activity/create", p.toArray(new String[0]));
    }

    @Before
    public void creatorAndJoiner() throws Exception {
        creator = backend.user("13800000010", "王五", "110101199003071233");
        joiner = backend.user("13800000011", "赵六", "110101199003071241");
        // `upload()` uses `creator`'s token, so `creator` must be assigned first. Its two subpaths
        // go out as two `image_subpaths[]` fields, which gives the banner two pages.
        act(backend, creator[1], "打篮球", "image_subpaths[]", upload(), "image_subpaths[]", upload());
    }

    private String upload() throws Exception {
        // Uploads a small PNG part under the creator's token and returns the `data.subpath` the
        // server answers with.
        return backend.call(creator[1], "images/upload", "photo", "@a.png").getJSONObject("data").getString("subpath");
    }

    private void open(String[] user) {
        launchAs(user);
        // The feed holds one activity, so row 0 opens 打篮球.
        phone.item("@id/listView", 0);
    }

    /**
     * Colour of the first ForegroundColorSpan that covers the character at `at`; it throws if the
     * text is not Spanned or no span covers it. For example, on "王五：好", index 0 reads the name's
     * colour and index 2 the message's.
     */
    private int color(CharSequence text, int at) {
        return ((Spanned) text).getSpans(at, at + 1, ForegroundColorSpan.class)[0].getForegroundColor();
    }

    @Test
    public void detailShowsImagesRemarkHandsAndReloads() throws Exception {
        open(joiner);
        assertShows("带上球鞋");
        TextView remark = (TextView) phone.find("@id/expand_text_view");
        // Tapping the expandable remark lifts its line limit to Integer.MAX_VALUE.
        phone.tap("@id/expand_text_view");
        assertEquals(Integer.MAX_VALUE, remark.getMaxLines());
        assertEquals(0xff00cdae, color(((TextView) phone.find("0人举手")).getText(), 0));
        View banner = phone.find("@id/convenientBanner");
        // Drags from 80% of the banner's width 200 px to the left, waits, then taps the centre and
        // settles. The inner ViewPager should then be on page 1, the second image.
        phone.touch(banner, 0.8f, 0.5f, -200, 0);
        phone.waitMs(500);
        phone.touch(banner, 0.5f, 0.5f, 0, 0);
        phone.settle();
        assertEquals(1, ((ViewPager) phone.find("@id/view_pager")).getCurrentItem());
        phone.back();
        // The server-side join shows only after pulling: the `true` pull updates the count to
        // 1人举手, and the `false` pull reveals the join message.
        backend.call(joiner[1], "activity/1/join", "message", "我要参加");
        phone.pull("@id/listView", true);
        assertShows("1人举手");
        phone.pull("@id/listView", false);
        assertShows("我要参加");
    }

    @Test
    public void joinAsksMessageAndCancels() {
        open(joiner);
        // Sending with no text only shows a toast. With text, the success dialog appears; after
        // it, the button reads 已报名. Cancelling through the confirm dialog restores 举手报名.
        phone.tap("举手报名");
        phone.tap("发送");
        assertShows("toast: 输入报名信息");
        phone.type("@id/commEdt", "我要参加");
        phone.tap("发送");
        assertShows("恭喜你报名成功");
        phone.tap("知道了");
        assertShows("已报名");
        phone.tap("取消报名");
        phone.tap("确定");
        assertShows("toast: 取消报名成功");
        assertShows("举手报名");
    }

    @Test
    public void reportSendsInform() {
        open(joiner);
        phone.tap("举报");
        assertShows("是否确认举报该信息");
        phone.tap("确定");
        assertShows("toast: 举报成功，我们会尽快处理");
    }

    @Test
    public void creatorSelectsAndReplies() throws Exception {
        // The joiner joins before the creator opens the page, so there is a hand-up row to act on,
        // and the creator gets no join button. 选择 and 已选中 toggle, with a 1600 ms wait before each
        // following tap. An empty reply only toasts. Afterwards the joiner sees 已选中.
        backend.call(joiner[1], "activity/1/join", "message", "我要参加");
        open(creator);
        assertNotShown("举手报名");
        phone.pull("@id/listView", false);
        phone.tap("选择");
        phone.waitMs(1600);
        phone.tap("已选中");
        assertShows("选择");
        phone.tap("选择");
        phone.waitMs(1600);
        phone.tap("回复");
        phone.tap("发送");
        assertShows("toast: 输入回复内容");
        phone.type("@id/commEdt", "欢迎");
        phone.tap("发送");
        assertShows("王五：欢迎");
        open(joiner);
        assertEquals("已选中", ((TextView) phone.find("@id/signedTv")).getText().toString());
    }

    @Test
    public void creatorEditsChatsAndCancels() {
        open(creator);
        // 群聊 opens the group conversation. 修改 opens the edit form filled with the name. Cancelling
        // returns to JuShouAct with an empty feed.
        phone.tap("群聊");
        assertShows("ConversationAct");
        phone.back();
        phone.tap("修改");
        assertShows("修改活动");
        assertShows("[打篮球]");
        phone.back();
        phone.tap("取消活动");
        phone.tap("确定");
        assertShows("JuShouAct");
        assertShows("暂无数据");
    }

    @Test
    public void shareShowsWeChatTargets() {
        open(joiner);
        phone.tap("@id/action_bar_image_btn");
        assertShows("微信朋友圈");
        phone.tap("微信");
        // The test expects the 微信 tap to toast text that contains the title and the /share/1 link.
        assertTrue(phone.toast().contains("打篮球") && phone.toast().contains("/share/1"));
    }

    @Test
    public void joinStatusBranches() throws Exception {
        open(joiner);
        // Each server change is followed by a refresh. Joining shows 取消报名 and 已报名; selecting shows
        // 已选中; cancelling shows 活动已结束 in place of 已选中, and tapping it opens no dialog.
        backend.call(joiner[1], "activity/1/join", "message", "我要参加");
        phone.pull("@id/listView", true);
        assertShows("取消报名");
        assertShows("已报名");
        backend.call(creator[1], "activity/join/1/select");
        phone.pull("@id/listView", true);
        assertShows("已选中");
        backend.call(creator[1], "activity/1/cancel");
        phone.pull("@id/listView", true);
        assertShows("活动已结束");
        assertNotShown("已选中");
        phone.tap("活动已结束");
        assertNotShown("== dialog");
    }

    @Test
    public void handUpRowsShowSelectToCreatorOnlyAndComments() {
        // Gson's default reader accepts these single quotes. Status "2" with `can_comment` true;
        // the second comment's creater has no showname.
        ActDetailEntity.Obj hand = new Gson().fromJson("{'creater':{'showname':'赵六'},'message':'我要参加','status':'2',"
                + "'can_comment':true,'comments':[{'creater':{'showname':'王五'},'message':'好'},{'creater':{},'message':'嗯'}]}",
                ActDetailEntity.Obj.class);
        HandUpAdapter adapter = new HandUpAdapter(RuntimeEnvironment.getApplication());
        adapter.updata(new ArrayList<>(Arrays.asList(hand)));
        View row = adapter.getView(0, null, null);
        CircularProgressButton choice = row.findViewById(R.id.choiceTv);
        // As a non-creator the choice button is gone while the comment button shows. The named
        // comment's name is teal and its message grey; the unnamed comment is plain grey text.
        assertEquals(View.GONE, choice.getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.commBtn).getVisibility());
        ViewGroup comments = row.findViewById(R.id.commLly);
        TextView named = (TextView) comments.getChildAt(0), plain = (TextView) comments.getChildAt(1);
        assertEquals("王五：好", named.getText().toString());
        assertEquals(0xff00cdae, color(named.getText(), 0));
        assertEquals(0xff858585, color(named.getText(), 2));
        assertEquals("嗯", plain.getText().toString());
        assertEquals(0xff858585, plain.getCurrentTextColor());
        adapter.setIsCreater(true);
        // Passing `row` back as the convertView rebinds the same views, so `choice` still points
        // at the rebound button. Status "2" gives progress 100, and status "1" gives 0.
        adapter.getView(0, row, null);
        assertEquals(View.VISIBLE, choice.getVisibility());
        assertEquals(100, choice.getProgress());
        hand.status = "1";
        adapter.getView(0, row, null);
        assertEquals(0, choice.getProgress());
    }
}
