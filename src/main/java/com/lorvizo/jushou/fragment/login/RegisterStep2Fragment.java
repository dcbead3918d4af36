/*
 * Second registration step: it collects name, ID number, school, major, enrolment year and
 * hometown, then posts them to "user/update_v2". School, year and hometown come from picker
 * screens started with SubPageAct and read back in onActivityResult. Typed fields are read only
 * when submit is pressed. After a non-null response, the fragment swaps in step 3 inside the same
 * SubPageAct and forwards the id it got as "arg0".
 */
package com.lorvizo.jushou.fragment.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.lorvizo.jushou.R;
import com.lorvizo.jushou.SubPageAct;
import com.lorvizo.jushou.entity.BaseEntity;
import com.lorvizo.jushou.entity.RegisterEntity;
import com.lorvizo.jushou.entity.UserEntity;
import com.lorvizo.jushou.fragment.BaseFragment;
import com.lorvizo.jushou.api.ApiCallback;
import com.lorvizo.jushou.api.ApiClient;
import com.lorvizo.jushou.util.CommonUtils;
import com.lorvizo.jushou.util.Logger;
import com.lorvizo.jushou.util.NumberUtils;
import com.lorvizo.jushou.widgets.ToastUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class RegisterStep2Fragment extends BaseFragment {

    /**
     * Taken from the "arg0" argument in onCreate and passed on unchanged to step 3.
     */
    String id;
    /**
     * School, year and hometown values are set by picker results. The rest are refreshed from the
     * edit texts by verifyParams each time submit is pressed.
     */
    private String name, id_number, school_id, enrol_time, major, province_id, city_id;

    @ViewInject(R.id.nameEdt)
    private EditText nameEdt;

    @ViewInject(R.id.idCardEdt)
    private EditText idCardEdt;

    @ViewInject(R.id.majorEdt)
    private EditText majorEdt;

    @ViewInject(R.id.choiceBtn)
    private EditText choiceBtn;

    @ViewInject(R.id.yearBtn)
    private EditText yearBtn;

    @ViewInject(R.id.hometownEdt)
    private EditText hometownEdt;

    @Override
    protected int setLayout() {
        return R.layout.fragment_register_2;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        id = getArguments().getString("arg0");
    }

    @Override
    protected void initView() {
        super.initView();
        setActionBarTitle("2/3");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result codes tell the pickers apart: 200 carries a UserEntity school, 300 a year string,
        // 400 a province and a city. A null Intent or a missing extra for 200 is caught and
        // printed.
        if (resultCode == 200) {
            try {
                UserEntity userEntity = (UserEntity) data.getSerializableExtra("item");
                choiceBtn.setText("" + userEntity.name);
                school_id = userEntity.id;
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (resultCode == 300) {
            if (data != null) {
                // The "" + prefix turns a missing extra into the text "null" rather than a null
                // reference.
                enrol_time = "" + data.getStringExtra("item");
                yearBtn.setText(enrol_time);
            }
        } else if (resultCode == 400) {
            if (data != null) {
                UserEntity province = (UserEntity) data.getSerializableExtra("province");
                UserEntity city = (UserEntity) data.getSerializableExtra("city");
                // The field shows "province city" joined by one space, while the two ids are
                // stored separately for the request.
                hometownEdt.setText(province.name + " " + city.name);
                province_id = province.id;
                city_id = city.id;
            }
        }
    }

    @OnClick({R.id.nextBtn, R.id.hometownEdt, R.id.choiceBtn, R.id.yearBtn, R.id.submitBtn})
    public void onClick1(View v) {
        CommonUtils.hideKeyboard(mActivity);
        // Each picker starts through SubPageAct.start(this, ...), so its result comes back to this
        // fragment's onActivityResult.
        switch (v.getId()) {
            case R.id.submitBtn:
                verifyParams();
                break;
            case R.id.hometownEdt:
                SubPageAct.start(this, ChoiceHometownFragment.class.getName());
                break;
            case R.id.choiceBtn:
                SubPageAct.start(this, SchoolSearchFragment.class.getName());
                break;
            case R.id.yearBtn:
                SubPageAct.start(this, ChoiceYearFragment.class.getName());
                break;
        }
    }

    /**
     * 验证提交参数
     */
    private boolean verifyParams() {
        // The checks run in a fixed order and stop at the first failure: name, ID card, school,
        // major, year, province. Typed fields that fail also get the focus.
        name = nameEdt.getText().toString().trim();
        id_number = idCardEdt.getText().toString().trim();
        major = majorEdt.getText().toString().trim();
        if (CommonUtils.isEmpty(name)) {
            ToastUtils.show(mActivity, R.string.hint_enter_name);
            CommonUtils.requestFocus(nameEdt);
            return false;
        } else if (!NumberUtils.isIdCard(id_number)) {
            ToastUtils.show(mActivity, R.string.hint_enter_idcard);
            CommonUtils.requestFocus(idCardEdt);
            return false;
        } else if (CommonUtils.isEmpty(school_id)) {
            ToastUtils.show(mActivity, R.string.hint_select_school);
            return false;
        } else if (CommonUtils.isEmpty(major)) {
            ToastUtils.show(mActivity, R.string.hint_enter_major);
            CommonUtils.requestFocus(majorEdt);
            return false;
        } else if (CommonUtils.isEmpty(enrol_time)) {
            ToastUtils.show(mActivity, R.string.hint_select_enrol);
            return false;
        } else if (CommonUtils.isEmpty(province_id)) {
            ToastUtils.show(mActivity, R.string.hint_select_hometown);
            return false;
        } else {
            CommonUtils.hideKeyboard(mActivity);
            // The request goes out only when every check passes. The method then returns true, and
            // false on any failed check.
            network();
            return true;
        }
    }

    private void network() {
        // The request body is encoded as UTF-8, so non-ASCII names and majors are sent as typed.
        RequestParams params = new RequestParams("UTF-8");
        params.addBodyParameter("name", name);
        params.addBodyParameter("id_number", id_number);
        params.addBodyParameter("school_id", school_id);
        params.addBodyParameter("enrol_time", enrol_time);
        params.addBodyParameter("major", major);
        params.addBodyParameter("province_id", province_id);
        params.addBodyParameter("city_id", city_id);

        Logger.log("name", name);
        Logger.log("school_id", school_id);
        Logger.log("enrol_time", enrol_time);
        Logger.log("major", major);
        Logger.log("province_id", province_id);
        Logger.log("city_id", city_id);
        ApiClient.postParams("user/update_v2", params, new ApiCallback<RegisterEntity>(mActivity) {
            @Override
            public void doSuccess(RegisterEntity entity) {
                // A null entity from a success callback counts as an error. Only a non-null one
                // moves to step 3.
                if (entity != null) {
                    nextStep(id);
                } else {
                    ToastUtils.show(mActivity, R.string.hint_unknow_error);
                }
            }

            @Override
            public void doFailure(BaseEntity entity) {
                // The server's message is shown as it is, with no retry.
                ToastUtils.show(mActivity, entity.getMsg());
            }
        });
    }

    /**
     * 资料提交成功后进入下一步界面
     */
    final void nextStep(String arg) {
        // The fragment is swapped within the current activity instead of starting a new one.
        // canBack is copied from this step's arguments and defaults to false when absent.
        if (mActivity instanceof SubPageAct) {
            Bundle arguments = new Bundle();
            arguments.putString("className", RegisterStep3Fragment.class.getName());
            arguments.putString("arg0", arg);
            if (getArguments() != null) {
                arguments.putBoolean("canBack", getArguments().getBoolean("canBack", false));
            }
            ((SubPageAct) mActivity).switchFragment(arguments);
        }
    }


}
