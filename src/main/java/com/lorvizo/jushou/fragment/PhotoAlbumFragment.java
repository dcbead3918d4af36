/*
 * Shows one user's photo album as a paged grid and, when the canEdit argument is set, lets the
 * viewer add and delete photos. onCreate reads the arguments that choose the request URL and
 * whether edit controls appear. initView creates or reuses the adapter and wires the grid;
 * initData then reads that adapter, so initView must run before initData. network pages through
 * the list with the inherited begin_id cursor. An item click either deletes or opens the viewer,
 * depending on the adapter's modify mode, and a picked image is shown locally while its upload
 * runs.
 */
package com.lorvizo.jushou.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.lorvizo.jushou.R;
import com.lorvizo.jushou.adapter.PhotoAlbumAdapter;
import com.lorvizo.jushou.api.ApiCallback;
import com.lorvizo.jushou.api.ApiClient;
import com.lorvizo.jushou.util.CommonUtils;
import com.lorvizo.jushou.util.Logger;
import com.lorvizo.jushou.entity.BaseEntity;
import com.lorvizo.jushou.entity.PhotoEntity;
import com.lorvizo.jushou.entity.PhotoListEntity;
import com.lorvizo.jushou.photo.PhotoViewerAct;
import com.lorvizo.jushou.widgets.PullToRefreshView;
import com.lorvizo.jushou.widgets.ToastUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

/**
 * 相册列表，(照片墙)
 */
public class PhotoAlbumFragment extends BaseSelectPhotoFragment implements View.OnClickListener, AdapterView.OnItemClickListener, PullToRefreshView.OnFooterRefreshListener,
        PullToRefreshView.OnHeaderRefreshListener {

    /**
     * Album owner id from the "arg0" argument, empty when absent; it is built into the image list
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

    @ViewInject(R.id.gridview)
    GridView mGridView;

    @ViewInject(R.id.addBtn)
    private TextView addBtn;

    PhotoAlbumAdapter adapter;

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
        // Fetches only while nothing is loaded, so a reused adapter keeps its photos without a
        // refetch; the adapter comes from initView and must exist by now.
        if (adapter.getCount() == 0) {
            network();
        }
    }

    @Override
    protected void initView() {
        super.initView();
        setSubActionBarTitle("相册");

        if (canEdit) {
            // The edit button flips the adapter between browse and modify mode, and onItemClick
            // checks that mode to choose between deleting and viewing.
            actionBar.setImgBtnRListener(R.mipmap.edit, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    adapter.toogleModify();
                    adapter.notifyDataSetChanged();
                }
            });

            addBtn.setVisibility(View.VISIBLE);
        }
        // An existing adapter is kept, so photos already loaded survive a rebuilt view.
        if (adapter == null) {
            adapter = new PhotoAlbumAdapter(mActivity);
        }
        mGridView.setAdapter(adapter);
        mGridView.setOnItemClickListener(this);
        // Both pulls start disabled; load-more is switched on only when a response reports
        // has_more.
        mPullToRefreshView.setEnablePullLoadMoreDataStatus(false);
        mPullToRefreshView.setEnablePullTorefresh(false);
        mPullToRefreshView.setOnFooterRefreshListener(this);
    }

    @Override
    protected int setLayout() {
        return R.layout.fragment_photo_album;
    }

    private void network() {
        Map<String, String> map = new TreeMap<String, String>();
        // An empty cursor sends no begin_id, which asks for the first page.
        if (CommonUtils.isNotEmpty(begin_id)) {
            map.put("begin_id", begin_id);
        }
        ApiClient.getRequest(ApiClient.userImgsUrl(id), map, new ApiCallback<PhotoListEntity>(mActivity) {
            @Override
            public void doSuccess(PhotoListEntity response) {
                if (response != null) {
                    // An empty cursor marks a first page, so old items are cleared before adding;
                    // for example, after onHeaderRefresh sets begin_id to "" the grid is replaced,
                    // while a footer load with a stored cursor appends.
                    if (CommonUtils.isEmpty(begin_id)) {
                        adapter.clearData();
                    }
                    // Keeps the server's cursor for the next footer load.
                    begin_id = response.begin_id;
                    adapter.addList(response.objs);
                    // A false has_more turns off load-more, which ends paging.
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
                // no-data text is not shown while that request is still pending.
                if (mGridView.getEmptyView() == null) {
                    mGridView.setEmptyView(noData);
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
        // Clearing the cursor makes network fetch the first page and replace the list.
        begin_id = "";
        network();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        // The long id parameter shadows the owner field, so the image id to delete is read from
        // the clicked entity instead.
        if (adapter.isModify()) {
            //删除照片
            PhotoEntity entity = (PhotoEntity) parent.getAdapter().getItem(position);
            del(entity.id, position);
        } else {
            Intent intent = new Intent(mActivity, PhotoViewerAct.class);
            // The viewer gets the adapter's whole list, with the clicked position as its start
            // index.
            intent.putParcelableArrayListExtra("list", (ArrayList) adapter.getList());
            intent.putExtra("position", position);
            mActivity.startActivity(intent);
        }
    }

    /**
     * Deletes one image on the server and, on success, removes the row at the position captured at
     * click time; an empty id sends no request.
     */
    private void del(String id, final int position) {
        if (CommonUtils.isEmpty(id))
            return;

        Map<String, String> map = new TreeMap<String, String>();
        map.put("img_id", id);
        ApiClient.postForm(ApiClient.userImgsDelete, map, new ApiCallback<PhotoListEntity>() {
            @Override
            public void doSuccess(PhotoListEntity response) {
                if (response != null) {
                    adapter.removeItem(position);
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
        // 添加到集合, 并发送到服务器上
        PhotoEntity entity = new PhotoEntity("", "");
        // The placeholder has empty ids and only a local path, so it can be shown before the
        // server knows the image.
        entity.localPath = imgPath;
        adapter.add(entity);
        add(imgPath);
    }


    /**
     * desc: 添加相册
     */
    private void add(String image) {
        ApiClient.uploadFile(ApiClient.userImgs, image, new ApiCallback<PhotoEntity>() {
            @Override
            public void doSuccess(PhotoEntity response) {
                // On success item 0 is replaced with the server entity. On failure the local item
                // is removed.
                if (response != null) {
                    // 替换本地图片为服务器图片
                    adapter.refreshItem(0, response);
                }
            }

            @Override
            public void doFailure(BaseEntity response) {
                ToastUtils.show(mActivity, response.getMsg());
                adapter.removeItem(0);
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                super.onLoading(total, current, isUploading);
                Logger.log(current + "/" + total);
            }
        });
    }
}
