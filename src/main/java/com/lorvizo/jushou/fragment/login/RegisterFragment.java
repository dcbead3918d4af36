/*
 * First registration page. It validates with LoginFragment.credentials, posts the phone and
 * password to auth/register and stores the returned API and IM tokens. It then moves to
 * RegisterStep2Fragment in the same SubPageAct, passing the new user id.
 */
package com.lorvizo.jushou.fragment.login;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.lorvizo.jushou.R;
import com.lorvizo.jushou.SubPageAct;
import com.lorvizo.jushou.api.ApiCallback;
import com.lorvizo.jushou.api.ApiClient;
import com.lorvizo.jushou.entity.BaseEntity;
import com.lorvizo.jushou.entity.RegisterEntity;
import com.lorvizo.jushou.fragment.BaseFragment;
import com.lorvizo.jushou.util.CacheStore;
import com.lorvizo.jushou.widgets.ToastUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.Map;

/**
 * Step 1 of 3 in registration: phone and password, then step 2.
 */
public class RegisterFragment extends BaseFragment {

    @ViewInject(R.id.phoneEdt)
    EditText phoneEdt;
    @ViewInject(R.id.passwordEdt)
    EditText passwordEdt;

    @Override
    protected int setLayout() {
        return R.layout.fragment_register;
    }

    @Override
    protected void initView() {
        super.initView();
        setSubActionBarTitle("注册(1/3)");
    }

    @Override
    @OnClick(R.id.nextBtn)
    public void onClick(View v) {
        Map<String, String> params = LoginFragment.credentials(mActivity, phoneEdt, passwordEdt);
        if (params == null) return;
        ApiClient.postForm("auth/register", params, new ApiCallback<RegisterEntity>(mActivity) {
            @Override
            public void doSuccess(RegisterEntity entity) {
                // A success with no body stops here with a toast, so no token is stored and
                // registration doesn't move on.
                if (entity == null) {
                    ToastUtils.show(mActivity, "未知错误");
                    return;
                }
                CacheStore.put("accessToken", entity.getToken());
                CacheStore.put("token", entity.getRy_token());
                nextStep(entity.getId());
            }

            @Override
            public void doFailure(BaseEntity entity) {
                ToastUtils.show(mActivity, entity.getMsg());
            }
        });
    }

    final void nextStep(String id) {
        // Only a SubPageAct host can switch pages. Under any other activity the call does nothing,
        // although the tokens are already stored.
        if (mActivity instanceof SubPageAct) {
            Bundle arguments = new Bundle();
            arguments.putString("className", RegisterStep2Fragment.class.getName());
            // The new user's id travels to step 2 as "arg0".
            arguments.putString("arg0", id);
            // The "canBack" flag is carried over from this page's own arguments, and is false when
            // the arguments or the key are absent.
            arguments.putBoolean("canBack", getArguments() != null && getArguments().getBoolean("canBack", false));
            ((SubPageAct) mActivity).switchFragment(arguments);
        }
    }
}
