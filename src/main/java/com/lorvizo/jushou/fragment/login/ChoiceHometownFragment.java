/*
 * Two-step hometown picker, first the province and then the city, backed by one list. The field id
 * starts as "0", which fetches the province list. Tapping a province stores its id and refetches,
 * so the same adapter shows that province's cities. Tapping a city returns both picks to the
 * caller with result code 400. The shared Intent keeps the province extra until the city is
 * chosen.
 */
package com.lorvizo.jushou.fragment.login;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.lorvizo.jushou.R;
import com.lorvizo.jushou.adapter.CheckAdapter;
import com.lorvizo.jushou.entity.BaseEntity;
import com.lorvizo.jushou.entity.FriendArrayEntity;
import com.lorvizo.jushou.entity.UserEntity;
import com.lorvizo.jushou.fragment.BaseFragment;
import com.lorvizo.jushou.api.ApiCallback;
import com.lorvizo.jushou.api.ApiClient;
import com.lorvizo.jushou.widgets.xListView.XListView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.HashMap;

public class ChoiceHometownFragment extends BaseFragment implements
        AdapterView.OnItemClickListener, XListView.IXListViewListener {

    @ViewInject(R.id.listView)
    XListView mListView;

    @ViewInject(R.id.noData)
    TextView noData;

    CheckAdapter mAdapter;
    /**
     * "0" means "showing provinces". Any other value is the province whose cities are listed, and
     * it is appended to the area endpoint.
     */
    private String id = "0";
    /**
     * A field rather than a local, so the province extra added on the first tap is still present
     * when the city tap returns the Intent.
     */
    Intent it = new Intent();

    @Override
    protected int setLayout() {
        return R.layout.fragment_xlist;
    }

    @Override
    protected void initData() {
        super.initData();
        // The list is fetched only when the adapter is empty, so a reused adapter keeps its items
        // instead of reloading.
        if (mAdapter.getCount() == 0)
            network();
    }

    @Override
    protected void initView() {
        super.initView();
        setSubActionBarTitle("选择家乡");

        // The adapter is kept across view rebuilds, and only the first initView creates it.
        if (mAdapter == null) {
            mAdapter = new CheckAdapter(mActivity);
        }

        mListView.setPullLoadEnable(false);
        mListView.setPullRefreshEnable(false);
        mListView.setOnItemClickListener(this);
        mListView.setXListViewListener(this);
        mListView.setAdapter(mAdapter);
    }

    private void network() {
        // No query parameters are sent. The province is selected only by the id appended to the
        // URL.
        HashMap params = new HashMap<>();
        ApiClient.getRequest(ApiClient.area + id, params,
                new ApiCallback<FriendArrayEntity>(mActivity) {
                    @Override
                    public void doSuccess(FriendArrayEntity data) {
                        if (data != null) {
                            mAdapter.updata(data.getList());
                        }
                        // The empty view is attached only after a response arrives, so "no data"
                        // does not show while the first request is still loading.
                        mListView.setEmptyView(noData);
                    }

                    @Override
                    public void doFailure(BaseEntity bs) {
                        // The list still shows provinces, so the next tap is a province again.
                        id = "0";
                        mListView.setEmptyView(noData);
                    }
                });
    }

    /**
     * The parameter id hides the field, which is why the field is written as this.id throughout.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (this.id.equals("0")) {
            // This changes the mode before the fetch. For example, tapping a province with id "12"
            // makes the next request ApiClient.area + "12", and the next tap is treated as a city.
            this.id = ((UserEntity) parent.getAdapter().getItem(position)).id;
            it.putExtra("province", ((UserEntity) parent.getAdapter().getItem(position)));
            network();
        } else {
            it.putExtra("city", ((UserEntity) parent.getAdapter().getItem(position)));
            // Code 400 is the value RegisterStep2Fragment checks to read the "province" and "city"
            // extras.
            mActivity.setResult(400, it);
            mActivity.finish();
        }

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
