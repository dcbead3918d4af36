/*
 * Main screen with five tabs on a FragmentTabHost. The message tab's label also carries an
 * unread-count badge. On creation it registers one receiver for two broadcasts (the unread count
 * and a finished download), sends three server requests (activity config, newest version, current
 * user) and connects the IM. The tab-change, token, connect and update callbacks are each given
 * this activity and reach its public members, such as connect, requestToken, showUpdateDialog and
 * onPlusTabToggled.
 */
package com.lorvizo.jushou;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvizo.jushou.adapter.MessageListAdapter;
import com.lorvizo.jushou.api.ApiClient;
import com.lorvizo.jushou.dialog.ActTypeDialog;
import com.lorvizo.jushou.entity.ActConfigEntity;
import com.lorvizo.jushou.entity.UpdateEntity;
import com.lorvizo.jushou.fragment.ActListFragment;
import com.lorvizo.jushou.fragment.AddFragment;
import com.lorvizo.jushou.fragment.MineFragment;
import com.lorvizo.jushou.fragment.friend.FriendListFragment;
import com.lorvizo.jushou.util.CacheStore;
import com.lorvizo.jushou.util.CommonUtils;

import java.io.File;

import io.rong.imkit.RongIM;
import io.rong.imkit.fragment.ConversationListFragment;

/**
 * 主界面：活动、消息、+、好友、我的
 */
public class JuShouAct extends FragmentActivity {
    static final String ACTION_DOWNLOAD_COMPLETE = "com.qufenqi.android.quzufang.FileDownloadService.ACTION_DOWNLOAD_COMPLETE";
    static final String ACTION_UNREAD = "send_unread_message";

    /**
     * Static, so code outside this activity can read them; nothing in this class assigns them.
     */
    public static ActConfigEntity actConfig;
    public static ImageView noticeBtn;

    public FragmentTabHost tabHost;
    /**
     * Holds the tag of the selected tab, starting at the first tab's tag.
     */
    public String currentTabTag = "活动";
    public boolean plusTabToggled;
    public int tokenRetryCount = 3;
    private TextView unreadTv;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any other action the filter lets through is the download-complete broadcast, whose
            // "FILE_PATH" extra goes to installApk.
            if (ACTION_UNREAD.equals(intent.getAction())) {
                // The count comes from the "rongCloud" int extra, and is 0 when that extra is
                // absent.
                showUnread(intent.getIntExtra("rongCloud", 0));
            } else {
                installApk(intent.getStringExtra("FILE_PATH"));
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        tabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
        tabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
        addTab("活动", ActListFragment.class);
        addTab("消息", ConversationListFragment.class);
        addTab("+", AddFragment.class);
        addTab("好友", FriendListFragment.class);
        addTab("我的", MineFragment.class);
        tabHost.setOnTabChangedListener(new TabChangeListener(this));

        IntentFilter filter = new IntentFilter(ACTION_UNREAD);
        filter.addAction(ACTION_DOWNLOAD_COMPLETE);
        // Registered here and unregistered in onDestroy, so the receiver is live for as long as
        // the activity exists.
        registerReceiver(receiver, filter);

        ApiClient.getRequest(ApiClient.activityConfig, null, new ActConfigCallback(this));
        ApiClient.getRequest(ApiClient.newVersion, null, new UpdateCallback(this));
        ApiClient.getRequest(ApiClient.userMy, null, new UserInfoCallback(this));
        connect();
    }

    private void addTab(String tag, Class<?> fragment) {
        View indicator = getLayoutInflater().inflate(R.layout.item_tab, null);
        TextView label = (TextView) indicator.findViewById(R.id.tabLabel);
        label.setText(tag);
        // Two-entry colour state list: the selected state gets the green colour, and the empty
        // state set catches every other state and gets the content colour.
        label.setTextColor(new ColorStateList(new int[][]{{android.R.attr.state_selected}, {}},
                new int[]{getResources().getColor(R.color.js_green), getResources().getColor(R.color.text_content)}));
        // Only the message tab keeps its badge view, and showUnread writes to that view.
        if ("消息".equals(tag)) unreadTv = (TextView) indicator.findViewById(R.id.unreadTv);
        tabHost.addTab(tabHost.newTabSpec(tag).setIndicator(indicator), fragment, null);
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        // Each ConversationListFragment that attaches, including one restored after recreation,
        // gets a MessageListAdapter bound to this activity.
        if (fragment instanceof ConversationListFragment) {
            ((ConversationListFragment) fragment).setAdapter(new MessageListAdapter(this));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the badge from the IM's total unread count each time the screen comes back to
        // the front.
        showUnread(RongIM.getInstance().getRongIMClient().getTotalUnreadCount());
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    void showUnread(int count) {
        // Caps the text at "99+": 5 shows "5" and 120 shows "99+". A count of 0 or less hides the
        // badge.
        unreadTv.setText(count > 99 ? "99+" : "" + count);
        unreadTv.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * "+" 选择活动类型后发布
     */
    public void onPlusTabToggled() {
        new ActTypeDialog(this).show(new ActTypeSelectListener(this));
    }

    /**
     * Connects the IM with the stored token, or asks for one when none is stored.
     */
    public void connect() {
        // The IM token is read from the "token" key, which LoginFragment and RegisterFragment
        // store.
        String token = CacheStore.get("token");
        if (CommonUtils.isNotEmpty(token)) {
            RongIM.connect(token, new ConnectListener(this));
        } else {
            requestToken();
        }
    }

    public void requestToken() {
        ApiClient.getRequest(ApiClient.rongToken, null, new TokenCallback(this));
    }

    public void showUpdateDialog(UpdateEntity entity) {
        // A forced update always shows the dialog; it can't be cancelled, and its negative button
        // exits. An unforced update is skipped when its version equals the stored
        // "IgnoredVersion".
        boolean force = entity.getForceUpdate();
        if (!force && CacheStore.get("IgnoredVersion").equals(entity.version)) return;
        new AlertDialog.Builder(this)
                .setTitle("发现新版本")
                .setMessage("新版本 " + entity.version + (force ? "，需要更新后才能使用" : ""))
                .setCancelable(!force)
                .setPositiveButton("下载", new DownloadClickListener(this, entity))
                .setNegativeButton(force ? "退出" : "忽略", new UpdateDialogClickListener(this, entity))
                .show();
    }

    void installApk(String path) {
        // A null or empty path does nothing.
        if (CommonUtils.isEmpty(path)) return;
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Opens the file with the package-archive MIME type, so the system package installer
        // handles it.
        intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
}
