/*
 * Shows a list of friends in a swipeable list, with a header holding a friend counter, a progress
 * bar and a new-friend marker. initData builds one cached ApiCallback and then requests the friend
 * list. On success the callback sorts the friends by first letter, gives them to the adapter,
 * refreshes the counter and shows or hides the marker from has_new. It also copies the friends
 * into the local database on a background thread. Taps open the search page, the new-friends page
 * or a friend's profile, and a 1002 result from a child page, a refresh or a load-more sends the
 * same request again.
 */
package com.lorvizo.jushou.fragment.friend;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.fortysevendeg.swipelistview.BaseSwipeListViewListener;
import com.fortysevendeg.swipelistview.SwipeListView;
import com.lorvizo.jushou.JuShouApp;
import com.lorvizo.jushou.R;
import com.lorvizo.jushou.SubPageAct;
import com.lorvizo.jushou.adapter.FriendListAdapter;
import com.lorvizo.jushou.api.ApiCallback;
import com.lorvizo.jushou.api.ApiClient;
import com.lorvizo.jushou.util.CommonUtils;
import com.lorvizo.jushou.util.Logger;
import com.lorvizo.jushou.util.ScreenUtil;
import com.lorvizo.jushou.db.IMUser;
import com.lorvizo.jushou.entity.BaseEntity;
import com.lorvizo.jushou.entity.FriendListEntity;
import com.lorvizo.jushou.entity.UserEntity;
import com.lorvizo.jushou.fragment.BaseFragment;
import com.lorvizo.jushou.fragment.UserInfoFragment;
import com.lorvizo.jushou.widgets.xListView.XListView;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 好友列表
 *
 */
public class FriendListFragment extends BaseFragment implements XListView.IXListViewListener {
    @ViewInject(R.id.listView)
    SwipeListView mListView;
    FriendListAdapter mAdapter;
    private View mHeader;
    private TextView friendNumTv;
    private RoundCornerProgressBar progress;
    View point;

    /**
     * Created once by initCallBack and reused for every request; network passes it as it is, so
     * initCallBack must run before the first network call.
     */
    private ApiCallback callBack;

    //网络获取数据
    private void initCallBack() {
        if (callBack == null) {
            callBack = new ApiCallback<FriendListEntity>(mActivity) {
                @Override
                public void doSuccess(FriendListEntity entity) {
                    // A null entity leaves the list, the counter and the marker as they were.
                    if (entity != null) {
                        List<UserEntity> friendList = entity.getList();
                        // Sorts the response list in place by first_letter with String.compareTo,
                        // so the order follows character codes, e.g. "A" before "B" before "a";
                        // the same sorted list goes to the adapter and to the database copy.
                        Collections.sort(friendList, new Comparator<UserEntity>() {
                            @Override
                            public int compare(UserEntity lhs, UserEntity rhs) {
                                return lhs.getFirst_letter().compareTo(rhs.getFirst_letter());
                            }
                        });
                        mAdapter.updata(friendList);
                        // Runs after updata so the counter reads the new adapter count.
                        updataProgress();
                        int num = 0;
                        // has_new arrives as a string; a null, empty or non-numeric value throws
                        // here, leaves num at 0 and hides the marker, e.g. "3" shows it while "0"
                        // or "" hides it.
                        try {
                            num = Integer.valueOf(entity.has_new);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                        point.setVisibility(num > 0 ? View.VISIBLE : View.GONE);

                        saveOrUpdateIMUser(friendList);
                    }
                }

                @Override
                public void doFailure(BaseEntity baseEntity) {
                }

                @Override
                public void onCompleted() {
                    super.onCompleted();
                }
            };
        }
    }

    private void network() {
        ApiClient.getRequest(ApiClient.friendList, null, callBack);
    }

    /**
     * Maps each friend to an IMUser of id, display name and avatar and writes them all in one
     * saveOrUpdateAll call off the UI thread; a DbException is only printed and logged, so the
     * screen never reflects it.
     */
    final void saveOrUpdateIMUser(final List<UserEntity> friendList) {
        new Thread(new Runnable() { //线程操作数据库
            @Override
            public void run() {
                List<IMUser> imUsers = new ArrayList<>();
                for (int i = 0; i < friendList.size(); i++) {
                    UserEntity temUser = friendList.get(i);
                    imUsers.add(new IMUser(temUser.id, temUser.showname, temUser.head_img));
                }
                try {
                    JuShouApp.getInstance().getDbUtils().saveOrUpdateAll(imUsers);
                } catch (DbException e) {
                    e.printStackTrace();
                    Logger.log("DbException");
                }
            }
        }).start();//开始执行
    }

    final void updataProgress() {
        // Shows the adapter count against a fixed cap of 20, e.g. 7 friends give "好友数量(7/20)" and
        // a progress value of 7; the header is added to the list view, not the adapter, so it is
        // not counted.
        friendNumTv.setText("好友数量(" + mAdapter.getCount() + "/20)");
        progress.setProgress(mAdapter.getCount());
    }

    @Override
    protected void initData() {
        super.initData();
        // The callback must exist before network sends it; updataProgress runs at once so the
        // counter shows the current count (0 on a fresh adapter) until the response arrives.
        initCallBack();
        network();
        updataProgress();
    }

    @Override//视图的控件
    protected void initView() {
        super.initView();
        actionBar.setImgBtnRListener(R.mipmap.addnewfriend, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SubPageAct.start(mActivity, FriendSearchFragment.class.getName());
            }
        });

