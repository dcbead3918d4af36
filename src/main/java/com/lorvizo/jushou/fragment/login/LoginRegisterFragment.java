/*
 * Entry screen with an auto-turning guide banner and login and register buttons. initView builds
 * three caption pages shown by HolderViewLogin. onResume and onPause start and stop the page
 * turning. Either button opens the matching fragment in a SubPageAct for a result. A result code
 * of 1001 opens JuShouAct and closes this activity.
 */
package com.lorvizo.jushou.fragment.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lorvizo.cbanner.ConvenientBanner;
import com.lorvizo.cbanner.HolderCreator;
import com.lorvizo.jushou.JuShouAct;
import com.lorvizo.jushou.R;
import com.lorvizo.jushou.SubPageAct;
import com.lorvizo.jushou.fragment.BaseFragment;
import com.lorvizo.jushou.fragment.holder.HolderViewLogin;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

public class LoginRegisterFragment extends BaseFragment {

    @ViewInject(R.id.convenientBanner)
    private ConvenientBanner convenientBanner;

    @Override
    protected int setLayout() {
        return R.layout.fragment_login_register;
    }

    private void initBanner() {
        // Three captions, one per picture in HolderViewLogin. Adding a page here needs a matching
        // picture there.
        List<String> banners = new ArrayList<>();
        banners.add("这里的用户全部经过教\n育部100%实名认证");
        banners.add("这里的头像全部经过\n人工身份照对比");
        banners.add("最严格的大学生真实\n活动交友平台");
        convenientBanner.setPages(new HolderCreator<HolderViewLogin>() {
            @Override
            public HolderViewLogin createHolder() {
                return new HolderViewLogin();
            }
        }, banners)
                .setPageIndicator(new int[]{R.mipmap.point_half, R.mipmap.point})
                .setPageTransformer(ConvenientBanner.Transformer.DefaultTransformer);
    }

    @Override
    protected void initView() {
        super.initView();

        initBanner();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A result of 1001 is the only one handled. Any other code, including a plain back press,
        // leaves this screen in place.
        if (resultCode == 1001) {
            mActivity.startActivity(new Intent(mActivity, JuShouAct.class));
            mActivity.finish();
        }
    }

    @Override
    @OnClick({R.id.loginBtn, R.id.registerBtn})
    public void onClick(View v) {
        // Nothing happens unless the host is a SubPageAct. The tapped button's id picks
        // LoginFragment or RegisterFragment, and canBack is set to true so the user can return
        // here.
        if (mActivity instanceof SubPageAct) {
            Bundle arguments = new Bundle();
            arguments.putString("className", v.getId() == R.id.loginBtn ? LoginFragment.class.getName() : RegisterFragment.class.getName());
            arguments.putBoolean("canBack", true);
            SubPageAct.start(this, arguments);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        //停止翻页
        if (convenientBanner != null) {
            convenientBanner.stopTurning();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        //开始翻页
        if (convenientBanner != null) {
            // Turns pages every 5000 milliseconds while the screen is visible. onPause stops it,
            // so the timer does not run in the background.
            convenientBanner.startTurning(5000);
        }
    }
}
