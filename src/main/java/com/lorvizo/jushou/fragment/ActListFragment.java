/*
 * Shows a pull-to-refresh list of activities in one of two modes: the full feed with tabs, sort
 * and filter popups and a banner header, or, when the arguments set create_by_me or joined_by_me
 * to "1", the user's own activities through ActListAdapterMine. Tab, sort and filter choices are
 * kept in string fields, and every load goes through network(), which builds the query from them
 * plus begin_id and hands it to ApiClient with one shared callback. That callback treats an empty
 * begin_id as a first page: it clears the adapter, then appends items, stores the returned
 * begin_id and turns load-more on or off from has_more. onRefresh clears begin_id and onLoadMore
 * keeps it, so the same request serves both. onCreate sets the mode flags and the callback that
 * the later view setup and loads rely on.
 */
package com.lorvizo.jushou.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lorvizo.cbanner.ConvenientBanner;
import com.lorvizo.cbanner.HolderCreator;
import com.lorvizo.jushou.JuShouAct;
import com.lorvizo.jushou.R;
import com.lorvizo.jushou.SubPageAct;
import com.lorvizo.jushou.adapter.ActListAdapter;
import com.lorvizo.jushou.adapter.ActListAdapterMine;
import com.lorvizo.jushou.api.ApiCallback;
import com.lorvizo.jushou.api.ApiClient;
import com.lorvizo.jushou.util.CacheStore;
import com.lorvizo.jushou.util.CommonUtils;
import com.lorvizo.jushou.util.ScreenUtil;
import com.lorvizo.jushou.dialog.FilterPopupHelper;
import com.lorvizo.jushou.entity.ActEntity;
import com.lorvizo.jushou.entity.ActListEntity;
import com.lorvizo.jushou.entity.BaseEntity;
import com.lorvizo.jushou.fragment.holder.HolderViewBanner;
import com.lorvizo.jushou.widgets.ActionBar;
import com.lorvizo.jushou.widgets.ToastUtils;
import com.lorvizo.jushou.widgets.xListView.XListView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

public class ActListFragment extends BaseFragment implements AdapterView.OnItemClickListener, XListView.IXListViewListener {
    @ViewInject(R.id.listView)
    XListView mListView;
    @ViewInject(R.id.noData)
    TextView noData;
    @ViewInject(R.id.topPanel)
    private RadioGroup topPanel;
    @ViewInject(R.id.hotBtn)
    RadioButton hotBtn;
    @ViewInject(R.id.filterBtn)
    RadioButton filterBtn;
    @ViewInject(R.id.actionBar)
    private ActionBar actionBar;
    private View mHeaderView;
    private ConvenientBanner convenientBanner;
    private int mType = 0;
    ActListAdapter mAdapter;
    ActListAdapterMine mAdapterMy;
    /**
     * Both come from the fragment arguments; isMineType is true when either is "1" and decides
     * everywhere whether mAdapterMy or mAdapter is used.
     */
    String create_by_me;
    String joined_by_me;
    boolean isMineType;
    private String mUrl;
    /**
     * Single callback reused for every refresh and load-more, built in onCreate.
     */
    private ApiCallback callBack;
    String creater_by_friend = "";
    String sort_by = "";
    String activity_type = "";
    String creater_sex = "";
    String pay_method = "";
    private FilterPopupHelper popWindowHelper;

    /**
     * Builds the query from the current filter fields and begin_id and sends it to activityList
     * with the shared callback. For example, on the second tab after choosing 最热, the params are
     * creater_by_friend=1 and sort_by=2, and begin_id is added only when a later page is wanted.
     */
    private void network() {
        Map<String, String> params = new HashMap<>();
        // Sent even when empty; every other key below is added only when non-empty.
        params.put("creater_by_friend", creater_by_friend);
        if (CommonUtils.isNotEmpty(begin_id)) {
            params.put("begin_id", begin_id);
        }
        if (CommonUtils.isNotEmpty(activity_type)) {
            params.put("activity_type", activity_type);
        }
        if (CommonUtils.isNotEmpty(creater_sex)) {
            params.put("creater_sex", creater_sex);
        }
        if (CommonUtils.isNotEmpty(pay_method)) {
            params.put("pay_method", pay_method);
        }
        if (CommonUtils.isNotEmpty(sort_by)) {
            params.put("sort_by", sort_by);
        }

        if (CommonUtils.isNotEmpty(create_by_me)) {
            params.put("create_by_me", create_by_me);
        }
        if (CommonUtils.isNotEmpty(joined_by_me)) {
            params.put("joined_by_me", joined_by_me);
        }

        ApiClient.getRequest(ApiClient.activityList, params, callBack);
    }