        // Inflated without a parent; its child views are looked up on the header itself because
        // they are not part of the fragment layout.
        mHeader = mInflater.inflate(R.layout.fragment_friend_header, null);
        mHeader.findViewById(R.id.newFriendBtn).setOnClickListener(this);

        friendNumTv = (TextView) mHeader.findViewById(R.id.friendNumTv);

        point = mHeader.findViewById(R.id.point);
        progress = (RoundCornerProgressBar) mHeader.findViewById(R.id.progress);

        // The header is added before setAdapter, the order that ListView requires on older
        // platform versions.
        mListView.addHeaderView(mHeader);
        // The adapter is kept across view recreation, so a rebuilt view shows the previous list
        // until the next response.
        if (mAdapter == null) mAdapter = new FriendListAdapter(mActivity, mListView);
        mListView.setAdapter(mAdapter);

        // The left swipe offset is the screen width minus 65 dp converted to pixels.
        mListView.setOffsetLeft(ScreenUtil.getScreenWidth() - CommonUtils.dip2px(65));
        mListView.setSwipeListViewListener(new BaseSwipeListViewListener() {
            @Override
            public void onClickFrontView(int position) {
                Bundle bundle = new Bundle();
                bundle.putString("className", UserInfoFragment.class.getName());
                // Passes the tapped friend's id as arg0 to the profile page, reading the item
                // through the list view's adapter.
                bundle.putString("arg0", ((UserEntity) mListView.getAdapter().getItem(position)).id);
                SubPageAct.start(FriendListFragment.this, bundle);
            }

            @Override
            public void onClickBackView(int position) {
                Log.d("swipe", String.format("onClickBackView %d", position));
            }

            @Override
            public void onDismiss(int[] reverseSortedPositions) {
                for (int position : reverseSortedPositions) {
                }
            }

            @Override
            public void onStartOpen(int i, int i1, boolean b) {

            }

            @Override
            public void onOpened(int i, boolean b) {

            }

            @Override
            public void onClosed(int i, boolean b) {

            }

            @Override
            public void onMove(int i, float v) {

            }

            @Override
            public void onStartClose(int position, boolean right) {
                Log.d("swipe", String.format("onStartClose %d", position));
            }


            @Override
            public void onListChanged() {
            }

        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result code of 1002 from a page started by this fragment reloads the list; other
        // results leave it as it is.
        if (resultCode == 1002) {
            network();
        }
    }

    @Override
    @OnClick(R.id.newFriendBtn)
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.newFriendBtn:
                SubPageAct.start(FriendListFragment.this, FriendListNewFragment.class.getName());
                break;

        }
    }

    @Override
    public void onRefresh() {
        begin_id = "";
        onLoadMore();
    }

    @Override
    public void onLoadMore() {
        // network sends no paging parameters, so refresh and load-more both fetch the whole list
        // again.
        network();
    }

    @Override
    protected int setLayout() {
        return R.layout.fragment_friend;
    }

}
