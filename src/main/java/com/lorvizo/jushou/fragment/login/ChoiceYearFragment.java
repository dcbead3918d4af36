/*
 * Picker for enrolment year. The list is filled locally by CheckAdapter.initYear, with no network
 * request. Tapping a row returns the chosen string under "item" with result code 300 and closes
 * the activity. Pull-to-refresh and load-more are turned off, so the list is fixed once built.
 */
package com.lorvizo.jushou.fragment.login;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.lorvizo.jushou.R;
import com.lorvizo.jushou.adapter.CheckAdapter;
import com.lorvizo.jushou.fragment.BaseFragment;
import com.lorvizo.jushou.widgets.xListView.XListView;
import com.lidroid.xutils.view.annotation.ViewInject;

public class ChoiceYearFragment extends BaseFragment implements
        AdapterView.OnItemClickListener, XListView.IXListViewListener {


    @ViewInject(R.id.listView)
    private XListView mListView;

    @ViewInject(R.id.noData)
    private TextView noData;


    /**
     * Created once and kept. The years are added only when the adapter is first created, so a
     * rebuilt view shows the same items.
     */
    private CheckAdapter mAdapter;


    @Override
    protected int setLayout() {
        return R.layout.fragment_xlist;
    }

    @Override
    protected void initData() {
        super.initData();
        if (mAdapter.getCount() == 0) {

        }
    }

    @Override
    protected void initView() {
        super.initView();
        setSubActionBarTitle("入学年份");

        if (mAdapter == null) {
            mAdapter = new CheckAdapter(mActivity);
            mAdapter.initYear();
        }

        mListView.setPullLoadEnable(false);
        mListView.setPullRefreshEnable(false);
        mListView.setOnItemClickListener(this);
        mListView.setXListViewListener(this);
        mListView.setAdapter(mAdapter);
        // Because the items are local, the empty view is attached right away, unlike the hometown
        // picker that waits for a response.
        mListView.setEmptyView(noData);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent it = new Intent();
        // Rows are Strings here. RegisterStep2Fragment reads this extra with
        // getStringExtra("item") on code 300.
        it.putExtra("item", (String) parent.getAdapter().getItem(position));
        mActivity.setResult(300, it);
        mActivity.finish();
    }

    @Override
    public void onRefresh() {
        begin_id = "";
        onLoadMore();
    }

    @Override
    public void onLoadMore() {

    }
}
