/*
 * Lets a user fill in an activity form (type, title, boy and girl counts, pay method, time, place,
 * remark and photos) and posts it to create a new activity, or to update one when an "id" argument
 * was passed. onCreate builds the time, headcount and pay pickers and reads the arguments.
 * initView adds the add-photo tile, and initData loads the existing details when editing. Picker
 * callbacks, the type dialog and the map search result write the chosen ids and strings into
 * shared fields, which verifyParams checks and network sends. Each photo tile carries its display
 * path and server subpath as view tags, and the add tile is kept as the last child of the flow
 * layout, so loops over photos stop one child short.
 */
package com.lorvizo.jushou.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.bigkoo.pickerview.OptionsPopupWindow;
import com.bigkoo.pickerview.TimePopupWindow;
import com.lorvizo.jushou.JuShouAct;
import com.lorvizo.jushou.R;
import com.lorvizo.jushou.SubPageAct;
import com.lorvizo.jushou.amap.MapSearchAct;
import com.lorvizo.jushou.api.ApiCallback;
import com.lorvizo.jushou.api.ApiClient;
import com.lorvizo.jushou.util.CommonUtils;
import com.lorvizo.jushou.util.Logger;
import com.lorvizo.jushou.util.ScreenUtil;
import com.lorvizo.jushou.dialog.ActTypeDialog;
import com.lorvizo.jushou.entity.ActDetailEntity;
import com.lorvizo.jushou.entity.ActTypeAndPayMethod;
import com.lorvizo.jushou.entity.BaseEntity;
import com.lorvizo.jushou.photo.PhotoViewerAct;
import com.lorvizo.jushou.widgets.FlowLayout;
import com.lorvizo.jushou.widgets.ToastUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.squareup.picasso.Picasso;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 发布活动
 */
public class PublishActFragment extends BaseSelectPhotoFragment {
    @ViewInject(R.id.titleEdt)
    private EditText titleEdt;
    @ViewInject(R.id.popleNumEdt)
    private EditText popleNumEdt;
    @ViewInject(R.id.locationBtn)
    private EditText locationBtn;
    @ViewInject(R.id.markEdt)
    private EditText markEdt;
    @ViewInject(R.id.btn1)
    private TextView submitBtn;
    @ViewInject(R.id.typeBtn)
    EditText typeBtn;
    @ViewInject(R.id.payMethodEdt)
    EditText payMethodEdt;
    @ViewInject(R.id.flowLayout)
    FlowLayout flowLayout;
    @ViewInject(R.id.timeBtn)
    EditText timeBtn;

    /**
     * Preselected activity type from the "arg0" argument, or the type of a loaded activity; its id
     * is what gets copied into activity_type.
     */
    private ActTypeAndPayMethod actTypeAndPayMethod;

    //日期时间选择器
    private TimePopupWindow pwTime;
    /**
     * Both pickers are built in onCreate, so onClick1 depends on onCreate having run before any
     * click arrives.
     */
    private OptionsPopupWindow pwOptions, pwOptionsPay;
    /**
     * Side length in pixels of each photo tile, set in onCreate as (screen width - 60dp) / 5 - 1;
     * if 60dp is 180px on a 1080px-wide screen, (1080 - 180) / 5 - 1 = 179.
     */
    private int flowItemWidth;

    //传的参数
    String activity_type;//活动类型id
    /**
     * These request fields stay null until a picker, the type dialog, the map result or a loaded
     * activity sets them.
     */
    String pay_method;//费用付款方式
    String activity_time;//活动时间
    private String activity_site;//活动地点
    /**
     * Counts are kept as the picker's strings "0" to "99" and rendered into popleNumEdt by
     * setBoysGirlsNum.
     */
    String need_number_of_boy, need_number_of_girl;//男生、女生人数

    /**
     * Trimmed title, captured in verifyParams just before network reads it.
     */
    private String name;

    //选择人数
    ArrayList<String> options1Items = new ArrayList<>();
    /**
     * Holds a single inner list, which is the same object as options1Items, so the girl column
     * offers the same 0 to 99 values as the boy column.
     */
    ArrayList<ArrayList<String>> options2Items = new ArrayList<>();

