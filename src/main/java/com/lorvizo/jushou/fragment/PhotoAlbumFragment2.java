/*
 * Shows a user's photo album as an expandable list of photo groups, paged with the inherited
 * begin_id cursor, and lets editors add or delete photos. initView creates or reuses the adapter,
 * hands it this fragment and installs it; initData then fetches the first page if there are no
 * groups. Each page is merged into the adapter and every group is expanded. Deletes and uploads do
 * not edit the list locally: on success they call onHeaderRefresh, which resets the cursor and
 * reloads from the first page.
 */
package com.lorvizo.jushou.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.lorvizo.jushou.R;
import com.lorvizo.jushou.adapter.PhotoGridAdapter;
import com.lorvizo.jushou.api.ApiCallback;
import com.lorvizo.jushou.api.ApiClient;
import com.lorvizo.jushou.util.CommonUtils;
import com.lorvizo.jushou.util.Logger;
import com.lorvizo.jushou.entity.BaseEntity;
import com.lorvizo.jushou.entity.PhotoEntity;
import com.lorvizo.jushou.entity.PhotoListEntity;
import com.lorvizo.jushou.entity.PhotoListEntity2;
import com.lorvizo.jushou.widgets.PullToRefreshView;
import com.lorvizo.jushou.widgets.ToastUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.Map;
import java.util.TreeMap;

/**
 * 相册列表，(照片墙)
 */
public class PhotoAlbumFragment2 extends BaseSelectPhotoFragment implements View.OnClickListener, PullToRefreshView.OnFooterRefreshListener,
        PullToRefreshView.OnHeaderRefreshListener {

    /**
     * Album owner id from the "arg0" argument, empty when absent; it is built into the request
     * URL.
     */
    private String id;

    /**
     * From the "canEdit" argument; false when absent, which leaves the edit toggle unset and the
     * add button hidden.
     */
    private boolean canEdit;

    @ViewInject(R.id.noData)
    TextView noData;

    @ViewInject(R.id.pull_refresh_view)
    PullToRefreshView mPullToRefreshView;

    @ViewInject(R.id.expand_list)
    ExpandableListView mListView;

    @ViewInject(R.id.addBtn)
    private TextView addBtn;

    PhotoGridAdapter adapter;

    @OnClick({R.id.addBtn})
    public void onClick1(View v) {
        switch (v.getId()) {
            case R.id.addBtn:
                showChoosePictureDialog();
                break;

            default:
                break;
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        id = getArguments().getString("arg0", "");
        canEdit = getArguments().getBoolean("canEdit");
    }

    @Override
    protected void initData() {
        super.initData();
        // Zero groups means nothing is loaded yet; this relies on initView having created the
        // adapter.
        if (adapter.getGroupCount() == 0) {
            network();
        }
    }

    @Override
    protected void initView() {
        super.initView();
        setSubActionBarTitle("相册");

        if (canEdit) {
            actionBar.setImgBtnRListener(R.mipmap.edit, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Flips the adapter's edit mode and redraws the rows so they reflect it.
                    adapter.toggleEditMode();
                    adapter.notifyDataSetChanged();
                }
            });

            addBtn.setVisibility(View.VISIBLE);
        }
        if (adapter == null) {
            adapter = new PhotoGridAdapter(mActivity);
        }
        // Gives the adapter a reference to this fragment, whose public del can then be reached
        // through it.
        adapter.setFragment(this);
        mListView.setAdapter(adapter);

        // Both pulls start disabled; load-more is switched on only when a response reports
        // has_more.
        mPullToRefreshView.setEnablePullLoadMoreDataStatus(false);
        mPullToRefreshView.setEnablePullTorefresh(false);
        mPullToRefreshView.setOnFooterRefreshListener(this);
    }

    @Override
    protected int setLayout() {
        return R.layout.fragment_photo_album1;
    }

    private void network() {
        Map<String, String> map = new TreeMap<String, String>();
        // An empty cursor sends no begin_id and requests the first page.
        if (CommonUtils.isNotEmpty(begin_id)) {
            map.put("begin_id", begin_id);
        }
        ApiClient.getRequest(ApiClient.userImgsByDateUrl(id), map, new ApiCallback<PhotoListEntity2>(mActivity) {
            @Override
            public void doSuccess(PhotoListEntity2 response) {
                if (response != null) {
                    // Only a first page clears the groups; a footer load with a stored cursor
                    // merges into them.
                    if (CommonUtils.isEmpty(begin_id)) {
                        adapter.clearPhotos();
                    }
                    begin_id = response.begin_id;
                    adapter.addPhotos(response.objs);
                    // 展开全部
                    int groupCount = adapter.getGroupCount();
                    // groupCount is read after addPhotos, so new groups are included; earlier
                    // groups are expanded again, which leaves every photo visible without a tap.
                    for (int i = 0; i < groupCount; i++) {
                        mListView.expandGroup(i);
                    }
                    mPullToRefreshView.setEnablePullLoadMoreDataStatus(response.has_more);
                    mPullToRefreshView.onFooterRefreshComplete(response.objs.size());
                    mPullToRefreshView.onHeaderRefreshComplete();
                } else {
                    ToastUtils.show(mActivity, R.string.hint_unknow_error);
                }
            }

            @Override
            public void doFailure(BaseEntity response) {
                ToastUtils.show(mActivity, response.getMsg());
            }

            @Override
            public void onCompleted() {
                super.onCompleted();
                // The empty view is attached only after the first request completes, so the
                // no-data text stays hidden while that request is pending.
                if (mListView.getEmptyView() == null) {
                    mListView.setEmptyView(noData);
                }
            }
        });
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        network();
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // Clearing the cursor makes network fetch the first page and replace the groups.
        begin_id = "";
        network();
    }

    /**
     * Public, unlike the grid version; deletes by image id and, on success, reloads the whole list
     * instead of removing a single row.
     */
    public void del(String id, final int position) {
        if (CommonUtils.isEmpty(id))
            return;

        Map<String, String> map = new TreeMap<String, String>();
        map.put("img_id", id);
        ApiClient.postForm(ApiClient.userImgsDelete, map, new ApiCallback<PhotoListEntity>() {
            @Override
            public void doSuccess(PhotoListEntity response) {
                if (response != null) {
                    // Passing null works because onHeaderRefresh does not use its view argument.
                    onHeaderRefresh(null);
                } else {
                    ToastUtils.show(mActivity, R.string.hint_unknow_error);
                }
            }

            @Override
            public void doFailure(BaseEntity response) {
                ToastUtils.show(mActivity, response.getMsg());
            }
        });
    }


    @Override
    protected void selectedImg(Bitmap bitmap, String imgPath) {
        PhotoEntity entity = new PhotoEntity("", "");
        entity.localPath = imgPath;
        // Uploads straight away without a local placeholder, so the new photo appears only after
        // the reload that follows success.
        add(imgPath);
    }


    /**
     * desc: 添加相册
     */
    private void add(String image) {
        ApiClient.uploadFile(ApiClient.userImgs, image, new ApiCallback<PhotoEntity>() {
            @Override
            public void doSuccess(PhotoEntity response) {
                if (response != null) {
                    // Reloads from the first page so the new photo shows up inside the server's
                    // grouping.
                    onHeaderRefresh(null);
                }
            }

            @Override
            public void doFailure(BaseEntity response) {
                // Nothing was added locally, so a failure needs only the message.
                ToastUtils.show(mActivity, response.getMsg());
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                super.onLoading(total, current, isUploading);
                // Logs upload progress as "current/total".
                Logger.log(current + "/" + total);
            }
        });
    }
}
