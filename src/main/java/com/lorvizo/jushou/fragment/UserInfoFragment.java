/*
 * Shows another user's profile, looked up by the id passed in the fragment arguments. onCreate
 * reads that id, initView builds the album grid's adapter, and initData starts network, whose
 * success callback hands the response to setData to fill every view. setData also sets the action
 * button's label and click handler from the friendship state. The friend actions in toBeFriend
 * call network again on success, so the page reloads from the server. Other handlers report the
 * user, open the full album, or view the avatar full screen.
 */
package com.lorvizo.jushou.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvizo.jushou.R;
import com.lorvizo.jushou.SubPageAct;
import com.lorvizo.jushou.adapter.PhotoAlbumAdapter;
import com.lorvizo.jushou.api.ApiCallback;
import com.lorvizo.jushou.api.ApiClient;
import com.lorvizo.jushou.util.CommonUtils;
import com.lorvizo.jushou.dialog.AlertDialogHelper;
import com.lorvizo.jushou.entity.BaseEntity;
import com.lorvizo.jushou.entity.UserDetailEntity;
import com.lorvizo.jushou.photo.PhotoViewerAct;
import com.lorvizo.jushou.widgets.ToastUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

public class UserInfoFragment extends BaseFragment {
    @ViewInject(R.id.headIv)
    private ImageView headIv;
    @ViewInject(R.id.nameTv)
    private TextView nameTv;
    @ViewInject(R.id.signatureTv)
    private TextView signatureTv;
    @ViewInject(R.id.operateBtn)
    private TextView operateBtn;

    @ViewInject(R.id.get_upsTv)
    private TextView get_upsTv;
    @ViewInject(R.id.create_activityTv)
    private TextView create_activityTv;
    @ViewInject(R.id.join_activityTv)
    private TextView join_activityTv;
    @ViewInject(R.id.photoTv)
    private TextView photoTv;

    @ViewInject(R.id.handsUpIdTv)
    private TextView handsUpIdTv;
    @ViewInject(R.id.majorTv)
    private TextView majorTv;
    @ViewInject(R.id.gradeTv)
    private TextView gradeTv;
    @ViewInject(R.id.hometownTv)
    private TextView hometownTv;
    @ViewInject(R.id.gridview)
    private GridView gridview;
    private PhotoAlbumAdapter adapter;

    /**
     * Asks for confirmation first, and the report request is sent only from onOkClick. Closing the
     * dialog sends nothing.
     */
    @Override
    @OnClick(R.id.reportBtn)
    public void onClick(View v) {// 举报
        new AlertDialogHelper(mActivity, R.mipmap.alert_icon, "是否确认举报该信息？", "确定", "取消", new AlertDialogHelper.AlertListener() {

            @Override
            public void onOkClick() {
                // Sends the viewed user's id from the arguments, along with the literal "2".
                ApiClient.report(id, "2");
            }

            @Override
            public void onDismiss() {
            }
        }).show();
    }

    /**
     * Requests the detail for the given id with no extra params. On failure this callback does
     * nothing, so the views keep what they showed before.
     */
    final void network(String id) {
        ApiClient.getRequest(ApiClient.userDetailUrl(id), null, new ApiCallback<UserDetailEntity>(mActivity) {
            @Override
            public void doFailure(BaseEntity baseEntity) {

            }

            @Override
            public void doSuccess(final UserDetailEntity entity) {
                if (entity != null) {
                    setData(entity);
                } else {
                    ToastUtils.show(mActivity, R.string.hint_unknow_error);
                }
            }
        });
    }

