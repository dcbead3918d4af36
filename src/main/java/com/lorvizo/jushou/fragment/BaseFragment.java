/*
 * Base for the app's fragments: it inflates the layout id from setLayout, binds annotated views
 * and click handlers with ViewUtils, and runs hooks in lifecycle order, with initView from
 * onViewCreated and then initData from onActivityCreated, both only when an activity was captured
 * in onCreate. Two flags gate lazyLoad: isPrepared, set once the view is ready and cleared when it
 * is destroyed, and isVisible, driven by setUserVisibleHint; lazyLoad runs whenever both become
 * true. onResume and onPause report page start and end to MobclickAgent under the name from
 * setUmengPage.
 */
package com.lorvizo.jushou.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorvizo.jushou.R;
import com.lorvizo.jushou.util.Logger;
import com.lorvizo.jushou.widgets.ActionBar;
import com.lidroid.xutils.ViewUtils;
import com.umeng.analytics.MobclickAgent;

public abstract class BaseFragment extends Fragment implements View.OnClickListener {
    public static final int NEED_REFRESH = 218;
    public static final int PUBLISH = 219;
    public static final int REQUESTD_DETAIL = 217;

    public FragmentActivity mActivity;
    protected ActionBar actionBar;
    public View mainLayout;
    protected LayoutInflater mInflater;
    public String begin_id;

    private boolean isPrepared;
    protected boolean isVisible;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This covers the case where the fragment became visible before its view existed.
        // setUserVisibleHint could not load then, so the load happens here once isPrepared has
        // been set by onViewCreated.
        if (mActivity != null) {
            initData();
            if (isVisible && isPrepared) {
                lazyLoad();
            }
        }
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mainLayout = inflater.inflate(setLayout(), container, false);
        mInflater = inflater;
        // Injection runs on the inflated view before initView, so subclass fields marked with
        // @ViewInject are already filled when onViewCreated calls it.
        ViewUtils.inject(this, mainLayout);
        return mainLayout;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the flag stops setUserVisibleHint from calling lazyLoad while no view exists;
        // onViewCreated sets it again when the view is rebuilt.
        isPrepared = false;
    }

    public void onKeyUp(int keyCode, KeyEvent event) {
    }


    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(setUmengPage());
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(setUmengPage());
        Logger.log("##统计页面### >>>" + setUmengPage());
    }

    /**
     * 初始化一些变量
     *
     * @param view
     * @param savedInstanceState
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (mActivity != null) {
            // When the layout has no R.id.actionBar this stays null, and the title and back-button
            // helpers then do nothing.
            actionBar = (ActionBar) mainLayout.findViewById(R.id.actionBar);
            initView();
            isPrepared = true;
        }
    }

    /**
     * 设置标题文字
     */
    public void setActionBarTitle(Object title) {
        if (actionBar == null) {
            actionBar = (ActionBar) mainLayout.findViewById(R.id.actionBar);
        }
        if (actionBar != null) {
            actionBar.setTitle(title);
        }
    }

    /**
     * 初始化数据
     */
    protected void initData() {
    }

    /**
     * 初始化视图
     */
    protected void initView() {
    }

    /**
     * 初始化加载数据
     */
    protected void lazyLoad() {

    }

    protected abstract int setLayout();

    /**
     * 设置子acitivity的title文字,设置后显示返回按钮
     */
    public void setSubActionBarTitle(Object title) {
        setActionBarTitle(title);
        showActionBarBackBtn();
    }

    /**
     * 用来给友盟统计 使用
     */
    public String setUmengPage() {
        // Defaults to the simple class name, e.g. MineFragment, so each subclass is tracked under
        // its own page name unless it overrides this.
        return this.getClass().getSimpleName().toString();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Loads again each time the fragment becomes visible while its view is prepared, not just
        // the first time.
        if (getUserVisibleHint()) {
            isVisible = true;
            if (isPrepared) {//准备好才允许加载
                lazyLoad();
            }
        } else {
            isVisible = false;
        }
    }

    /**
     * 显示子acitivity的返回按钮
     */
    public void showActionBarBackBtn() {
        if (actionBar != null) {
            actionBar.showBackButton();
        }
    }

    protected boolean giveUpTouchEvent(int type) {
        return false;
    }

}
