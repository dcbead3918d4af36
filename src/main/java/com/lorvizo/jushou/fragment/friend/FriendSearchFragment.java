/*
 * Add-friend page: a search box above a result list, with views injected by xUtils. Tapping search
 * turns the trimmed keyword into a "keyword" param through SchoolSearchFragment.keyword, which
 * shows a toast and stops on empty input, then queries userSearch. Tapping a result opens
 * UserInfoFragment in a SubPageAct started for a result, with that user's id as "arg0".
 */
package com.lorvizo.jushou.fragment.friend;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvizo.jushou.R;
import com.lorvizo.jushou.SubPageAct;
import com.lorvizo.jushou.adapter.FriendListAdapter;
import com.lorvizo.jushou.api.ApiCallback;
import com.lorvizo.jushou.api.ApiClient;
import com.lorvizo.jushou.entity.BaseEntity;
import com.lorvizo.jushou.entity.FriendArrayEntity;
import com.lorvizo.jushou.entity.UserEntity;
import com.lorvizo.jushou.fragment.BaseFragment;
import com.lorvizo.jushou.fragment.UserInfoFragment;
import com.lorvizo.jushou.fragment.login.SchoolSearchFragment;
import com.lorvizo.jushou.widgets.ToastUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.Map;

/**
 * 添加好友：按关键字搜索用户，点选打开其资料
 */
public class FriendSearchFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    @ViewInject(R.id.keywordEdt)
    EditText keywordEdt;
    @ViewInject(R.id.listView)
    ListView mListView;
    @ViewInject(R.id.noData)
    TextView noData;
    FriendListAdapter mAdapter;

    @Override
    protected int setLayout() {
        return R.layout.fragment_friend_search;
    }

    @Override
    protected void initView() {
        super.initView();
        setSubActionBarTitle("添加好友");
        // The adapter is kept when the view is rebuilt, so earlier results are attached again to
        // the new list view.
        if (mAdapter == null) mAdapter = new FriendListAdapter(mActivity);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
    }

    @Override
    @OnClick(R.id.searchBtn)
    public void onClick(View v) {
        Map<String, String> params = SchoolSearchFragment.keyword(mActivity, keywordEdt, "请输入搜索关键字");
        if (params == null) return;
        ApiClient.getRequest(ApiClient.userSearch, params, new ApiCallback<FriendArrayEntity>(mActivity) {
            @Override
            public void doSuccess(FriendArrayEntity entity) {
                // Old results are cleared even when the answer is null, so a search that finds
                // nothing leaves the list empty.
                mAdapter.clearData();
                mAdapter.notifyDataSetChanged();
                if (entity != null) mAdapter.addList(entity.getList());
                // The empty view is set only after the first answer, so the no-data text doesn't
                // show before any search has run.
                mListView.setEmptyView(noData);
            }

            @Override
            public void doFailure(BaseEntity entity) {
                ToastUtils.show(mActivity, entity.getMsg());
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Bundle bundle = new Bundle();
        bundle.putString("className", UserInfoFragment.class.getName());
        // Items in the adapter are cast to UserEntity, and the id is what UserInfoFragment
        // receives.
        bundle.putString("arg0", ((UserEntity) parent.getAdapter().getItem(position)).id);
        SubPageAct.start(this, bundle);
    }
}
