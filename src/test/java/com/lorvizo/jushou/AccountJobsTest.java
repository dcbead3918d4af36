/*
 * Drives account flows end to end through launch, launchAs, phone and backend, which come from
 * JobTest. phone acts on the UI by visible text or @id, backend creates users and answers API
 * calls, and launch or launchAs starts the app without or with a login. The flows cover first
 * start, registration, login, logout and the screen each session state leads to. The last tests
 * feed canned response bodies straight to ApiCallback and EntityParser.
 */
package com.lorvizo.jushou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lidroid.xutils.http.ResponseInfo;
import com.lorvizo.jushou.api.ApiCallback;
import com.lorvizo.jushou.api.EntityParser;
import com.lorvizo.jushou.entity.BaseEntity;
import com.lorvizo.jushou.entity.FriendArrayEntity;
import com.lorvizo.jushou.entity.LoginEntity;
import com.lorvizo.jushou.util.CacheStore;
import com.lorvizo.jushou.util.NumberUtils;

import org.json.JSONObject;
import org.junit.Test;

import java.io.File;
import java.util.Calendar;

public class AccountJobsTest extends JobTest {
    /**
     * Passes the ID check: the weighted sum of the first 17 digits is 174, 174 % 11 is 9, and
     * position 9 of CHECKS is '3', matching the last character.
     */
    static final String ID = "110101199003071233";

    @Test
    public void firstStartLeadsToLoginRegister() {
        launch();
        assertShows("SubPageAct");
        assertShows("100%实名认证");
        assertShows("登录");
        assertShows("注册");
    }

    @Test
    public void storedLoginLeadsToMainTabs() throws Exception {
        // backend.user returns the {id, token, ry_token} array that launchAs starts the app with.
        launchAs(backend.user("13800000002", "李四", ID));
        assertShows("JuShouAct");
        assertShows("活动");
    }

    @Test
    public void register() throws Exception {
        launch();
        phone.tap("注册");
        phone.type("@id/phoneEdt", "13800000001");
        phone.tap("下一步");
        // With no password, step one stays open and says so by toast.
        assertEquals("请输入密码", phone.toast());
        phone.type("@id/passwordEdt", "secret1");
        phone.tap("下一步");
        assertShows("2/3");
        phone.type("@id/nameEdt", "张三");
        // The same digits ending in 4 fail the check character, so this step must be rejected.
        phone.type("@id/idCardEdt", "110101199003071234");
        phone.tap("下一步");
        assertEquals("请输入正确的身份证号", phone.toast());
        phone.type("@id/idCardEdt", ID);
        phone.tap("@id/choiceBtn");
        assertShows("北京大学");
        // A keyword search has to narrow the school list so the first result is gone.
        phone.type("@id/keywordEdt", "复旦");
        phone.tap("搜索");
        assertNotShown("北京大学");
        phone.tap("复旦大学");
        phone.type("@id/majorEdt", "计算机");
        phone.tap("@id/yearBtn");
        // Picking entry index 7 must give a grade seven years before the current year, as the
        // profile assertion below expects.
        phone.item("@id/listView", 7);
        phone.tap("@id/hometownEdt");
        phone.tap("江苏");
        phone.tap("苏州");
        phone.tap("下一步");
        assertShows("3/3");
        phone.tap("示例");
        assertShows("== dialog");
        phone.back();
        phone.tap("@id/headIv");
        phone.tap("拍照");
        phone.camera(new File("src/main/res/mipmap-mdpi/noface.png"));
        phone.tap("完成注册");
        // A head photo alone is not enough; registering also needs the ID photo.
        assertTrue(phone.toast().startsWith("请上传带有您照片的证件"));
        phone.tap("@id/idPhotoIv");
        phone.tap("从相册选择");
        phone.pick(new File("src/main/res/mipmap-mdpi/p1.png"));
        phone.tap("完成注册");
        assertShows("JuShouAct");
        // Reads the profile back from the backend with the token the app saved, to check every
        // field reached the server.
        JSONObject me = backend.call(CacheStore.get("accessToken"), "user/my").getJSONObject("data");
        assertEquals("张三 1 计算机 " + (Calendar.getInstance().get(Calendar.YEAR) - 7) + "级 江苏 苏州",
                me.get("name") + " " + me.get("sex") + " " + me.get("major") + " " + me.get("grade") + " " + me.get("hometown"));
        // The uploaded head image must point at an uploaded file.
        assertTrue(me.getString("head_img").contains("/files/up"));
        assertShows("活动(复旦大学)");
    }

    @Test
    public void logIn() throws Exception {
        backend.user("13800000002", "李四", ID);
        launch();
        phone.tap("登录");
        phone.type("@id/phoneEdt", "13800000002");
        phone.type("@id/passwordEdt", "wrong");
        phone.tap("@id/loginBtn");
        assertEquals("手机号或密码错误", phone.toast());
        assertShows("SubPageAct");
        // backend.user gives each user the password "pw" followed by the phone number.
        phone.type("@id/passwordEdt", "pw13800000002");
        phone.tap("@id/loginBtn");
        assertShows("JuShouAct");
    }

