/*
 * Shows one IM conversation under an action bar whose title is the intent data's "title" query
 * parameter. When the URI's last path segment is "group", it also requests the members' profiles
 * for the "targetId" parameter and hands the answer to UserListCallback.
 */
package com.lorvizo.jushou;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.lorvizo.jushou.api.ApiClient;
import com.lorvizo.jushou.widgets.ActionBar;

import io.rong.imkit.fragment.ConversationFragment;

/**
 * 会话界面; the conversation comes from the intent data
 * (rong://.../conversation/&lt;type&gt;?targetId=..&amp;title=..).
 */
public class ConversationAct extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_conversation);
        Uri data = getIntent().getData();
        ActionBar actionBar = (ActionBar) findViewById(R.id.actionBar);
        actionBar.setTitle(data.getQueryParameter("title"));
        actionBar.showBackButton();
        // The fragment is added only on first creation, because after recreation the fragment
        // manager restores it; adding it again would stack a second one.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.container, new ConversationFragment()).commit();
        }
        // 群组会话：加载群成员资料
        if ("group".equals(data.getLastPathSegment())) {
            // The group id is read from the same URI query that gave the title.
            ApiClient.getRequest(ApiClient.groupUserInfosUrl(data.getQueryParameter("targetId")), null,
                    new UserListCallback(this));
        }
    }
}