    //选择费用
    ArrayList<String> options1ItemsPay = new ArrayList<>();
    /**
     * Replaced in onCreate by the app config's list; its indices line up with options1ItemsPay, so
     * one picker index yields both the label and the id.
     */
    List<ActTypeAndPayMethod> pay_methods = new ArrayList<>();

    /**
     * Read from the "id" argument; a non-empty value switches the title, the button label, the
     * detail load and the submit URL to edit mode.
     */
    String idForEdt;//获取活动详情，在修改等其他页进来时有传，否则不传

    /**
     * ==================填充数据
     * @param entity
     */
    final void enterData(ActDetailEntity entity) {
        // Copies a loaded activity into both the visible fields and the request fields. The pay
        // method is set only when present, and the headcount label is rebuilt from the two counts.
        actTypeAndPayMethod = entity.activity_type;
        typeBtn.setText("" + actTypeAndPayMethod.name);
        activity_type = actTypeAndPayMethod.id;
        titleEdt.setText(entity.name);
        need_number_of_boy = entity.need_number_of_boy;//男
        need_number_of_girl = entity.need_number_of_girl;//女
        setBoysGirlsNum();
        if (entity.pay_method != null) {
            pay_method = entity.pay_method.id;
            payMethodEdt.setText("" + entity.pay_method.name);
        }
        activity_time = entity.activity_time;//时间
        timeBtn.setText("" + activity_time);
        activity_site = entity.activity_site;//地点
        locationBtn.setText("" + activity_site);
        markEdt.setText("" + entity.remark);//说明
        // Each stored image goes through selectedImg with no bitmap. Network URLs get their
        // subpath tag at once and are resubmitted without another upload.
        if (entity.images != null && entity.images.size() > 0) {
            for (int i = 0; i < entity.images.size(); i++) {
                selectedImg(null, entity.images.get(i));
            }
        }
    }

    // 填充修改数据
    private void getActDetail() {
        // Called only from initData in edit mode. A null entity shows the generic error toast, and
        // a failure shows the server message.
        ApiCallback apiCallback = new ApiCallback<ActDetailEntity>(mActivity) {
            @Override
            public void doSuccess(ActDetailEntity entity) {
                if (entity != null) {
                    enterData(entity);
                } else ToastUtils.show(mActivity, R.string.hint_unknow_error);
            }

            @Override
            public void doFailure(BaseEntity entity) {
                ToastUtils.show(mActivity, entity.getMsg());
            }
        };
        ApiClient.getRequest(ApiClient.activityDetailUrl(idForEdt), null, apiCallback);
    }

    List<String> image_subpaths = new ArrayList<>();

    /**
     * =========================获取选择时间
     */
    public static String getTime(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(date);
    }


    // 提交发起活动
    private void network() {
        // 通过RequestParams对象来设置请求参数
        RequestParams requestParams = new RequestParams("UTF-8");//防止乱码
        requestParams.addBodyParameter("name", name);
        requestParams.addBodyParameter("pay_method", pay_method);
        requestParams.addBodyParameter("activity_type", activity_type);
        requestParams.addBodyParameter("activity_time", activity_time);
        requestParams.addBodyParameter("activity_site", activity_site);
        requestParams.addBodyParameter("need_number_of_boy", need_number_of_boy);
        requestParams.addBodyParameter("need_number_of_girl", need_number_of_girl);
        requestParams.addBodyParameter("remark", markEdt.getText().toString().trim());
        // Walks every tile except the last (the add tile). Only tiles with a tag_second subpath,
        // meaning loaded URLs or finished uploads, are sent, each as a repeated image_subpaths[]
        // field in tile order; with two photos childCount is 3 and i runs 0 and 1.
        int childCount = flowLayout.getChildCount();
        for (int i = 0; i < childCount - 1; i++) {
            View view = flowLayout.getChildAt(i);
            Object subpath = view.getTag(R.id.tag_second);
            if (subpath != null) {
                requestParams.addBodyParameter("image_subpaths[]", subpath.toString());
            }
        }

        // A non-empty idForEdt selects the update endpoint for that id; otherwise the create
        // endpoint is used.
        String url = CommonUtils.isNotEmpty(idForEdt) ? ApiClient.activityUpdateUrl(idForEdt) : ApiClient.activityCreate;
        ApiCallback apiCallback = new ApiCallback<BaseEntity>(mActivity) {
            @Override
            public void doSuccess(BaseEntity entity) {
                if (entity != null) {
                    ToastUtils.show(mActivity, entity.getMsg());
                    // Only a newly created activity opens the "created by me" activity list. In
                    // both cases the host activity then returns result 1003 and closes.
                    if (CommonUtils.isEmpty(idForEdt)) {
                        Bundle bundle = new Bundle();
                        bundle.putString("className", ActListFragment.class.getName());
                        bundle.putSerializable("create_by_me", "1");
                        SubPageAct.start(mActivity, bundle);
                    }

                    mActivity.setResult(1003);
                    mActivity.finish();
                }
            }

            @Override
            public void doFailure(BaseEntity entity) {
                ToastUtils.show(mActivity, entity.getMsg());
            }
        };
        ApiClient.postParams(url, requestParams, apiCallback);
    }

