/*
 * Shows a paged list of users from the friendAgreeList request with a "no data" view, opening a
 * user's profile on tap and the friend search from the action bar. network sends the begin_id
 * cursor when one is held. On success it replaces the adapter rows when there is no cursor and
 * appends to them when there is one. It then stores the returned cursor and enables load-more from
 * has_more, so refresh clears the cursor and load-more reuses it.
 */
package com.lorvizo.jushou.fragment.friend;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.lorvizo.jushou.R;
import com.lorvizo.jushou.SubPageAct;
import com.lorvizo.jushou.adapter.FriendListNewAdapter;
import com.lorvizo.jushou.api.ApiCallback;
import com.lorvizo.jushou.api.ApiClient;
import com.lorvizo.jushou.util.CommonUtils;
import com.lorvizo.jushou.entity.BaseEntity;
import com.lorvizo.jushou.entity.FriendListEntity;
import com.lorvizo.jushou.entity.UserEntity;
import com.lorvizo.jushou.fragment.BaseFragment;
import com.lorvizo.jushou.fragment.UserInfoFragment;
import com.lorvizo.jushou.widgets.ActionBar;
import com.lorvizo.jushou.widgets.xListView.XListView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.HashMap;
import java.util.Map;

/**
 * 新的好友
 */
public class FriendListNewFragment extends BaseFragment implements AdapterView.OnItemClickListener, XListView.IXListViewListener {

    @ViewInject(R.id.actionBar)
    private ActionBar actionBar;
    @ViewInject(R.id.listView)
    XListView mListView;
    FriendListNewAdapter mAdapter;
    @ViewInject(R.id.noData)
    TextView noData;

    private void network() {
        Map<String, String> params = new HashMap<String, String>();
        // Left out on the first request or after a refresh, so the first page is requested.
        if (CommonUtils.isNotEmpty(begin_id)) params.put("begin_id", begin_id);

        ApiClient.getRequest(ApiClient.friendAgreeList, params, new ApiCallback<FriendListEntity>(mActivity) {
            @Override
            public void doSuccess(FriendListEntity entity) {
                if (entity != null) {
                    // An empty cursor means this response is a first page, so the old rows are
                    // dropped before appending; a load-more response is appended to them instead.
                    if (CommonUtils.isEmpty(begin_id)) mAdapter.clearData();
                    mAdapter.addList(entity.getList());
                    // The cursor for the next page comes from the response, and a has_more of
                    // false turns pull-to-load off.
                    begin_id = entity.begin_id;
                    mListView.setPullLoadEnable(entity.has_more);
                }
            }

            @Override
            public void doFailure(BaseEntity baseEntity) {

            }

            @Override
            public void onCompleted() {
                super.onCompleted();
                mListView.stopRefresh();
                mListView.stopLoadMore();
                // The empty view is attached only after the first request finishes, so "no data"
                // does not show while that load is pending.
                if (mListView.getEmptyView() == null) mListView.setEmptyView(noData);
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        // Fetches only when the adapter is empty, so a kept adapter that has rows is shown without
        // a new request; relies on initView having created mAdapter.
        if (mAdapter.getCount() == 0) network();
    }

    @Override//视图的控件
    protected void initView() {
        super.initView();
        setSubActionBarTitle("新的好友");
        actionBar.setImgBtnRListener(R.mipmap.addnewfriend, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SubPageAct.start(mActivity, FriendSearchFragment.class.getName());
            }
        });
        // Kept across view recreation, which is what lets initData skip the request.
        if (mAdapter == null) mAdapter = new FriendListNewAdapter(mActivity);

        // Both pull gestures start off; load-more is switched on later by a response whose
        // has_more is true.
        mListView.setPullLoadEnable(false);
        mListView.setPullRefreshEnable(false);
        mListView.setOnItemClickListener(this);
        mListView.setXListViewListener(this);

        mListView.setAdapter(mAdapter);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) { //更多用户信息
        Bundle bundle = new Bundle();
        bundle.putString("className", UserInfoFragment.class.getName());
        // Reads the row through the parent's adapter so that it matches the position the list view
        // reports, and passes the user's id as arg0.
        bundle.putString("arg0", ((UserEntity) parent.getAdapter().getItem(position)).id);
        SubPageAct.start(FriendListNewFragment.this, bundle);
    }

    @Override
    public void onRefresh() { //刷新
        begin_id = "";
        onLoadMore();
    }

    @Override
    public void onLoadMore() {//加载更多
        network();
    }

    @Override
    protected int setLayout() {
        return R.layout.fragment_friend_new;
    }

}
