/*
 * Shows a loading dialog while a WebView page loads, and hands every link the page navigates to
 * over to UrlRouter. The dialog is created lazily from the first Activity context seen in
 * onPageStarted. It is shown only when isShowDialog is true and the activity is not finishing, and
 * it is dismissed in onPageFinished; exceptions from showing or dismissing it are ignored.
 */
package com.lorvizo.jushou.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lorvizo.jushou.router.UrlRouter;
import com.lorvizo.jushou.util.Logger;
import com.lorvizo.jushou.widgets.DialogFactory;

public class BaseWebViewClient extends WebViewClient {

    protected String currentWebpageUrl = "";
    Dialog mDialog;
    public boolean isShowDialog = true;

    public BaseWebViewClient() {
    }

    public BaseWebViewClient(boolean show) {
        this.isShowDialog = show;
    }

    private void init(Context context) {
        if (mDialog == null) {
            mDialog = DialogFactory.createLoadingDialog(context);
        }
    }

    public String getCurrentWebpageUrl() {
        return currentWebpageUrl;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        try {
            if (mDialog!=null&&mDialog.isShowing())
                mDialog.dismiss();
        }catch (Exception e){
        }
    }



    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        Context context = view.getContext();
        // With a context that is not an Activity, no dialog is created or shown for that page.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            init(activity);
            if (activity != null && !activity.isFinishing() && isShowDialog && mDialog != null) {
                try {
                    mDialog.show();
                } catch (Exception e) {
                }
            }
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
    }

    public void setShowDialog(boolean isShowDialog) {
        this.isShowDialog = isShowDialog;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Logger.log("shouldOverrideUrlLoading", url);
        // Returning true stops the WebView from loading the URL itself, and false lets it load
        // normally, so UrlRouter decides which links leave the page.
        return UrlRouter.route(view.getContext(), url);
    }


}
