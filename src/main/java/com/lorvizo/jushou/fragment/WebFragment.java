/*
 * Loads the url passed as argument "arg0" into a WebView with JavaScript enabled. The action bar
 * title follows each loaded page's title. The left button steps back through WebView history
 * before closing the activity. An empty url closes the host activity in onCreate.
 */
package com.lorvizo.jushou.fragment;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.lorvizo.jushou.R;
import com.lorvizo.jushou.util.CommonUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class WebFragment extends BaseFragment {
    @ViewInject(R.id.wv)
    WebView webView;

    private String url;// 传递来的url

    class CustomWebViewClient extends BaseWebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Runs after each page finishes, so the title changes as the user navigates.
            setActionBarTitle(view.getTitle());
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // When the base client reports it handled the url, the host activity closes. Returning
            // false still lets the WebView load the url itself.
            if (super.shouldOverrideUrlLoading(view, url)) {
                mActivity.finish();
            }
            return false;
        }

    }

    @Override
    protected void initView() {
        super.initView();
        actionBar.setImgBtnLListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    mActivity.finish();
                }
            }
        });

        // webview支持js
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new CustomWebViewClient());
        webView.loadUrl(url);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            url = bundle.getString("arg0");
        }
        // Closes the host activity when no url was passed.
        if (CommonUtils.isEmpty(url))
            mActivity.finish();
    }

    /**
     * 设置ContentView的layout文件id即可，用于inflater解析
     */
    @Override
    protected int setLayout() {
        return R.layout.fragment_web;
    }

}
