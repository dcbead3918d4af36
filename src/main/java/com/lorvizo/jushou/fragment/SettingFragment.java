/*
 * Shows a settings screen with three actions: opening the feedback page, clearing the image
 * caches, and logging out after a confirmation dialog. Logout first disconnects the RongIM session
 * when an instance exists, then posts to auth/logout. Only a non-null response clears the local
 * cache store and finishes the host activity with result 1000.
 */
package com.lorvizo.jushou.fragment;

import android.view.View;

import com.lorvizo.jushou.R;
import com.lorvizo.jushou.api.ApiCallback;
import com.lorvizo.jushou.api.ApiClient;
import com.lorvizo.jushou.util.BitmapUtils;
import com.lorvizo.jushou.util.CacheStore;
import com.lorvizo.jushou.util.CommonUtils;
import com.lorvizo.jushou.dialog.AlertDialogHelper;
import com.lorvizo.jushou.entity.BaseEntity;
import com.lorvizo.jushou.entity.UserDetailEntity;
import com.lorvizo.jushou.widgets.ToastUtils;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.squareup.picasso.LruCache;
import com.squareup.picasso.Picasso;
import com.umeng.fb.FeedbackAgent;

import io.rong.imkit.RongIM;

import java.io.File;
import java.util.HashMap;

/**
 * 设置
 */
public class SettingFragment extends BaseFragment {

    /**
     * 退出登录
     */
    final void logout() {
        // On failure the server message is toasted and local state is kept; a null entity shows
        // the generic error toast instead.
        ApiCallback apiCallback = new ApiCallback<UserDetailEntity>(mActivity) {
            @Override
            public void doSuccess(UserDetailEntity entity) {
                if (entity != null) {
                    //清空缓存
                    CacheStore.clear();
                    mActivity.setResult(1000);
                    mActivity.finish();
                } else ToastUtils.show(mActivity, R.string.hint_unknow_error);
            }

            @Override
            public void doFailure(BaseEntity entity) {
                ToastUtils.show(mActivity, entity.getMsg());
            }
        };
        // The logout call sends an empty form body.
        ApiClient.postForm("auth/logout", new HashMap(), apiCallback);
    }

    @Override
    protected void initView() {
        super.initView();
        setSubActionBarTitle(R.string.setting);
    }

    @OnClick(value = {R.id.logoutBtn, R.id.clearBtn, R.id.feedbackBtn})
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.feedbackBtn:
                //意见反馈
                new FeedbackAgent(mActivity).startFeedbackActivity();
                break;
            case R.id.clearBtn:
                // Invalidates and deletes Picasso's disk cache folder under the app cache dir,
                // clears an LruCache, then deletes the whole BitmapUtils image cache folder before
                // confirming with a toast.
                File file = new File(mActivity.getApplicationContext().getCacheDir(), "picasso-cache");
                Picasso.with(mActivity).invalidate(file);
                CommonUtils.deleteRecursive(file);
                new LruCache(mActivity).clear();

                CommonUtils.deleteRecursive(new File(BitmapUtils.getImageCacheDir()));//删除整个文件夹;
                ToastUtils.show(mActivity, "已清理图片缓存");
                break;
            case R.id.logoutBtn:
                new AlertDialogHelper(mActivity, R.mipmap.alert_icon,
                        "确认退出登录？", "确定",
                        "取消", new AlertDialogHelper.AlertListener() {
                    @Override
                    public void onDismiss() {
                    }

                    @Override
                    public void onOkClick() {
                        //注销融云连接
                        if (RongIM.getInstance() != null) {
                            RongIM.getInstance().logout();
                        }
                        logout();
                    }
                }).show();
                break;
        }
    }

    @Override
    protected int setLayout() {
        return R.layout.fragment_setting;
    }
}
