/*
 * Tests the chat features end to end. Most tests build users, a friendship and an activity on the
 * server through `backend`, launch the app as one user with `launchAs`, feed IM pushes in through
 * `phone.push`, then drive the screen with taps. They check what is shown, what the RongIM client
 * reports and what was saved in the local database. Other tests skip the screen and call the app's
 * message handler, click listener, connect listener or group-info provider directly with
 * hand-built messages. `friends()` fills `me`, so it must run before any `launchAs(me)`.
 */
package com.lorvizo.jushou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.amap.api.maps.MapView;
import com.lidroid.xutils.DbUtils;
import com.lorvizo.jushou.db.IMGroup;
import com.lorvizo.jushou.db.IMUser;
import com.lorvizo.jushou.util.CacheStore;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.InformationNotificationMessage;
import io.rong.message.LocationMessage;
import io.rong.message.TextMessage;

public class ChatJobsTest extends JobTest {
    /**
     * {id, token, ry_token} from `Backend.user`; stays null until `friends()` runs.
     */
    String[] me;

    /** Me (张三, id 2) and 李四 (id 3) are friends; I raised a hand for 李四's 周末爬山 (group 1). */
    void friends() throws Exception {
        me = backend.user("13800000001", "张三", "110101199003071233");
        String[] li = backend.user("13800000002", "李四", "110101199003071233");
        backend.call(me[1], "user/friend/add", "user_id", li[0]);
        // The agree comes from 李四 and answers the add sent by 张三 just before, so the order of
        // these two calls matters.
        backend.call(li[1], "user/friend/agree", "user_id", me[0], "type", "3");
        // This is the only activity created, so the join below and the later tests refer to it as
        // activity 1 and its chat as group 1.
        backend.call(li[1], "activity/create", "activity_type", "1", "name", "周末爬山", "pay_method", "1",
                "activity_time", "2030-01-01", "activity_site", "香山");
        backend.call(me[1], "activity/1/join", "message", "我来");
    }

    /**
     * The IM client behind RongIM's singleton; tests read the current user id and conversations
     * from it.
     */
    static RongIMClient im() {
        return RongIM.getInstance().getRongIMClient();
    }

    /**
     * The app's local database, where IM users and groups are cached by id.
     */
    static DbUtils db() {
        return JuShouApp.getInstance().getDbUtils();
    }

    @Test
    public void connectFetchesATokenWhenTheImRefusesTheStoredOne() throws Exception {
        friends();
        // Overwrites the stored IM token, so the first connect is refused. The asserts then expect
        // a fresh token "rytoken:2" cached under "token", a connection as user "2", and group 1's
        // name saved locally.
        me[2] = "expired";
        launchAs(me);
        assertEquals("2", im().getCurrentUserId());
        assertEquals("rytoken:2", CacheStore.get("token"));
        assertEquals("周末爬山", db().findById(IMGroup.class, "1").getName());
    }

    @Test
    public void messageTabListsConversationsPinnedFirstWithNames() throws Exception {
        friends();
        launchAs(me);
        // Pushes arrive in the order system, private, group. The expected screen lists the system
        // conversation first, then group 周末爬山, then 李四. Each entry shows its name, its last text
        // and an unread count of 1.
        phone.push("{\"type\":\"system\",\"content\":\"有人举手\"}");
        phone.push("{\"sender\":\"3\",\"content\":\"你好\"}");
        phone.push("{\"type\":\"group\",\"target\":\"1\",\"sender\":\"3\",\"content\":\"大家好\"}");
        phone.tap("消息");
        String screen = phone.show();
        assertTrue(screen, screen.contains("系统消息\n  有人举手\n  1\n  周末爬山\n  大家好\n  1\n  李四\n  你好\n  1\n"));
        phone.tap("李四");
        assertShows("ConversationAct");
    }

    @Test
    public void pushesCountUnreadPinSystemAndStoreGroups() throws Exception {
        // A single user with no friends or activities; only the unread badge and local storage are
        // checked.
        launchAs(backend.user("13800000001", "张三", "110101199003071233"));
        phone.push("{\"sender\":\"3\",\"content\":\"你好\"}");
        // The badge sums across conversations: one private push gives 1, and the system push
        // raises it to 2.
        assertShows("@id/unreadTv 1");
        phone.push("{\"type\":\"system\",\"name\":\"系统消息\",\"portrait\":\"http://h/1.png\",\"content\":\"通知\"}");
        assertShows("@id/unreadTv 2");
        // The system conversation is expected at index 0 and pinned. The name from the push is
        // saved as user "1" both in the database and in RongIM's user info.
        assertTrue(im().getConversationList().get(0).isTop());
        assertEquals("系统消息", db().findById(IMUser.class, "1").getName());
        assertEquals("系统消息", RongIM.getInstance().getUserInfo("1").getName());
        // Group-info pushes: target 5 carries `extra.group` with an id and a name, so it is
        // stored. Target 6 has only a top-level id and no group object, so nothing is stored for
        // 6.
        phone.push("{\"type\":\"group\",\"target\":\"5\",\"kind\":\"info\",\"extra\":{\"group\":{\"id\":\"5\",\"name\":\"新群\"}}}");
        phone.push("{\"type\":\"group\",\"target\":\"6\",\"kind\":\"info\",\"extra\":{\"id\":\"6\"}}");
        assertEquals("新群", db().findById(IMGroup.class, "5").getName());
        assertEquals("新群", RongIM.getInstance().getGroupInfo("5").getName());
        assertNull(db().findById(IMGroup.class, "6"));
    }

