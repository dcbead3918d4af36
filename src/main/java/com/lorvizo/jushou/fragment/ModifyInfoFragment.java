/*
 * Profile editing page that starts from the details passed in as arg0. From here the user can
 * change the signature, pick a new avatar through the inherited camera or gallery flow, and pick a
 * hometown on ChoiceHometownFragment. The hometown choice updates only province_id and city_id on
 * userInfo plus the displayed text, while the avatar choice stores the saved file path in newPic.
 * Saving from the action bar button posts the signature, the ids and, if present, the picture file
 * to ApiClient.userEdit, then on success sets result 1002 and finishes the host activity.
 */
package com.lorvizo.jushou.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.lorvizo.jushou.R;
import com.lorvizo.jushou.SubPageAct;
import com.lorvizo.jushou.api.ApiCallback;
import com.lorvizo.jushou.api.ApiClient;
import com.lorvizo.jushou.util.CommonUtils;
import com.lorvizo.jushou.entity.BaseEntity;
import com.lorvizo.jushou.entity.UserDetailEntity;
import com.lorvizo.jushou.entity.UserEntity;
import com.lorvizo.jushou.fragment.login.ChoiceHometownFragment;
import com.lorvizo.jushou.widgets.ToastUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.squareup.picasso.Picasso;

import java.io.File;

/**
 * 修改个人信息
 */
public class ModifyInfoFragment extends BaseSelectPhotoFragment {


    @ViewInject(R.id.headIv)
    private ImageView headIv;
    @ViewInject(R.id.signatureEdt)
    private EditText signatureEdt;
    @ViewInject(R.id.hometownEdt)
    private EditText hometownEdt;
    /**
     * Holds the path of the resized copy written by the base class. It stays null until an image
     * is chosen, and while null no pic part is sent.
     */
    private String newPic;
    private UserDetailEntity userInfo;

    /**
     * The hometown text itself is never sent; the server receives the ids stored on userInfo,
     * which reflect the last region picked.
     */
    final void network() {
        RequestParams requestParams = new RequestParams("UTF-8");
        requestParams.addBodyParameter("signature", signatureEdt.getText().toString());
        requestParams.addBodyParameter("province_id", userInfo.province_id);
        requestParams.addBodyParameter("city_id", userInfo.city_id);
        if (CommonUtils.isNotEmpty(newPic)) {
            requestParams.addBodyParameter("pic", new File(newPic));
        }
        ApiClient.postParams(ApiClient.userEdit, requestParams, new ApiCallback<UserDetailEntity>(mActivity) {

            @Override
            public void doFailure(BaseEntity entity) {
                ToastUtils.show(mActivity, entity.getMsg());
            }

            @Override
            public void doSuccess(UserDetailEntity entity) {
                if (entity != null) {//成功
                    ToastUtils.show(mActivity, entity.getMsg());
                    // Code 1002 tells MineFragment to reload the profile once this activity
                    // closes.
                    mActivity.setResult(1002);
                    mActivity.finish();
                } else {
                    ToastUtils.show(mActivity, R.string.hint_unknow_error);
                }
            }
        });
    }


    private void setData(UserDetailEntity userEntity) {
        if (CommonUtils.isNotEmpty(userEntity.head_img)) {
            if (CommonUtils.isNotEmpty(userEntity.head_img))
                Picasso.with(mActivity).load(userEntity.head_img).placeholder(R.mipmap.noface).centerCrop().fit().into(headIv);
        }
        signatureEdt.setText(userEntity.signature);
        hometownEdt.setText(userEntity.hometown);
    }

    @Override
    protected void initData() {
        super.initData();
        if (userInfo != null) {
            setData(userInfo);
        }
    }

    @Override
    protected void initView() {
        super.initView();
        setSubActionBarTitle("编辑资料");
        // The action bar is looked up in onViewCreated just before initView, so this call needs
        // the layout to contain R.id.actionBar.
        actionBar.setBtnRListener("保存", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                network();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 400 with province and city extras is the region picker's result. super still runs
        // first; it only acts on request codes 0 and 1 and closes the photo dialog if it is open.
        if (resultCode == 400 && data != null) {//地区选择成功
            UserEntity provinceEntity = (UserEntity) data.getSerializableExtra("province");
            UserEntity cityEntity = (UserEntity) data.getSerializableExtra("city");

            // The field shows the two names joined by a space, while the ids go into userInfo for
            // network to send.
            hometownEdt.setText(provinceEntity.name + " " + cityEntity.name);
            userInfo.province_id = provinceEntity.id;
            userInfo.city_id = cityEntity.id;
        }
    }


    /**
     * Keeping this handler separate leaves the inherited onClick in place, and that method still
     * handles the photo dialog's buttons.
     */
    @OnClick({R.id.headIv, R.id.hometownEdt})
    public void onClick1(View view) {
        switch (view.getId()) {
            case R.id.headIv:
                showChoosePictureDialog();
                break;
            case R.id.hometownEdt:
                SubPageAct.start(this, ChoiceHometownFragment.class.getName());
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This runs before the view exists, so userInfo is already set when initData draws it.
        userInfo = (UserDetailEntity) getArguments().getSerializable("arg0");
    }

    @Override
    protected void selectedImg(Bitmap bmp, String path) {
        // An empty path leaves both the preview and newPic unchanged.
        if (CommonUtils.isNotEmpty(path)) {
            Picasso.with(mActivity).load(new File(path)).centerCrop().fit().into(headIv);
            newPic = path;
        }
    }

    @Override
    protected int setLayout() {
        return R.layout.fragment_modify_info;
    }

}
