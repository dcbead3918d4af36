package com.lorvizo.jushou.fragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvizo.jushou.JobTest;
import com.lorvizo.jushou.R;
import com.lorvizo.jushou.SubPageAct;
import com.lorvizo.jushou.adapter.FriendListAdapter;
import com.lorvizo.jushou.adapter.FriendListNewAdapter;
import com.lorvizo.jushou.entity.UserDetailEntity;
import com.lorvizo.jushou.entity.UserEntity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

public class FriendRulesTest extends JobTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final ListView parent = new ListView(context);

    private static List<UserEntity> users(String field, String... values) throws Exception {
        List<UserEntity> list = new ArrayList<>();
        for (String v : values) {
            UserEntity u = new UserEntity();
            UserEntity.class.getField(field).set(u, v);
            list.add(u);
        }
        return list;
    }

    @Test
    public void letterHeadersWhereTheLetterChanges() throws Exception {
        FriendListAdapter adapter = new FriendListAdapter(context);
        adapter.updata(users("first_letter", "A", "A", "B"));
        String[] headers = new String[3];
        for (int i = 0; i < 3; i++) {
            TextView letter = (TextView) adapter.getView(i, null, parent).findViewById(R.id.letter);
            headers[i] = letter.getVisibility() == View.VISIBLE ? letter.getText().toString() : "-";
        }
        assertArrayEquals(new String[]{"A", "-", "B"}, headers);
        assertEquals(2, adapter.getPostionByLetter("B"));
        assertEquals(-1, adapter.getPostionByLetter("C"));
    }

    @Test
    public void requestRowsFollowTheirStatus() throws Exception {
        FriendListNewAdapter adapter = new FriendListNewAdapter(context);
        adapter.updata(users("pending_status", "1", "2", "3"));
        View row = null;
        String[] seen = new String[3];
        for (int i = 0; i < 3; i++) {
            row = adapter.getView(i, row, parent);
            TextView operate = (TextView) row.findViewById(R.id.operateBtn);
            seen[i] = operate.getText() + " " + operate.isEnabled() + " " + row.findViewById(R.id.ignoreBtn).getVisibility();
        }
        assertArrayEquals(new String[]{"已同意 false 8", "同意 true 0", "已忽略 false 8"}, seen);
    }

    @Test
    public void profileButtonFollowsIsFriend() {
        SubPageAct act = Robolectric.buildActivity(SubPageAct.class, new Intent()
                .putExtra("className", UserInfoFragment.class.getName()).putExtra("arg0", "2")).setup().get();
        UserInfoFragment fragment = (UserInfoFragment) act.getSupportFragmentManager().findFragmentById(R.id.container);
        TextView button = (TextView) act.findViewById(R.id.operateBtn);
        String[] texts = {"申请加为好友", "已经申请等待通过", "同意加为好友", "发消息"};
        UserDetailEntity user = new UserDetailEntity();
        for (int i = 0; i < 4; i++) {
            user.is_friend = String.valueOf(i);
            fragment.setData(user);
            assertEquals(texts[i], button.getText().toString());
        }
        user.is_friend = "-1";
        fragment.setData(user);
        assertEquals(View.GONE, ((View) button.getParent()).getVisibility());
    }
}