    @Test
    public void conversationsOpenFromProfileActivityAndFeed() throws Exception {
        friends();
        launchAs(me);
        // Three ways into a conversation: the feed row's head image opens 李四's profile, where 发消息
        // opens a private chat; the 我报名的 list's IM button opens the activity's group chat; and the
        // feed's back icon opens the system conversation.
        phone.tap("@id/headIv");
        phone.tap("发消息");
        phone.type("rc_input", "你好呀");
        phone.tap("rc_send");
        assertShows("张三\n  你好呀");
        phone.back();
        phone.back();
        phone.tap("我的");
        phone.tap("我报名的");
        phone.tap("@id/btn_im");
        assertShows("@id/action_bar_title 周末爬山");
        // Opening group 1 is expected to have cached the other member, 李四 (id 3), in the database.
        assertEquals("李四", db().findById(IMUser.class, "3").getName());
        phone.back();
        phone.back();
        phone.tap("活动");
        phone.tap("@id/action_bar_image_back");
        assertShows("@id/action_bar_title 系统消息");
    }

    @Test
    public void tapsInConversationsOpenProfilesActivitiesAndPlaces() throws Exception {
        friends();
        launchAs(me);
        // Sets up three conversations: group 1 with a message from 李四, a system message whose
        // extra names activity 1, and a private location message with coordinates.
        phone.push("{\"type\":\"group\",\"target\":\"1\",\"sender\":\"3\",\"name\":\"李四\",\"content\":\"大家好\"}");
        phone.push("{\"type\":\"system\",\"content\":\"有人举手\",\"extra\":{\"type\":1,\"id\":1}}");
        phone.push("{\"sender\":\"3\",\"kind\":\"location\",\"lat\":39.9998,\"lng\":116.3248,\"content\":\"学子便利店\"}");
        phone.tap("消息");
        phone.tap("周末爬山");
        // Tapping a sender's name inside the group opens that user's profile (详情资料); tapping the
        // system message opens the activity details.
        phone.tap("李四");
        assertShows("详情资料");
        phone.back();
        phone.back();
        phone.tap("系统消息");
        phone.tap("有人举手");
        assertShows("活动详情");
        phone.back();
        phone.back();
        phone.tap("李四");
        // The location row opens LocationAct in view-only mode. It shows the place name, has no
        // 发送位置 button, and has the map centred on the pushed longitude 116.3248, within 1e-9.
        phone.tap("[位置] 学子便利店");
        assertShows("LocationAct");
        assertShows("学子便利店");
        assertNotShown("发送位置");
        assertEquals(116.3248, ((MapView) phone.find("@id/map")).getMap().getCameraPosition().target.longitude, 1e-9);
    }

    @Test
    public void shareLocationSendsThePickedPlace() throws Exception {
        friends();
        launchAs(me);
        phone.push("{\"sender\":\"3\",\"content\":\"在哪\"}");
        phone.tap("消息");
        phone.tap("李四");
        // `rc_location` opens the place picker. Picking list item 1 should centre the map on
        // latitude 39.9998. After sending, the app's location callback is cleared. The last
        // message in the private chat with 3 must be a LocationMessage carrying 39.9998 and
        // 116.3248.
        phone.tap("rc_location");
        assertShows("学府路公交站");
        phone.item("@id/list0", 1);
        assertEquals(39.9998, ((MapView) phone.find("@id/map")).getMap().getCameraPosition().target.latitude, 1e-9);
        phone.tap("发送位置");
        assertShows("张三\n  [位置] 学子便利店");
        assertNull(JuShouApp.getInstance().getLocationCallback());
        List<Message> sent = im().getConversation(Conversation.ConversationType.PRIVATE, "3").getMessages();
        LocationMessage place = (LocationMessage) sent.get(sent.size() - 1).getContent();
        assertEquals("39.9998 116.3248", place.getLat() + " " + place.getLng());
    }