    @Override
    protected int setLayout() {
        return R.layout.fragment_act_list;
    }

    @Override
    protected void initData() {
        super.initData();
        // Loads only when the active adapter is empty, so a view built again over an adapter that
        // already has items does not refetch.
        if (isMineType ? mAdapterMy.getCount() == 0 : mAdapter.getCount() == 0) {
            network();
        }
    }

    @Override
    protected void initView() {
        super.initView();

        // Stores the left action-bar button in JuShouAct.noticeBtn.
        JuShouAct.noticeBtn = actionBar.getImgBtnL();
        // Load-more stays off until a response reports has_more.
        mListView.setPullLoadEnable(false);
        mListView.setPullRefreshEnable(true);
        mListView.setOnItemClickListener(this);
        mListView.setXListViewListener(this);
        mListView.setHeaderDividersEnabled(false);

        if (isMineType) {
            // A create_by_me of "1" gives the published title; any other value gives the joined
            // title.
            setSubActionBarTitle(create_by_me.equals("1") ? "我发布的活动" : "我报名的活动");
            topPanel.setVisibility(View.GONE);

            // Each adapter is created once and kept, so a rebuilt view shows the items already
            // loaded.
            if (mAdapterMy == null)
                mAdapterMy = new ActListAdapterMine(this);
            mListView.setAdapter(mAdapterMy);
        } else {
            actionBar.setTitle("活动(" + CacheStore.get("school") + ")");
            ((RadioButton) topPanel.getChildAt(0)).setChecked(true);

            if (mAdapter == null)
                mAdapter = new ActListAdapter(mActivity);
            mListView.setDividerHeight(0);
            mListView.setAdapter(mAdapter);

            actionBar.setImgBtnRListener(R.mipmap.add, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SubPageAct.start(ActListFragment.this, PublishActFragment.class.getName());
                }
            });
            actionBar.setImgBtnLListener(R.mipmap.notice, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (RongIM.getInstance() != null)
                        RongIM.getInstance().startConversation(mActivity, Conversation.ConversationType.SYSTEM, "1", "系统消息");
                }
            });

            // Attached after the first tab is checked, so that default check starts no refresh.
            // Later changes map radio0 to creater_by_friend "0" and any other button to "1", then
            // jump to the top and refresh.
            topPanel.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    creater_by_friend = checkedId == R.id.radio0 ? "0" : "1";
                    mListView.setSelection(0);
                    mListView.setRefreshing();
                }
            });
            mHeaderView = mInflater.inflate(R.layout.fragment_act_list_header, null);
            // Header height scales with screen width at 236/1080: a 1080-pixel screen gets 236
            // pixels, and a 720-pixel screen gets 720*236/1080 = 157 after integer division.
            mHeaderView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, ScreenUtil.getScreenWidth() * 236 / 1080));
            mListView.addHeaderView(mHeaderView);
            convenientBanner = (ConvenientBanner) mHeaderView.findViewById(R.id.convenientBanner);
            // On a fresh fragment banners is still null here, so initBanner takes its no-banner
            // branch.
            initBanner();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 1003 refreshes the list; any other result leaves it as it is.
        if (resultCode == 1003) {
            mListView.setRefreshing();
        }
    }

    @Override
    @OnClick({R.id.hotBtn, R.id.filterBtn})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.hotBtn:
                if (popWindowHelper == null) {
                    popWindowHelper = new FilterPopupHelper(this);
                }
                popWindowHelper.showListPopup(v, new FilterPopupHelper.FilterCallback() {
                    @Override
                    public void dismiss() {
                        hotBtn.setChecked(false);
                    }

                    @Override
                    public void onItemChecked(Object... params) {
                        // A label starting with 最新 gives sort_by "1" and the button text 最新; any
                        // other label gives "2" and 最热.
                        sort_by = params[0].toString().startsWith("最新") ? "1" : "2";
                        hotBtn.setText(params[0].toString().startsWith("最新") ? "最新" : "最热");
                        mListView.setSelection(0);
                        mListView.setRefreshing();
                    }
                });
                break;
            case R.id.filterBtn:
                if (popWindowHelper == null) {
                    popWindowHelper = new FilterPopupHelper(this);
                }
                popWindowHelper.showFilterPopup(v, new FilterPopupHelper.FilterCallback() {
                    @Override
                    public void dismiss() {
                        filterBtn.setChecked(false);
                    }

                    @Override
                    public void onItemChecked(Object... params) {
                        // The popup passes three values in this order: activity type, creator sex,
                        // payment method. network() sends each one only if it is non-empty.
                        activity_type = params[0].toString();
                        creater_sex = params[1].toString();
                        pay_method = params[2].toString();

                        mListView.setSelection(0);
                        mListView.setRefreshing();
                    }
                });
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments both fields stay null and isMineType stays false, which gives the feed
        // mode.
        Bundle arguments = getArguments();
        if (arguments != null) {
            // Bundle.getString with a default returns "" for a missing or null key, so the equals
            // calls below cannot hit null.
            create_by_me = arguments.getString("create_by_me", "");
            joined_by_me = arguments.getString("joined_by_me", "");

            if (create_by_me.equals("1") || joined_by_me.equals("1")) {
                isMineType = true;
            }
        }
        callBack = new ApiCallback<ActListEntity>(mActivity) {

            @Override
            public void doSuccess(ActListEntity listEntity) {
                if (listEntity != null) {
                    // An empty begin_id means this response is a first page. The adapter is
                    // cleared, and in feed mode the banners are replaced and the header rebuilt
                    // before the items are appended.
                    if (CommonUtils.isEmpty(begin_id)) {
                        if (!isMineType) {
                            mAdapter.clearData();
                            banners = listEntity.banners;
                            initBanner();
                        } else {
                            mAdapterMy.clearData();
                        }
                    }
                    if (isMineType) {
                        mAdapterMy.addList(listEntity.objs);
                    } else
                        mAdapter.addList(listEntity.objs);


                    // has_more decides whether pull-to-load is offered, and begin_id is kept for
                    // the next onLoadMore. For example, a response with begin_id "42" makes the
                    // next load send begin_id=42, while a refresh clears it first.
                    mListView.setPullLoadEnable(listEntity.has_more);
                    begin_id = listEntity.begin_id;
                } else {
                    // A null body shows a generic error and leaves begin_id and the list
                    // untouched.
                    ToastUtils.show(mActivity, R.string.hint_unknow_error);
                }
            }

            @Override
            public void doFailure(BaseEntity o) {

            }

            @Override
            public void onCompleted() {
                super.onCompleted();
                // Stops both indicators because the same callback serves refresh and load-more.
                // noData becomes the empty view only here, so the empty text cannot show before a
                // request has completed.
                mListView.stopRefresh();
                mListView.stopLoadMore();
                if (mListView.getEmptyView() == null) {
                    mListView.setEmptyView(noData);
                }
            }
        };
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Bundle bundle = new Bundle();
        bundle.putString("className", ActDetailFragment.class.getName());
        // parent.getAdapter() is the list's wrapping adapter, so position already counts the
        // header rows; the tapped activity's id goes to ActDetailFragment as arg0.
        bundle.putString("arg0", ((ActEntity) parent.getAdapter().getItem(position)).id);

        SubPageAct.start(this, bundle);
    }

    @Override
    public void onRefresh() {
        // Clearing begin_id makes the response count as a first page, so the adapter is emptied
        // before the new items are added.
        begin_id = "";
        onLoadMore();
    }

    @Override
    public void onLoadMore() {
        network();
    }

    /**
     * 以下是广告
     */
    ArrayList<ActListEntity.Banner> banners;

    /**
     * Binds the banner pages to the current banners list, then adds or removes the header
     * depending on whether there are any. A count above 1 is taken to mean mHeaderView is
     * attached, so it is added only below 2 and removed only above 1.
     */
    final void initBanner() {
        convenientBanner.setPages(
                new HolderCreator<HolderViewBanner>() {
                    @Override
                    public HolderViewBanner createHolder() {
                        return new HolderViewBanner();
                    }
                }, banners)
                .setPageIndicator(new int[]{R.mipmap.ic_page_indicator, R.mipmap.ic_page_indicator_focused})
                .setPageTransformer(ConvenientBanner.Transformer.DefaultTransformer);

        if (banners != null && banners.size() > 0) {
            if (mListView.getHeaderViewsCount() < 2) {
                mListView.addHeaderView(mHeaderView);
            }
            // Banners that arrive while the page is showing start turning now, not at the next resume.
            if (isResumed()) convenientBanner.startTurning(5000);
        } else {
            if (mListView.getHeaderViewsCount() > 1) {
                mListView.removeHeaderView(mHeaderView);
            }
        }
    }

    @Override
    public void onResume() {
        // convenientBanner is created only in feed mode, so the null check makes mine mode skip
        // banner paging.
        super.onResume();
        //开始自动翻页
        if (convenientBanner != null && banners != null && banners.size() > 0) {
            convenientBanner.startTurning(5000);
        }

    }

    @Override
    public void onPause() {
        // Uses the same checks as onResume, so mine mode and empty banner lists skip stopTurning.
        super.onPause();
        //停止翻页
        if (convenientBanner != null && banners != null && banners.size() > 0) {
            convenientBanner.stopTurning();
        }
    }

}