    /**
     * Uses adapter, so initView must have run before a response arrives. The avatar tag is set
     * only when head_img is non-empty, and seeHeadImg depends on that.
     */
    final void setData(final UserDetailEntity entity) {
        if (CommonUtils.isNotEmpty(entity.head_img)) {
            headIv.setTag(entity.head_img + "");
            if (CommonUtils.isNotEmpty(entity.head_img)) {
                Picasso.with(mActivity)//
                        .load(entity.head_img)//
                        .placeholder(R.mipmap.noface)//
                        .centerCrop()//
                        .fit()//
                        .into(headIv);
            }
        }
        nameTv.setText(entity.nickname);
        signatureTv.setText("个性签名:" + entity.signature);
        get_upsTv.setText(entity.get_hand_ups + "");
        create_activityTv.setText(entity.create_activities + "");
        join_activityTv.setText(entity.join_activities + "");
        if (entity.album_img != null) {
            // The label shows the server's count, which may differ from the number of thumbnails
            // shown.
            photoTv.setText(String.format("相册(%s)", entity.album_img.count));
            int count = entity.album_img.img_urls.size();
            // Caps the grid at four thumbnails. With 7 urls this takes subList(0, 4); with 2 urls
            // it takes subList(0, 2).
            adapter.updata(entity.album_img.img_urls.subList(0, count > 4 ? 4 : count));
        }
        handsUpIdTv.setText(entity.id + "");
        majorTv.setText(entity.major + "");
        gradeTv.setText(entity.grade + "");
        hometownTv.setText(entity.hometown + "");
        // Hides the button's parent, not just the button. Values not matched by any branch leave
        // the button as it was.
        if ("-1".equals(entity.is_friend)) {//-1 自己不操作 0未申请加好友 1待验证 2同意加为好友 3 发消息
            ((View) operateBtn.getParent()).setVisibility(View.GONE);
        } else if ("0".equals(entity.is_friend)) {
            operateBtn.setText("申请加为好友");
            operateBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toBeFriend(ApiClient.friendAdd, entity.id, "");
                }
            });
        } else if ("1".equals(entity.is_friend)) {
            operateBtn.setText("已经申请等待通过");
            // Removing the listener makes the button inert while the request is pending.
            operateBtn.setOnClickListener(null);
        } else if ("2".equals(entity.is_friend)) {
            operateBtn.setText("同意加为好友");
            operateBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The agree call sends type "3", the same value the next branch treats as
                    // already-friends.
                    toBeFriend(ApiClient.friendAgree, entity.id, "3");
                }
            });
        } else if ("3".equals(entity.is_friend)) {
            operateBtn.setText("发消息");
            operateBtn.setBackgroundResource(R.drawable.shape_oval_button_blue);
            operateBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RongIM.getInstance().startConversation(mActivity, Conversation.ConversationType.PRIVATE, entity.id, entity.nickname);
                }
            });
        }
    }

    /**
     * Sends type only when it is non-empty, so the add request posts just user_id. On success it
     * reloads with the fragment's id rather than user_id, which redraws the button for the new
     * state. On failure it toasts the server's message.
     */
    final void toBeFriend(String url, String user_id, String type) {
        Map<String, String> params = new HashMap<>();
        params.put("user_id", user_id);
        if (CommonUtils.isNotEmpty(type))
            params.put("type", type);
        ApiClient.postForm(url, params, new ApiCallback<UserDetailEntity>(mActivity) {

            @Override
            public void doFailure(BaseEntity baseEntity) {
                ToastUtils.show(mActivity, baseEntity.getMsg());
            }

            @Override
            public void doSuccess(final UserDetailEntity entity) {
                if (entity != null) {
                    network(id);
                } else {
                    ToastUtils.show(mActivity, R.string.hint_unknow_error);
                }
            }
        });
    }

    /**
     * Ignores its view argument, which lets the grid item listener call it with null. Opens
     * PhotoAlbumFragment2 inside SubPageAct and passes this profile's id as arg0.
     */
    @OnClick({R.id.photoTv, R.id.gridview})
    public void goPhoto(View view) {
        Bundle bundle = new Bundle();
        bundle.putString("className", PhotoAlbumFragment2.class.getName());
        bundle.putString("arg0", id);
        SubPageAct.start(this, bundle);
    }

    @Override
    protected void initData() {
        super.initData();
        network(id);
    }

    @Override
    protected void initView() {
        super.initView();
        setSubActionBarTitle("详情资料");
        // Creating the adapter only when it is null keeps the same instance if the view is
        // rebuilt. The grid is then pointed back at it.
        if (adapter == null) {
            adapter = new PhotoAlbumAdapter(mActivity);
        }
        gridview.setAdapter(adapter);
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                goPhoto(null);
            }
        });
    }

    /**
     * Filled in onCreate from argument "arg0", defaulting to "". It is used for the detail
     * request, the report call, the refresh after a friend action, and the album page.
     */
    String id;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires the fragment to have been created with arguments, or getArguments() returns
        // null here.
        id = getArguments().getString("arg0", "");
    }

    @OnClick(R.id.headIv)
    public void seeHeadImg(View view) {
        // 没有头像时未设置tag
        Object tag = view.getTag();
        // Opens the viewer only when setData stored a non-empty image url as the tag. It passes
        // that url as a one-element list under "str".
        if (tag != null && CommonUtils.isNotEmpty(tag.toString())) {
            Intent i = new Intent(mActivity, PhotoViewerAct.class);
            ArrayList<String> strs = new ArrayList<>();
            strs.add(tag.toString());
            i.putStringArrayListExtra("str", strs);
            mActivity.startActivity(i);
        }
    }

    @Override
    protected int setLayout() {
        return R.layout.fragment_user_info;
    }
}
