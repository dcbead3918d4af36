/*
 * Application singleton that sets up shared services when the process starts and answers the IM
 * client's profile lookups. onCreate stores the instance and the application context in statics,
 * then sets up the crash handler, the cache store, the xUtils database and the message handler.
 * After that it initialises RongIM and registers its providers and listeners. Group and user
 * profiles flow from the server into local tables (IMGroup, IMUser) and into the IM's info caches.
 * The location callback is a slot that is set and read through its accessors.
 */
package com.lorvizo.jushou;

import android.app.Application;
import android.content.Context;
import android.net.Uri;

import com.lorvizo.jushou.api.ApiCallback;
import com.lorvizo.jushou.api.ApiClient;
import com.lorvizo.jushou.crash.CrashHandler;
import com.lorvizo.jushou.db.IMGroup;
import com.lorvizo.jushou.db.IMGroupList;
import com.lorvizo.jushou.db.IMUser;
import com.lorvizo.jushou.entity.BaseEntity;
import com.lorvizo.jushou.entity.UserEntity;
import com.lorvizo.jushou.util.CacheStore;
import com.lorvizo.jushou.util.CommonUtils;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;

import java.util.HashMap;
import java.util.Map;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.UserInfo;

public class JuShouApp extends Application {
    /**
     * Set in onCreate, so getInstance returns null until the application has been created.
     */
    private static JuShouApp instance;
    public static Context appContext;
    public MessageHandler messageHandler;
    private DbUtils dbUtils;
    private RongIM.LocationProvider.LocationCallback locationCallback;

    public static JuShouApp getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        appContext = getApplicationContext();
        CrashHandler.getInstance().init(this);
        CacheStore.init(this);
        dbUtils = DbUtils.create(this);
        messageHandler = new MessageHandler(this);
        RongIM.init(this);
        RongIM.setUserInfoProvider(new UserInfoProvider(this), true);
        RongIM.setGroupInfoProvider(new GroupInfoProviderImpl(this), true);
        RongIM.setLocationProvider(new LocationProviderImpl(this));
        RongIM.setConversationBehaviorListener(new ConversationClickListener(this));
        RongIM.setOnReceiveMessageListener(new ReceiveMessageListener(this));
        RongIM.getInstance().setSendMessageListener(new SendMessageListener(this));
    }

    public DbUtils getDbUtils() {
        return dbUtils;
    }

    public RongIM.LocationProvider.LocationCallback getLocationCallback() {
        return locationCallback;
    }

    public void setLocationCallback(RongIM.LocationProvider.LocationCallback callback) {
        locationCallback = callback;
    }

    static Uri toUri(String url) {
        // A null or empty URL gives a null Uri, so a missing icon stays null in the Group and
        // UserInfo built from it.
        return CommonUtils.isEmpty(url) ? null : Uri.parse(url);
    }

    /**
     * 连接成功后加载聊天群组
     */
    public void onImConnected() {
        // Saves every returned group to the database and pushes each one into the IM group cache.
        // A null answer or list does nothing, and failures are ignored.
        ApiClient.getRequest(ApiClient.chatGroupInfos, null, new ApiCallback<IMGroupList>() {
            @Override
            public void doSuccess(IMGroupList entity) {
                if (entity == null || entity.data == null) return;
                // A database error is only printed, and the cache refresh below still runs.
                try {
                    dbUtils.saveOrUpdateAll(entity.data);
                } catch (DbException e) {
                    e.printStackTrace();
                }
                for (IMGroup g : entity.data) {
                    RongIM.getInstance().refreshGroupInfoCache(new Group(g.getId(), g.getName(), toUri(g.getIcon())));
                }
            }

            @Override
            public void doFailure(BaseEntity entity) {
            }
        });
    }

    /**
     * The stored IMUser row answers at once; otherwise the server is asked and the IM cache is
     * refreshed when it answers, and null is returned for now.
     */
    public UserInfo loadUserInfo(final String id) {
        try {
            // A database error falls through to the server request, just as a missing row does.
            IMUser user = dbUtils.findById(IMUser.class, id);
            if (user != null) return new UserInfo(id, user.getName(), toUri(user.getIcon()));
        } catch (DbException e) {
            e.printStackTrace();
        }
        Map<String, String> params = new HashMap<>();
        params.put("user_id", id);
        // On success the row is saved under the same id before the cache refresh, so the next
        // lookup for that id is answered from the table. A null answer changes nothing.
        ApiClient.getRequest(ApiClient.chatUserInfo, params, new ApiCallback<UserEntity>() {
            @Override
            public void doSuccess(UserEntity entity) {
                if (entity == null) return;
                try {
                    dbUtils.saveOrUpdate(new IMUser(id, entity.showname, entity.head_img));
                } catch (DbException e) {
                    e.printStackTrace();
                }
                RongIM.getInstance().refreshUserInfoCache(new UserInfo(id, entity.showname, toUri(entity.head_img)));
            }

            @Override
            public void doFailure(BaseEntity entity) {
            }
        });
        return null;
    }
}
