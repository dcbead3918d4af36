/*
 * Profile page that loads the current user's details from ApiClient.userMy and fills the avatar,
 * name, id and selected-count views. It also opens sub-pages for the album, profile editing,
 * published and joined activity lists, and settings. initData first redraws any details already
 * held in userInfo, then always requests fresh ones; the callback stores the result in userInfo so
 * the edit page can be handed it. Result codes arriving in onActivityResult either switch to the
 * login page or reload the profile.
 */
package com.lorvizo.jushou.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvizo.jushou.R;
import com.lorvizo.jushou.SubPageAct;
import com.lorvizo.jushou.api.ApiCallback;
import com.lorvizo.jushou.api.ApiClient;
import com.lorvizo.jushou.util.CommonUtils;
import com.lorvizo.jushou.entity.BaseEntity;
import com.lorvizo.jushou.entity.UserDetailEntity;
import com.lorvizo.jushou.fragment.login.LoginRegisterFragment;
import com.lorvizo.jushou.widgets.ToastUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.squareup.picasso.Picasso;

public class MineFragment extends BaseFragment {

    @ViewInject(R.id.headIv)
    private ImageView headIv;
    @ViewInject(R.id.nameTv)
    private TextView nameTv;
    @ViewInject(R.id.signatureTv)
    private TextView signatureTv;
    @ViewInject(R.id.checkedNumTv)
    private TextView checkedNumTv;
    UserDetailEntity userInfo;

    /**
     * Every profile request goes through this one callback. A null entity on success is reported
     * as an unknown error, while failures show nothing.
     */
    private ApiCallback<UserDetailEntity> callBack = new ApiCallback<UserDetailEntity>(mActivity) {

        @Override
        public void doFailure(BaseEntity entity) {

        }

        @Override
        public void doSuccess(UserDetailEntity entity) {
            if (entity != null) {//成功
                userInfo = entity;
                setData(entity);

            } else {
                ToastUtils.show(mActivity, R.string.hint_unknow_error);
            }
        }
    };

    private void network() {
        ApiClient.getRequest(ApiClient.userMy, null, callBack);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 1000 replaces this screen with the login page by starting it and finishing the host
        // activity. Code 1002, which ModifyInfoFragment sets after a successful save, fetches the
        // profile again.
        if (resultCode == 1000) {//退出成功
            SubPageAct.start(mActivity, LoginRegisterFragment.class.getName());
            mActivity.finish();

        } else if (resultCode == 1002) {//修改个人信息后
            network();

        }
    }

    final void setData(UserDetailEntity userEntity) {
        if (CommonUtils.isNotEmpty(userEntity.head_img)) {
            if (CommonUtils.isNotEmpty(userEntity.head_img))
                Picasso.with(mActivity).load(userEntity.head_img).centerCrop().fit().into(headIv);
        }
        nameTv.setText("" + userEntity.showname);
        signatureTv.setText("举手号：" + userEntity.id);
        // When join_activity_num is 3, for example, the line reads 3条已被选中.
        checkedNumTv.setText(userEntity.join_activity_num + "条已被选中");
    }

    @Override
    protected void initData() {
        super.initData();
        if (userInfo != null) {
            setData(userInfo);
        }
        network();
    }

    @Override
    protected void initView() {
        super.initView();
    }

    @Override
    @OnClick({R.id.info, R.id.photoBtn, R.id.publicedBtn, R.id.applyBtn, R.id.settingBtn})
    public void onClick(View view) {
        Bundle bundle = null;
        switch (view.getId()) {
            case R.id.photoBtn://相册
                bundle = new Bundle();
                bundle.putString("className", PhotoAlbumFragment2.class.getName());
                bundle.putBoolean("canEdit", true);
                SubPageAct.start(this, bundle);
                break;
            case R.id.info://编辑资料
                bundle = new Bundle();
                bundle.putString("className", ModifyInfoFragment.class.getName());
                // Passes the last loaded details, which ModifyInfoFragment reads back under the
                // key arg0 in its onCreate.
                bundle.putSerializable("arg0", userInfo);
                SubPageAct.start(this, bundle);
                break;
            case R.id.publicedBtn://我发布的
                bundle = new Bundle();
                bundle.putString("className", ActListFragment.class.getName());
                // Both list entries open ActListFragment and differ only in the extra key passed,
                // create_by_me or joined_by_me, each set to the string 1.
                bundle.putSerializable("create_by_me", "1");
                SubPageAct.start(this, bundle);
                break;
            case R.id.applyBtn://我报名的
                bundle = new Bundle();
                bundle.putString("className", ActListFragment.class.getName());
                bundle.putSerializable("joined_by_me", "1");
                SubPageAct.start(this, bundle);
                break;
            case R.id.settingBtn://设置
                SubPageAct.start(this, SettingFragment.class.getName());
                break;
        }
    }

    @Override
    protected int setLayout() {
        return R.layout.fragment_mine;
    }
}
