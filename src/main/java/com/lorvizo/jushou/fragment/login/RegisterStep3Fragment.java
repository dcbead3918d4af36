/*
 * Runs the third registration step, where the user supplies a head photo and an ID photo and then
 * submits both. Tapping either image opens the inherited picture chooser and records that view in
 * currIv, and selectedImg later puts the chosen bitmap and file path into that view. The file path
 * is stored as the view's tag. The register button checks both tags, uploads the two files to
 * "user/head_v2", caches the returned token and school, and calls nextStep, which leaves the
 * activity. The example button shows a sample image in a dialog sized to 80% of the screen.
 */
package com.lorvizo.jushou.fragment.login;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.lorvizo.jushou.JuShouAct;
import com.lorvizo.jushou.R;
import com.lorvizo.jushou.api.ApiCallback;
import com.lorvizo.jushou.api.ApiClient;
import com.lorvizo.jushou.util.CacheStore;
import com.lorvizo.jushou.util.CommonUtils;
import com.lorvizo.jushou.entity.BaseEntity;
import com.lorvizo.jushou.entity.LoginEntity;
import com.lorvizo.jushou.fragment.BaseSelectPhotoFragment;
import com.lorvizo.jushou.widgets.ToastUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.File;

import uk.co.senab.photoview.PhotoView;

/**
 * 注册3
 */
public class RegisterStep3Fragment extends BaseSelectPhotoFragment {

    /**
     * The tag of this view holds the chosen head photo's file path, and verifyParams and network
     * read it back.
     */
    @ViewInject(R.id.headIv)
    private ImageView headIv;

    @ViewInject(R.id.idPhotoIv)
    private ImageView idPhotoIv;

    private Dialog dialog;

    /**
     * Target for the next selectedImg result; it is set on each image tap and never cleared, so a
     * later result goes to the last view tapped.
     */
    private ImageView currIv = null;

    @OnClick({

            R.id.registerBtn, R.id.headIv, R.id.headIv, R.id.idPhotoIv, R.id.egBtn

    })

    public void onClick1(View v) {
        switch (v.getId()) {
            case R.id.egBtn:
                showBigPictureDialog();
                break;
            case R.id.registerBtn:
                verifyParams();
                break;
            case R.id.headIv:
                showChoosePictureDialog();
                currIv = (ImageView) v;
                break;
            case R.id.idPhotoIv:
                showChoosePictureDialog();
                currIv = (ImageView) v;
                break;
        }
    }


    @Override
    protected int setLayout() {
        return R.layout.fragment_register_3;
    }

    @Override
    protected void initView() {
        super.initView();

        setActionBarTitle("3/3");

    }

    /**
     * 验证参数
     */
    private boolean verifyParams() {
        boolean flag = false;
        // A tag is set only when a non-empty path was picked, so an image with no tag means no
        // photo has been picked for it.
        if (CommonUtils.isEmpty(headIv.getTag())) {
            ToastUtils.show(mActivity, "请上传真实头像，五官可见，否则无法通过");
        } else if (CommonUtils.isEmpty(idPhotoIv.getTag())) {
            ToastUtils.show(mActivity, "请上传带有您照片的证件，保证清晰可见（学生证、身份证或一卡通3选1）");
        } else {
            //验证通过
            CommonUtils.hideKeyboard(mActivity);
            // True only means the local checks passed; the upload result arrives later in the
            // callback, and onClick1 ignores the return value.
            flag = true;
            network();
        }
        return flag;
    }

    private void network() {

        RequestParams params = new RequestParams("UTF-8");

        // Both tags are known to be non-empty here because verifyParams, the only caller, checks
        // them first.
        params.addBodyParameter("pic_head", new File(headIv.getTag().toString()));
        params.addBodyParameter("pic_auth", new File(idPhotoIv.getTag().toString()));
        ApiClient.postParams("user/head_v2", params, new ApiCallback<LoginEntity>(mActivity) {

            @Override
            public void doFailure(BaseEntity entity) {
                ToastUtils.show(mActivity, entity.getMsg());
            }

            @Override
            public void doSuccess(LoginEntity entity) {
                // A null entity on success is reported as an unknown error and keeps the user on
                // this step.
                if (entity != null) {
                    // The token and school are cached before nextStep finishes the activity.
                    CacheStore.put("token", entity.getRy_token());
                    CacheStore.put("school", entity.getSchool_name());
                    ToastUtils.show(mActivity, entity.getMsg());
                    nextStep();
                } else {
                    ToastUtils.show(mActivity, R.string.hint_unknow_error);
                }

            }
        });
    }

    @Override
    protected void selectedImg(Bitmap bitmap, String filePath) {
        // The bitmap and the path are applied separately, so a view can show an image with no tag,
        // and then verification still fails.
        if (currIv != null) {
            if (bitmap != null) {
                currIv.setImageBitmap(bitmap);
            }
            if (CommonUtils.isNotEmpty(filePath)) {
                currIv.setTag(filePath);
            }
        }
    }

    /**
     * 下一步
     */
    final void nextStep() {

        // When the caller passed canBack=true, result 1001 is returned to it; otherwise the main
        // screen is started. Either way this activity finishes.
        if (getArguments() != null && getArguments().getBoolean("canBack", false)) {
            mActivity.setResult(1001);
        } else {
            mActivity.startActivity(new Intent(mActivity, JuShouAct.class));
        }
        mActivity.finish();
    }

    protected void showBigPictureDialog() {

        // The dialog is built once and reused on later taps.
        if (dialog == null) {
            dialog = new Dialog(mActivity, R.style.MyDialogStyleBottom);
            PhotoView photoView = new PhotoView(mActivity);
            photoView.setImageResource(R.mipmap.p1);
            dialog.setContentView(photoView);
            //获取屏幕宽高
            Window wind = dialog.getWindow();
            WindowManager.LayoutParams wl = dialog.getWindow().getAttributes();
            wind.setGravity(Gravity.CENTER);
            DisplayMetrics dm = new DisplayMetrics();
            mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
            // On a 1080x1920 screen this gives 864x1536.
            wl.width = (int) (dm.widthPixels * 0.8);
            wl.height = (int) (dm.heightPixels*0.8);
            wind.setAttributes(wl);

        }
        dialog.show();
    }

}