    @Test
    public void logOut() throws Exception {
        launchAs(backend.user("13800000002", "李四", ID));
        phone.tap("我的");
        phone.tap("设置");
        phone.tap("退出登录");
        phone.tap("确定");
        assertShows("@id/registerBtn");
        // CacheStore.get gives "" when the key is absent, so this shows the token was removed.
        assertEquals("", CacheStore.get("accessToken"));
        assertNull(ChatJobsTest.im().getCurrentUserId());
        // A fresh start must still show register, so no login survives.
        launch();
        assertShows("@id/registerBtn");
    }

    @Test
    public void logOutFailureIsToasted() throws Exception {
        String[] user = backend.user("13800000002", "李四", ID);
        launchAs(user);
        phone.tap("我的");
        phone.tap("设置");
        // Logging the token out on the backend first makes the app's own logout request fail.
        backend.call(user[1], "auth/logout");
        phone.tap("退出登录");
        phone.tap("确定");
        assertShows("toast: 请重新登录");
        assertShows("退出登录");
    }

    @Test
    public void sessionCodes() throws Exception {
        // A stale token must drop the app back to the register screen.
        launchAs(new String[]{"9", "stale", "rytoken:9"});
        assertShows("@id/registerBtn");
        // A user registered only on the backend has no profile yet, so the app should resume at
        // step 2/3.
        JSONObject reg = backend.call(null, "auth/register", "phone", "13900000001", "password", "pw").getJSONObject("data");
        String[] user = {reg.getString("id"), reg.getString("token"), reg.getString("ry_token")};
        launchAs(user);
        assertShows("2/3");
        // Once name and school are set, the app should resume at step 3/3.
        backend.call(user[1], "user/update_v2", "name", "王五", "school_id", "1");
        launchAs(user);
        assertShows("3/3");
    }

    @Test
    public void idCardNeedsCheckCharacterAndLength() {
        assertTrue(NumberUtils.isIdCard(ID));
        assertFalse(NumberUtils.isIdCard("110101199003071234"));
        assertFalse(NumberUtils.isIdCard("11010119900307123"));
    }

    /**
     * Records whichever entity arrives, success or failure, so a test can inspect it.
     */
    static class Probe<T extends BaseEntity> extends ApiCallback<T> {
        BaseEntity got;

        @Override
        public void doSuccess(T entity) {
            got = entity;
        }

        @Override
        public void doFailure(BaseEntity entity) {
            got = entity;
        }
    }

    /**
     * Hands the body to the callback as a successful HTTP response and returns what the callback
     * produced.
     */
    static BaseEntity answer(Probe<?> probe, String body) {
        probe.onSuccess(new ResponseInfo<>(body));
        return probe.got;
    }

    @Test
    public void apiCallbackStatusBranches() {
        // The empty braces make an anonymous subclass, so the type argument appears in its generic
        // superclass for reflection. A status-2 body here must reach doSuccess as a LoginEntity.
        LoginEntity ok = (LoginEntity) answer(new Probe<LoginEntity>() {}, "{\"status\":2,\"msg\":\"好\",\"data\":{\"token\":\"t\"}}");
        assertEquals("2 好 t", ok.getStatus() + " " + ok.getMsg() + " " + ok.getToken());
        // A negative status must come back through doFailure with its status and message.
        BaseEntity failed = answer(new Probe<LoginEntity>() {}, "{\"status\":-3,\"msg\":\"错\"}");
        assertEquals("-3 错", failed.getStatus() + " " + failed.getMsg());
        // A body that is not JSON is expected to give status -1 with an empty message.
        BaseEntity notJson = answer(new Probe<LoginEntity>() {}, "<html>");
        assertEquals("-1 ", notJson.getStatus() + " " + notJson.getMsg());
        // An array under data must be parsed into the entity's list.
        FriendArrayEntity list = (FriendArrayEntity) answer(new Probe<FriendArrayEntity>() {},
                "{\"status\":1,\"msg\":\"m\",\"data\":[{\"id\":\"5\"}]}");
        assertEquals("5", list.getList().get(0).id);
    }

    @Test
    public void entityParserGivesNullForShortOrMismatchedInput() {
        // Null is expected for an empty object, for null input and for an array; only an object
        // with fields parses.
        assertNull(EntityParser.parse("{}", LoginEntity.class));
        assertNull(EntityParser.parse(null, LoginEntity.class));
        assertNull(EntityParser.parse("[1,2,3]", LoginEntity.class));
        assertEquals("t", ((LoginEntity) EntityParser.parse("{\"token\":\"t\"}", LoginEntity.class)).getToken());
    }
}
