/*
 * Shows one activity's details, fetched by the id passed in as "arg0", in a pull-to-refresh list.
 * The first successful load adds a header view with an image banner, a summary card, remark text
 * and a count of people who raised hands. The list rows come from HandUpAdapter and hold the
 * people who signed up. The join button and the owner controls are chosen from the returned join
 * status and creator flag. A single comment bar (commLly, commEdt, sendBtn) serves two flows:
 * signing up, and replying to one person who signed up. Each flow swaps in its own send listener.
 * Signing up, cancelling a sign-up, replying and returning with result 1003 all reload data over
 * the network, and cancelling the activity closes the screen with result 1003.
 */
package com.lorvizo.jushou.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvizo.cbanner.ConvenientBanner;
import com.lorvizo.cbanner.HolderCreator;
import com.lorvizo.jushou.R;
import com.lorvizo.jushou.SubPageAct;
import com.lorvizo.jushou.adapter.ActListAdapter;
import com.lorvizo.jushou.adapter.HandUpAdapter;
import com.lorvizo.jushou.api.ApiCallback;
import com.lorvizo.jushou.api.ApiClient;
import com.lorvizo.jushou.util.CommonUtils;
import com.lorvizo.jushou.util.Logger;
import com.lorvizo.jushou.util.ScreenUtil;
import com.lorvizo.jushou.dialog.AlertDialogHelper;
import com.lorvizo.jushou.db.IMGroup;
import com.lorvizo.jushou.entity.ActDetailEntity;
import com.lorvizo.jushou.entity.BaseEntity;
import com.lorvizo.jushou.fragment.holder.HolderViewActDetail;
import com.lorvizo.jushou.fragment.im.IMUtils;
import com.lorvizo.jushou.widgets.ExpandableTextView;
import com.lorvizo.jushou.widgets.ToastUtils;
import com.lorvizo.jushou.widgets.xListView.XListView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActDetailFragment extends BaseFragment implements AdapterView.OnItemClickListener, XListView.IXListViewListener {
    @ViewInject(R.id.listView)
    XListView mListView;
    @ViewInject(R.id.expand_text_view)
    ExpandableTextView expand_text_view;
    @ViewInject(R.id.commLly)
    ViewGroup commLly;
    @ViewInject(R.id.signedTv)
    TextView signedTv;
    @ViewInject(R.id.ownerLly)
    ViewGroup ownerLly;
    @ViewInject(R.id.bottomLyt)
    ViewGroup bottomLyt;

    /**
     * Inflated and added to the list only once, in initHeaderView. Later loads reuse it.
     */
    private View mHeaderView;
    /**
     * Wraps the remark text. It is hidden when the loaded remark is empty.
     */
    LinearLayout remarkLyt;
    @ViewInject(R.id.joinBtn)
    TextView joinBtn;
    @ViewInject(R.id.noData)
    private TextView noData;
    @ViewInject(R.id.commEdt)
    EditText commEdt;
    @ViewInject(R.id.sendBtn)
    private TextView sendBtn;

    @ViewInject(R.id.btn_edt)
    TextView btn_edt;


    /**
     * Holds the rows for people who raised hands. It is created only when null, so it survives
     * initView running again.
     */
    HandUpAdapter mAdapter;

    /**
     * Found in the header. On each load its single child is the summary view that ActListAdapter
     * builds for the loaded entity.
     */
    FrameLayout container;
    ActListAdapter adapter;
    private ConvenientBanner convenientBanner;

    @ViewInject(R.id.btn_im)
    TextView btn_im;
    TextView handsUpTv;

    /**
     * Activity id used to build the detail, join, unjoin, cancel and hand-upper URLs. Replies use
     * the hand-upper's join_id instead.
     */
    String id;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs arguments holding "arg0". If the bundle is absent, the call fails here.
        id = this.getArguments().getString("arg0");
    }

    @Override
    protected int setLayout() {
        return R.layout.fragment_act_detail;
    }

    @Override
    protected void initData() {
        super.initData();
        network();
    }

    @Override
    protected void initView() {
        super.initView();
        setSubActionBarTitle("活动详情");
        // shareWX returns without doing anything until a load has set shareInfo, so tapping share
        // too early has no effect.
        actionBar.setImgBtnRListener(R.mipmap.share, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareWX();
            }
        });
        if (mAdapter == null)
            mAdapter = new HandUpAdapter(this);
        // Only pull-to-refresh is enabled. It reruns network(), and onLoadMore is left empty.
        mListView.setPullLoadEnable(false);
        mListView.setPullRefreshEnable(true);
        mListView.setOnItemClickListener(this);
        mListView.setXListViewListener(this);
        mListView.setAdapter(mAdapter);
        mListView.setOnScrollListener(new XListView.OnXScrollListener() {
            @Override
            public void onXScrolling(View view) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }

            // Any change in scroll state hides the keyboard and the comment bar. Text typed but
            // not sent stays in commEdt, but the bar closes.
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                CommonUtils.hideKeyboard(mActivity);
                commLly.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Opens the comment bar to reply to one hand-upper. Here pos is that item's position in
     * mAdapter.
     */
    public void showCommLly(final ActDetailEntity.Obj item, final int pos) {
        commLly.setVisibility(View.VISIBLE);
        CommonUtils.requestFocus(commEdt);
        mListView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Adds 2 because the list has two header rows before adapter item 0: the one
                // XListView already counts (see the <= 1 check in doSuccess) and mHeaderView. For
                // example, pos 0 selects list row 2. The 200 ms delay lets the bar become visible
                // and the layout change first.
                mListView.setSelection(pos + 2);
            }
        }, 200);
        // Replaces any earlier send listener, so Send posts to the join_id of the item passed in
        // most recently. editHandUpText swaps it back to the sign-up action.
        sendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = commEdt.getText().toString().trim();
                if (CommonUtils.isNotEmpty(content)) {
                    comment(item.join_id, content);
                } else {
                    ToastUtils.show(mActivity, "输入回复内容");
                }
            }
        });
        // Clears any draft left from the other flow so it is not sent as a reply.
        commEdt.setText("");
        commEdt.setHint("输入回复内容");
    }
    @Override
    @OnClick({R.id.joinBtn, R.id.reportBtn,R.id.btn_del,R.id.btn_edt,R.id.btn_im})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.joinBtn:
                // The tag holds the join_status set by the last load. "1" opens sign-up input, "3"
                // (signed up) or "4" (selected) asks to confirm cancelling the sign-up, and "2" or
                // any other value does nothing.
                String joinStatus = v.getTag().toString();
                if (joinStatus.equals("1")) {
                    editHandUpText();
                } else if (joinStatus.equals("3") || joinStatus.equals("4")) {
                    new AlertDialogHelper(mActivity, R.mipmap.alert_icon, "是否确认取消报名？", "确定", "取消",
                            new AlertDialogHelper.AlertListener() {
                                @Override
                                public void onDismiss() {
                                }

                                @Override
                                public void onOkClick() {
                                    unJoinAct();
                                }
                            }).show();
                }
                break;
            case R.id.reportBtn:
                new AlertDialogHelper(mActivity, R.mipmap.alert_icon, "是否确认举报该信息？", "确定", "取消",
                        new AlertDialogHelper.AlertListener() {
                            @Override
                            public void onDismiss() {
                            }

                            @Override
                            public void onOkClick() {
                                // Reports this activity with type "1". No result is handled here.
                                ApiClient.report(id, "1");
                            }
                        }).show();
                break;

            case R.id.btn_del:
                new AlertDialogHelper(mActivity, R.mipmap.alert_icon, "是否要取消该活动？", "确定", "取消", new AlertDialogHelper.AlertListener() {
                    @Override
                    public void onDismiss() {
                    }

                    @Override
                    public void onOkClick() {
                        cancelAct();
                    }
                }).show();
                break;
            case R.id.btn_edt:
                // The tag is the loaded entity id. PublishActFragment opens through SubPageAct
                // with this fragment as caller, so its result returns to onActivityResult.
                String actId = v.getTag().toString();
                Bundle bundle = new Bundle();
                bundle.putString("className", PublishActFragment.class.getName());
                bundle.putString("id", actId);
                SubPageAct.start(this, bundle);

                break;
            case R.id.btn_im:
                // The tag is the chat_info set by the last load, cast to IMGroup to start the
                // group chat.
                IMUtils.startGroupChat(mActivity, (IMGroup) v.getTag());
                break;
        }
    }

    /**
     * Sign-up flow. Send clears the input and hides the bar and keyboard before posting. Empty or
     * blank input only shows a toast, and the bar stays open.
     */
    private void editHandUpText() {
        commLly.setVisibility(View.VISIBLE);
        CommonUtils.requestFocus(commEdt);
        sendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = commEdt.getText().toString().trim();
                if (CommonUtils.isNotEmpty(content)) {
                    commEdt.setText("");
                    commLly.setVisibility(View.GONE);
                    CommonUtils.hideKeyboard(mActivity);
                    joinAct(content);
                } else {
                    ToastUtils.show(mActivity, "输入报名信息");
                }
            }
        });
        commEdt.setText("");
        commEdt.setHint("输入报名信息");
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onRefresh() {
        // A pull-to-refresh reloads the full detail, which also re-renders the header and the
        // hand-upper list.
        network();
    }


    @Override
    public void onLoadMore() {
    }

    /**
     * Stays null until the first successful load, and shareWX checks for that.
     */
    ActDetailEntity.ShareInfo shareInfo;
    /**
     * Replaced by the entity's image list on every load, then handed to the banner in initBanner.
     */
    List<String> networkImages = new ArrayList<>();
    /**
     * One shared callback serves every detail load, so onActivityResult can call showLoading on
     * the same object before reloading.
     */
    private ApiCallback callBack = new ApiCallback<ActDetailEntity>(mActivity) {
        @Override
        public void doSuccess(ActDetailEntity entity) {
            if (entity != null) {
                shareInfo = entity.share_info;
                networkImages = entity.images;
                Logger.log(mListView.getHeaderViewsCount());
                // XListView counts its own refresh header, so a count of 1 or less means
                // mHeaderView is not attached yet. The header is built only on the first
                // successful load.
                if (mListView.getHeaderViewsCount() <= 1)
                    initHeaderView();
                //设置内容
                initBanner();
                // The adapter holds exactly one entity. Its position-0 view is placed straight
                // into container rather than shown as a list row. Removing the old views first
                // keeps refreshes from stacking summary cards.
                adapter.clearData();
                adapter.addItem(entity);
                container.removeAllViews();
                container.addView(adapter.getView(0, null, null));
                expand_text_view.setText(entity.remark + "");
                remarkLyt.setVisibility(CommonUtils.isEmpty(entity.remark) ? View.GONE : View.VISIBLE);
                // Replaces the rows with the hand-uppers from this load. The creator flag is
                // passed on to the adapter.
                mAdapter.updata(entity.hand_upers.objs);
                mAdapter.setIsCreater(entity.is_creater);
                // An empty count shows as "0". The formatted string is colored with the two ARGB
                // values.
                String hands_up = (CommonUtils.isEmpty(entity.hand_uped_number) ? "0" : entity.hand_uped_number);
                handsUpTv.setText(CommonUtils.colorText(mActivity.getString(R.string.hands_num, hands_up), 0xff00cdae, 0xffaaaaaa));
                // The creator sees the owner controls and no join bar. Everyone else sees the
                // reverse.
                bottomLyt.setVisibility(entity.is_creater ? View.GONE : View.VISIBLE);
                ownerLly.setVisibility(entity.is_creater ? View.VISIBLE : View.GONE);

                // Hidden by default and shown again only for status 3 or 4, so a later status
                // change clears the label.
                signedTv.setVisibility(View.GONE);
                joinBtn.setTag(entity.join_status);
                // Status 1 gives a blue sign-up button. Status 2 means the activity has ended and
                // the button is gray. Status 3 (signed up) and 4 (selected) give a gray cancel
                // button plus the matching label. Any other value leaves the button as it was.
                if ("1".equals(entity.join_status)) {
                    joinBtn.setText("举手报名");
                    joinBtn.setBackgroundResource(R.drawable.shape_oval_button_blue);
                } else if ("2".equals(entity.join_status)) {
                    joinBtn.setText("活动已结束");
                    joinBtn.setBackgroundResource(R.drawable.shape_oval_button_gray);
                    // Gravity is set only in this branch and is not reset when a later load
                    // returns another status.
                    joinBtn.setGravity(Gravity.CENTER);
                } else if ("3".equals(entity.join_status) || "4".equals(entity.join_status)) {
                    joinBtn.setText("取消报名");
                    joinBtn.setBackgroundResource(R.drawable.shape_oval_button_gray);
                    signedTv.setVisibility(View.VISIBLE);
                    signedTv.setText("3".equals(entity.join_status) ? "已报名" : "已选中");
                }
                // These tags are read back by onClick for the chat and edit buttons.
                btn_im.setTag(entity.chat_info);
                btn_edt.setTag(entity.id);
            } else
                ToastUtils.show(mActivity, R.string.hint_unknow_error);
        }

        @Override
        public void doFailure(BaseEntity error) {
            ToastUtils.show(mActivity, error.getMsg());
        }

        @Override
        public void onCompleted() {
            // Runs after success or failure, so the refresh indicator always stops.
            super.onCompleted();
            mListView.stopRefresh();
            mListView.stopLoadMore();
        }
    };

    /**
     * Looks up the header's child views. expand_text_view is reassigned to the header's instance,
     * so later setText calls target the header.
     */
    final void initHeaderView() {
        mHeaderView = mInflater.inflate(R.layout.fragment_act_detail_header, null);
        mListView.addHeaderView(mHeaderView);
        convenientBanner = (ConvenientBanner) mHeaderView.findViewById(R.id.convenientBanner);
        // The banner height is 4/5 of the screen width. For example, 1080 px wide gives 864 px
        // tall.
        convenientBanner.getLayoutParams().height = ScreenUtil.getScreenWidth() * 4 / 5;
        container = (FrameLayout) mHeaderView.findViewById(R.id.container);
        remarkLyt = (LinearLayout) mHeaderView.findViewById(R.id.remarkLyt);
        expand_text_view = (ExpandableTextView) mHeaderView.findViewById(R.id.expand_text_view);
        handsUpTv = (TextView) mHeaderView.findViewById(R.id.handsUpTv);
        // Created once and reused by every later load through clearData and addItem.
        if (adapter == null)
            adapter = new ActListAdapter(mActivity);
    }

    final void initBanner() {
        // Pages are set again on every load from the current networkImages. The two indicator
        // drawables mark the unselected and selected pages.
        convenientBanner.setPages(
                new HolderCreator<HolderViewActDetail>() {
                    @Override
                    public HolderViewActDetail createHolder() {
                        return new HolderViewActDetail();
                    }
                }, networkImages)
                .setPageIndicator(new int[]{R.mipmap.point_half, R.mipmap.point})
                .setPageTransformer(ConvenientBanner.Transformer.DefaultTransformer);
    }

    final void network() {
        // Always uses the shared callBack. The second argument is null, so no query parameters are
        // sent.
        ApiClient.getRequest(ApiClient.activityDetailUrl(id), null, callBack);
    }

    /**
     * Posts the sign-up text as "message". On success it reloads the detail, scrolls to the end
     * and shows a confirmation dialog whose OK scrolls to the end again.
     */
    final void joinAct(String comment) {
        Map<String, String> map = new HashMap<>();
        map.put("message", comment);
        ApiClient.postForm(ApiClient.activityJoinUrl(id), map, new ApiCallback<BaseEntity>() {
            @Override
            public void doSuccess(BaseEntity entity) {
                if (entity != null) {
                    network();
                    // Runs before the reload returns, so it scrolls using the current row count.
                    // The OK handler scrolls again later.
                    mListView.setSelection(mAdapter.getCount());
                    new AlertDialogHelper(mActivity, R.mipmap.yes_icon, "恭喜你报名成功!被选中后，系统将会通知", "知道了", null,
                            new AlertDialogHelper.AlertListener() {
                                @Override
                                public void onDismiss() {

                                }

                                @Override
                                public void onOkClick() {
                                    mListView.setSelection(mAdapter.getCount());
                                }
                            }).show();
                } else
                    ToastUtils.show(mActivity, R.string.hint_unknow_error);
            }

            @Override
            public void doFailure(BaseEntity error) {
                ToastUtils.show(mActivity, error.getMsg());
            }
        });
    }

    /**
     * Each call registers WeChat chat and Moments handlers and removes the Tencent and Sina
     * platforms. Both targets get the same title, remark, link and icon from shareInfo, then the
     * share panel opens.
     */
    final void shareWX() {
        if (shareInfo != null) {
            UMWXHandler wxHandler = new UMWXHandler(getActivity(), "YOUR_WX_APP_ID", "YOUR_WX_APP_SECRET");
            wxHandler.addToSocialSDK();
            UMWXHandler wxCircleHandler = new UMWXHandler(getActivity(), "YOUR_WX_APP_ID", "YOUR_WX_APP_SECRET");
            wxCircleHandler.setToCircle(true);
            wxCircleHandler.addToSocialSDK();// 支持分享朋友圈

            UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");
            mController.getConfig().removePlatform(SHARE_MEDIA.TENCENT, SHARE_MEDIA.SINA);
            //微信分享
            WeiXinShareContent weixinContent = new WeiXinShareContent();
            weixinContent.setShareContent(shareInfo.remark);
            weixinContent.setTitle(shareInfo.name);
            weixinContent.setTargetUrl(shareInfo.url);
            weixinContent.setShareImage(new UMImage(mActivity, shareInfo.icon));
            mController.setShareMedia(weixinContent);
            //微信朋友圈
            CircleShareContent circleMedia = new CircleShareContent();
            circleMedia.setShareContent(shareInfo.remark);
            circleMedia.setTitle(shareInfo.name);
            circleMedia.setShareImage(new UMImage(mActivity, shareInfo.icon));
            circleMedia.setTargetUrl(shareInfo.url);
            // The chat content and the Moments content are both set on the same controller before
            // openShare, so the panel can offer both.
            mController.setShareMedia(circleMedia);
            mController.openShare(getActivity(), false);
        }
    }

    final void unJoinAct() {
        HashMap<String, String> map = new HashMap<>();
        // Sends an empty form. On success it shows a toast and reloads, and the reload turns the
        // button back to sign-up if the server now reports status 1.
        ApiClient.postForm(ApiClient.activityUnjoinUrl(id), map, new ApiCallback<BaseEntity>() {
            @Override
            public void doSuccess(BaseEntity entity) {
                if (entity != null) {
                    ToastUtils.show(mActivity, "取消报名成功");
                    network();
                } else
                    ToastUtils.show(mActivity, R.string.hint_unknow_error);
            }

            @Override
            public void doFailure(BaseEntity error) {
                ToastUtils.show(mActivity, error.getMsg());
            }
        });
    }

    //取消活动
    final void cancelAct() {
        HashMap<String, String> map = new HashMap<>();
        // On success it sets result 1003 for the caller and closes the host activity, so no reload
        // follows.
        ApiClient.postForm(ApiClient.activityCancelUrl(id), map, new ApiCallback<BaseEntity>() {
            @Override
            public void doSuccess(BaseEntity entity) {
                if (entity != null) {
                    mActivity.setResult(1003);
                    mActivity.finish();
                } else
                    ToastUtils.show(mActivity, R.string.hint_unknow_error);
            }

            @Override
            public void doFailure(BaseEntity error) {
                ToastUtils.show(mActivity, error.getMsg());
            }
        });
    }

    /**
     * Reloads only the hand-upper rows. The header is left alone. comment calls this with an empty
     * message.
     */
    public void getComments(String message) {
        Map<String, String> map = new HashMap<>();
        map.put("message", message);
        ApiClient.getRequest(ApiClient.activityHandUpersUrl(id), map, new ApiCallback<ActDetailEntity.HandUpers>() {
            @Override
            public void doFailure(BaseEntity error) {
                ToastUtils.show(mActivity, error.getMsg());
            }

            @Override
            public void doSuccess(ActDetailEntity.HandUpers handUpers) {
                if (handUpers != null) {
                    mAdapter.updata(handUpers.objs);
                } else
                    ToastUtils.show(mActivity, R.string.hint_unknow_error);
            }
        });
    }

    final void comment(String joinId, String comment) {
        Map<String, String> map = new HashMap<>();
        map.put("message", comment);
        // Success is decided from the raw JSON: a "status" above 0 shows a toast, clears the input
        // and reloads the hand-uppers. Otherwise the server's "msg" is shown.
        ApiClient.postForm(ApiClient.activityCommentUrl(joinId), map, new ApiCallback<BaseEntity>() {
            @Override
            public void doSuccess(BaseEntity entity) {

            }

            @Override
            public void doSuccess(JSONObject json) {
                super.doSuccess(json);
                if (json != null) {
                    if (json.optInt("status") > 0) {
                        ToastUtils.show(mActivity, "成功");
                        commEdt.setText("");
                        getComments("");
                    } else {
                        ToastUtils.show(mActivity, json.optString("msg"));
                    }
                }
            }

            @Override
            public void doFailure(BaseEntity error) {
                ToastUtils.show(mActivity, error.getMsg());
            }

            @Override
            public void onCompleted() {
                // Hides the bar and keyboard after any outcome. On failure the typed reply stays
                // in commEdt.
                super.onCompleted();
                commLly.setVisibility(View.GONE);
                CommonUtils.hideKeyboard(mActivity);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A child screen such as the edit page reports a change with 1003. The code passes 1003 up
        // to this screen's own caller and reloads with the loading indicator shown.
        if(resultCode == 1003){
            mActivity.setResult(1003);
            callBack.showLoading();
            network();
        }
    }

    @Override
    public void onKeyUp(int keyCode, KeyEvent event) {
        super.onKeyUp(keyCode, event);
        // On a back-key release the comment bar is hidden. The key event is always passed to the
        // superclass first.
        Logger.log("" + keyCode, "" + event.getKeyCode());
        //返回键
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            commLly.setVisibility(View.GONE);
        }
    }
}