    /**
     * Builds the label while skipping empty or "0" counts: boy "2" and girl "3" give "2位男生, 3位女生";
     * boy "0" and girl "3" give "3位女生"; both "0" leave the field empty.
     */
    final void setBoysGirlsNum() {
        String str = "";
        if (CommonUtils.isNotEmpty(need_number_of_boy) && !need_number_of_boy.equals("0")) {
            str = need_number_of_boy + "位男生";
        }
        if (CommonUtils.isNotEmpty(need_number_of_girl) && !need_number_of_girl.equals("0")) {
            if (CommonUtils.isNotEmpty(str)) {
                str += ", ";
            }
            str += need_number_of_girl + "位女生";
        }
        popleNumEdt.setText(str);
    }

    /**
     * Uploads a local photo. The tile gets its subpath tag and a visible delete icon only when the
     * response has a non-empty data.subpath. Until then the tile is not submitted and cannot be
     * deleted. A failed upload is toasted and its tile removed.
     */
    private void upLoadImg(String pathName, final View view) {
        // Callbacks run against the tile passed in, so a tile removed by the user before the
        // response arrives can still be tagged.
        ApiClient.uploadImage(pathName, new ApiCallback<BaseEntity>() {
            @Override
            public void doSuccess(BaseEntity entity) {
            }

            @Override
            public void doFailure(BaseEntity entity) {
                ToastUtils.show(mActivity, entity.getMsg());
                flowLayout.removeView(view);
            }

            // The raw JSON overload does the work, and the entity overload above is empty.
            // getJSONObject throws when "data" is missing, and the catch then leaves the tile
            // untagged.
            @Override
            public void doSuccess(JSONObject json) {
                if (json != null) {
                    try {
                        JSONObject data = json.getJSONObject("data");
                        if (data != null) {
                            if (CommonUtils.isNotEmpty(data.optString("subpath"))) {
                                // Collects each uploaded subpath, but network reads subpaths from
                                // the tile tags rather than from this list.
                                image_subpaths.add(data.optString("subpath"));
                                view.setTag(R.id.tag_second, data.optString("subpath"));
                                view.findViewById(R.id.delIv).setVisibility(View.VISIBLE);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Checks the fields in a fixed order and toasts only the first missing one. It returns true
     * once the request has been sent, not once it has succeeded.
     */
    private boolean verifyParams() {
        name = titleEdt.getText().toString().trim();
        if (CommonUtils.isEmpty(activity_type)) {
            ToastUtils.show(mActivity, "选择活动类型");
        } else if (CommonUtils.isEmpty(name)) {
            ToastUtils.show(mActivity, "输入标题");
            CommonUtils.requestFocus(titleEdt);
        } else if (CommonUtils.isEmpty(need_number_of_boy)) {
            ToastUtils.show(mActivity, "选择邀请人数");
        } else if (CommonUtils.isEmpty(pay_method)) {
            ToastUtils.show(mActivity, "选择费用");
        } else if (CommonUtils.isEmpty(activity_site)) {
            ToastUtils.show(mActivity, "选择活动地点");
        } else {
            CommonUtils.hideKeyboard(mActivity);
            network();
            return true;
        }
        return false;
    }

    @Override
    protected void initData() {
        // The detail load runs after the base setup, and only in edit mode.
        super.initData();
        if (CommonUtils.isNotEmpty(idForEdt)) {
            getActDetail();
        }
    }

    @Override
    protected void initView() {
        super.initView();
        // Depends on onCreate having already read idForEdt and arg0 from the arguments.
        setSubActionBarTitle(CommonUtils.isNotEmpty(idForEdt) ? "修改活动" : "发布活动");
        submitBtn.setText(CommonUtils.isNotEmpty(idForEdt) ? "修改" : "发布");

        if (actTypeAndPayMethod != null) {
            typeBtn.setText("" + actTypeAndPayMethod.name);
            activity_type = actTypeAndPayMethod.id;
        }

        //自动弹出键盘，
        titleEdt.requestFocus();
        // Builds the add tile with its delete icon hidden and a plus image; tapping it opens the
        // picture chooser. It is added last, so selectedImg can insert photos before it.
        View view = mInflater.inflate(R.layout.item_photo, null);
        final ImageView imageView = (ImageView) view.findViewById(R.id.iv);
        view.findViewById(R.id.delIv).setVisibility(View.GONE);
        imageView.getLayoutParams().width = flowItemWidth;
        imageView.getLayoutParams().height = flowItemWidth;
        imageView.setImageResource(R.mipmap.jia);
        flowLayout.addView(view);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showChoosePictureDialog();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 7 matches the map search launch in onClick1. Result 2000 carries a PoiItem
        // under "data", and only its title is kept as the site.
        if (requestCode == 7 && resultCode == 2000) {
            PoiItem poiItem = data.getParcelableExtra("data");
            locationBtn.setText(poiItem.getTitle());
            activity_site = poiItem.getTitle();
        }
    }

    /**
     * Every listed click hides the keyboard first; contentLyt has no case, so tapping it only
     * dismisses the keyboard.
     */
    @OnClick(value = {R.id.typeBtn, R.id.btn1, R.id.locationBtn, R.id.timeBtn, R.id.popleNumEdt, R.id.payMethodEdt, R.id.contentLyt})
    public void onClick1(View view) {
        CommonUtils.hideKeyboard(mActivity);
        switch (view.getId()) {
            case R.id.typeBtn:
                new ActTypeDialog(mActivity).show(new ActTypeDialog.OnActTypeSelectedListener() {
                    @Override
                    public void onItemClick(ActTypeAndPayMethod actType) {
                        typeBtn.setText(actType.name);
                        activity_type = actType.id;
                    }

                    @Override
                    public void onDismiss() {
                    }
                });
                break;
            case R.id.popleNumEdt:
                pwOptions.showAtLocation(view, Gravity.BOTTOM, 0, 0);
                break;
            case R.id.payMethodEdt:
                pwOptionsPay.showAtLocation(view, Gravity.BOTTOM, 0, 0);
                break;
            case R.id.timeBtn:
                // The time picker opens on the current date and time.
                pwTime.showAtLocation(view, Gravity.BOTTOM, 0, 0, new Date());
                break;
            case R.id.locationBtn:
                startActivityForResult(new Intent(mActivity, MapSearchAct.class), 7);
                break;
            case R.id.btn1:
                // Validation and submission both happen inside verifyParams.
                if (verifyParams())
                    break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        flowItemWidth = (ScreenUtil.getScreenWidth() - CommonUtils.dip2px(60.0F)) / 5 - 1;
        /**
         * 发布活动===时间选择
         */
        pwTime = new TimePopupWindow(mActivity, TimePopupWindow.Type.ALL);
        // The result is formatted by getTime with minute precision on a 24-hour clock.
        pwTime.setTime(new Date());
        // 时间选择后回调
        pwTime.setOnTimeSelectListener(new TimePopupWindow.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                activity_time = getTime(date);
                timeBtn.setText(activity_time);
            }
        });

        /**
         * 发布活动===选择人数
         */
        pwOptions = new OptionsPopupWindow(mActivity);
        // 选项1
        for (int i = 0; i < 100; i++)
            options1Items.add(i + "");
        // 选项2
        options2Items.add(options1Items);

        pwOptions.setPicker(options1Items, options2Items, false);
        pwOptions.setLabels("男", "女");
        // Both columns start at index 1, that is, one boy and one girl.
        pwOptions.setSelectOptions(1, 1);
        pwOptions.setOnoptionsSelectListener(new OptionsPopupWindow.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3) {
                need_number_of_boy = options1Items.get(options1);
                // options2 indexes the single inner list, which holds the same values as the first
                // column.
                need_number_of_girl = options2Items.get(0).get(options2);
                setBoysGirlsNum();
            }
        });

        /**
         * 发布活动===选择费用
         */
        pwOptionsPay = new OptionsPopupWindow(mActivity);
        // The pay methods come from JuShouAct.actConfig, which must be loaded before this fragment
        // is created; their names fill the picker in list order.
        pay_methods = JuShouAct.actConfig.pay_methods;
        for (int i = 0; i < pay_methods.size(); i++) {
            options1ItemsPay.add(pay_methods.get(i).name);
        }
        pwOptionsPay.setPicker(options1ItemsPay);
        // The second entry is highlighted when the picker first opens.
        pwOptionsPay.setSelectOptions(1);
        pwOptionsPay.setOnoptionsSelectListener(new OptionsPopupWindow.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3) {
                payMethodEdt.setText(options1ItemsPay.get(options1));
                // The same index into pay_methods gives the id that is sent.
                pay_method = pay_methods.get(options1).id;
            }
        });

        if (getArguments() != null) {
            // "arg0" carries an optional preselected type, and "id" puts the screen into edit
            // mode.
            actTypeAndPayMethod = (ActTypeAndPayMethod) getArguments().getSerializable("arg0");
            idForEdt = getArguments().getString("id");//修改活动
            Logger.log("modify:" + idForEdt);
        }
    }

    @Override
    protected void selectedImg(Bitmap bitmap, String pathName) {
        // Override hook that enterData also calls with stored URLs; an empty path is logged and
        // ignored.
        if (CommonUtils.isEmpty(pathName)) {
            Logger.log("selectedImg path=null");
            return;
        }

        final View view = mInflater.inflate(R.layout.item_photo, null);
        final ImageView imageView = (ImageView) view.findViewById(R.id.iv);
        imageView.getLayoutParams().width = flowItemWidth;
        imageView.getLayoutParams().height = flowItemWidth;
        // Inserted just before the add tile so that the add tile stays last.
        flowLayout.addView(view, flowLayout.getChildCount() - 1);
        // tag_first holds the display path (a URL or a local file) that the photo viewer uses.
        view.setTag(R.id.tag_first, pathName);//没加.id. 异常
        if (URLUtil.isNetworkUrl(pathName)) {
            Picasso.with(mActivity).load(pathName).centerCrop().fit().into(imageView);
            view.setTag(R.id.tag_second, CommonUtils.getImageSubpath(pathName));
        } else {
            Picasso.with(mActivity).load(new File(pathName)).centerCrop().fit().into(imageView);
            // The delete icon of a local photo stays hidden while its upload is pending.
            view.findViewById(R.id.delIv).setVisibility(View.GONE);
            upLoadImg(pathName, view);
        }
        //删除图片
        View delIv = view.findViewById(R.id.delIv);
        delIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removing the tile drops its subpath from the submit request, because network
                // reads the tags of the tiles still present.
                flowLayout.removeView(view);
            }
        });

        //点击放大图片
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Lists the display paths of all photo tiles, excluding the add tile. position is
                // the tapped tile's index in that list, so tapping the second of three photos
                // opens the viewer at 1.
                ArrayList<String> list = new ArrayList<>();
                int position = 0;
                for (int i = 0; i < flowLayout.getChildCount() - 1; i++) {
                    View child = flowLayout.getChildAt(i);
                    if (child.getTag(R.id.tag_first) != null) {
                        if (child == view) {
                            position = list.size();
                        }
                        list.add(child.getTag(R.id.tag_first).toString());//显示的路径
                    }
                }
                Intent intent = new Intent(mActivity, PhotoViewerAct.class);
                intent.putStringArrayListExtra("str", list);
                intent.putExtra("position", position);
                mActivity.startActivity(intent);
            }
        });
    }

    @Override
    protected int setLayout() {
        return R.layout.fragment_publish_act;
    }
}
