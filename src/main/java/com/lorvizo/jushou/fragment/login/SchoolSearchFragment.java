/*
 * School picker shown as a SubPageAct page. It first lists popular schools, then lets the user
 * search by keyword, and returns the tapped school to whatever started the page. Both lists come
 * through network, which hands the answer's list to the adapter and sets the no-data view on
 * success and on failure. keyword is shared with FriendSearchFragment for its search box.
 */
package com.lorvizo.jushou.fragment.login;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvizo.jushou.R;
import com.lorvizo.jushou.adapter.CheckAdapter;
import com.lorvizo.jushou.amap.InputTextUtil;
import com.lorvizo.jushou.api.ApiCallback;
import com.lorvizo.jushou.api.ApiClient;
import com.lorvizo.jushou.entity.BaseEntity;
import com.lorvizo.jushou.entity.FriendArrayEntity;
import com.lorvizo.jushou.entity.UserEntity;
import com.lorvizo.jushou.fragment.BaseFragment;
import com.lorvizo.jushou.util.CommonUtils;
import com.lorvizo.jushou.widgets.ToastUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.HashMap;
import java.util.Map;

/**
 * 选择学校：先列出热门学校，按关键字搜索；点选后以 200 返回 "item"
 */
public class SchoolSearchFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    @ViewInject(R.id.keywordEdt)
    EditText keywordEdt;
    @ViewInject(R.id.listView)
    ListView mListView;
    @ViewInject(R.id.noData)
    TextView noData;
    CheckAdapter mAdapter;

    @Override
    protected int setLayout() {
        return R.layout.fragment_school_search;
    }

    @Override
    protected void initView() {
        super.initView();
        setSubActionBarTitle("选择学校");
        // Created once and then kept, so a rebuilt view shows the earlier list again.
        if (mAdapter == null) mAdapter = new CheckAdapter(mActivity);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
    }

    @Override
    protected void initData() {
        super.initData();
        // Popular schools load only while the list is empty, so coming back to the page keeps a
        // search result instead of fetching again.
        if (mAdapter.getCount() == 0) network(ApiClient.schoolHot, null);
    }

    @Override
    @OnClick(R.id.searchBtn)
    public void onClick(View v) {
        Map<String, String> params = keyword(mActivity, keywordEdt, "请输入学校名称");
        if (params != null) network(ApiClient.school, params);
    }

    /**
     * The keyword as the "keyword" param, or null after the toast when it is empty.
     */
    public static Map<String, String> keyword(Activity activity, EditText keywordEdt, String toast) {
        String keyword = InputTextUtil.getText(keywordEdt);
        if (CommonUtils.isEmpty(keyword)) {
            ToastUtils.show(activity, toast);
            return null;
        }
        // The keyboard is hidden only when a keyword is accepted.
        CommonUtils.hideKeyboard(activity);
        Map<String, String> params = new HashMap<>();
        params.put("keyword", keyword);
        return params;
    }

    private void network(String url, Map<String, String> params) {
        ApiClient.getRequest(url, params, new ApiCallback<FriendArrayEntity>(mActivity) {
            @Override
            public void doSuccess(FriendArrayEntity entity) {
                mAdapter.updata(entity != null ? entity.getList() : null);
                // The empty view is attached only once an answer arrives, so the no-data text
                // doesn't show while the first request is running.
                mListView.setEmptyView(noData);
            }

            @Override
            public void doFailure(BaseEntity entity) {
                ToastUtils.show(mActivity, entity.getMsg());
                mListView.setEmptyView(noData);
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent it = new Intent();
        // The tapped item is cast to UserEntity and returned under "item". Setting the result
        // before finish is what delivers it to the starting fragment's onActivityResult.
        it.putExtra("item", (UserEntity) parent.getAdapter().getItem(position));
        // RegisterStep2Fragment reads 200 as a school result.
        mActivity.setResult(200, it);
        mActivity.finish();
    }
}
