/*
 * Login page hosted in SubPageAct. credentials reads the trimmed phone and password, shows a toast
 * for the first empty field (phone is checked before password), hides the keyboard and returns
 * both as form params; RegisterFragment reuses it. When auth/login succeeds, the API token, IM
 * token and school name go into CacheStore and the host activity finishes with its result set.
 */
package com.lorvizo.jushou.fragment.login;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.lorvizo.jushou.R;
import com.lorvizo.jushou.amap.InputTextUtil;
import com.lorvizo.jushou.api.ApiCallback;
import com.lorvizo.jushou.api.ApiClient;
import com.lorvizo.jushou.entity.BaseEntity;
import com.lorvizo.jushou.entity.LoginEntity;
import com.lorvizo.jushou.fragment.BaseFragment;
import com.lorvizo.jushou.util.CacheStore;
import com.lorvizo.jushou.util.CommonUtils;
import com.lorvizo.jushou.widgets.ToastUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.HashMap;
import java.util.Map;

/**
 * 登录：手机号 + 密码，成功后返回 1001
 */
public class LoginFragment extends BaseFragment {

    @ViewInject(R.id.phoneEdt)
    EditText phoneEdt;
    @ViewInject(R.id.passwordEdt)
    EditText passwordEdt;

    @Override
    protected int setLayout() {
        return R.layout.fragment_login;
    }

    @Override
    protected void initView() {
        super.initView();
        setSubActionBarTitle("登录");
    }

    /**
     * The phone and password as form params, or null after a toast when either is empty.
     */
    static Map<String, String> credentials(Activity activity, EditText phoneEdt, EditText passwordEdt) {
        String phone = InputTextUtil.getText(phoneEdt);
        String password = InputTextUtil.getText(passwordEdt);
        if (CommonUtils.isEmpty(phone)) {
            ToastUtils.show(activity, R.string.hint_enter_phone);
            return null;
        }
        if (CommonUtils.isEmpty(password)) {
            ToastUtils.show(activity, R.string.hint_enter_password);
            return null;
        }
        // The keyboard is hidden only after both fields pass, so a failed check leaves it open for
        // typing.
        CommonUtils.hideKeyboard(activity);
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("password", password);
        return params;
    }

    @Override
    @OnClick(R.id.loginBtn)
    public void onClick(View v) {
        Map<String, String> params = credentials(mActivity, phoneEdt, passwordEdt);
        if (params == null) return;
        ApiClient.postForm("auth/login", params, new ApiCallback<LoginEntity>(mActivity) {
            @Override
            public void doSuccess(LoginEntity entity) {
                // A success with no body is treated as an error, and nothing is stored.
                if (entity == null) {
                    ToastUtils.show(mActivity, "未知错误");
                    return;
                }
                // accessToken is the key StartUpAct checks to decide whether the user is logged
                // in, and token is the key JuShouAct.connect uses for the IM.
                CacheStore.put("accessToken", entity.getToken());
                CacheStore.put("token", entity.getRy_token());
                CacheStore.put("school", entity.getSchool_name());
                mActivity.setResult(1001);
                mActivity.finish();
            }

            @Override
            public void doFailure(BaseEntity entity) {
                ToastUtils.show(mActivity, entity.getMsg());
            }
        });
    }
}