    /**
     * Builds a message in a conversation whose target and sender are both `sender`. The content
     * gets a user info named 某人 with an empty portrait Uri, and `extra` as given; null leaves no
     * extra.
     */
    static Message message(Conversation.ConversationType type, String sender, MessageContent content, String extra) {
        content.setUserInfo(new UserInfo(sender, "某人", Uri.parse("")));
        content.setExtra(extra);
        return new Message(type, sender, sender, content);
    }

    @Test
    public void messageHandlerStoresOnlySystemSendersAndGroupsWithAnId() throws Exception {
        launchAs(backend.user("13800000001", "张三", "110101199003071233"));
        Message system = message(Conversation.ConversationType.SYSTEM, "1", TextMessage.obtain("x"), null);
        system.getContent().setUserInfo(new UserInfo("1", "系统", null));
        // Feeds six inputs straight into the handler, each wrapped in an android.os.Message bundle
        // under key "msg": a private text; three group notices whose extra has no group id, is not
        // JSON, or is null; the system message; and a null message. None may throw. Afterwards
        // neither sender 3 nor a group with an empty id may be stored, and only system sender 1 is
        // saved, as 系统.
        for (Message m : new Message[]{message(Conversation.ConversationType.PRIVATE, "3", TextMessage.obtain("x"), null),
                message(Conversation.ConversationType.GROUP, "3", InformationNotificationMessage.obtain("x"), "{\"group\":{\"name\":\"无号\"}}"),
                message(Conversation.ConversationType.GROUP, "3", InformationNotificationMessage.obtain("x"), "不是JSON"),
                message(Conversation.ConversationType.GROUP, "3", InformationNotificationMessage.obtain("x"), null),
                system, null}) {
            android.os.Message msg = new android.os.Message();
            msg.setData(new Bundle());
            msg.getData().putParcelable("msg", m);
            JuShouApp.getInstance().messageHandler.handleMessage(msg);
        }
        assertNull(db().findById(IMUser.class, "3"));
        assertNull(db().findById(IMGroup.class, ""));
        assertEquals("系统", db().findById(IMUser.class, "1").getName());
    }

    @Test
    public void systemMessageExtrasOpenOnlyActivitiesAndProfiles() {
        // Each case pairs a system-message extra with the fragment expected to open, or null for
        // nothing. Type 2 with an id opens UserInfoFragment. Type 1 without an id, type 3,
        // non-JSON text and null open nothing. The started intent's "className" is compared with
        // its package stripped.
        ConversationClickListener l = new ConversationClickListener(JuShouApp.getInstance());
        String[][] cases = {{"{\"type\":2,\"id\":3}", "UserInfoFragment"}, {"{\"type\":1}", null}, {"{\"type\":3,\"id\":3}", null},
                {"不是JSON", null}, {null, null}};
        for (String[] c : cases) {
            l.onMessageClick(RuntimeEnvironment.getApplication(), null, message(Conversation.ConversationType.SYSTEM, "1", TextMessage.obtain("x"), c[0]));
            Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(c[0], c[1], opened == null ? null : opened.getStringExtra("className").replaceAll(".*\\.", ""));
        }
        // A private message whose extra names activity 1 is expected to start no activity.
        l.onMessageClick(RuntimeEnvironment.getApplication(), null, message(Conversation.ConversationType.PRIVATE, "3", TextMessage.obtain("x"), "{\"type\":1,\"id\":1}"));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void tokenRetriesStopAfterTokenRetryCount() {
        // The count is kept in an array so the anonymous subclass can increment it. With
        // `tokenRetryCount` set to 2, four refusals in a row must produce only 2 token requests.
        final int[] requests = {0};
        JuShouAct act = new JuShouAct() {
            @Override
            public void requestToken() {
                requests[0]++;
            }
        };
        act.tokenRetryCount = 2;
        ConnectListener listener = new ConnectListener(act);
        for (int i = 0; i < 4; i++) listener.onTokenIncorrect();
        assertEquals(2, requests[0]);
    }

    @Test
    public void groupInfoFallsBackToMyGroups() throws Exception {
        // Group 7 has a name and keeps it. Group 8 is stored with an empty name, and group 9 is
        // not stored at all; both are expected to fall back to the name 我的组群.
        db().saveOrUpdate(new IMGroup("7", "读书会", "http://h/7.png"));
        db().saveOrUpdate(new IMGroup("8", "", ""));
        GroupInfoProviderImpl provider = new GroupInfoProviderImpl(JuShouApp.getInstance());
        assertEquals("读书会", provider.getGroupInfo("7").getName());
        assertEquals("我的组群", provider.getGroupInfo("8").getName());
        assertEquals("我的组群", provider.getGroupInfo("9").getName());
    }
}
