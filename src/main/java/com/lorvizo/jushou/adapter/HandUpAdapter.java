/*
 * Lists the raised-hand replies to an activity, one ActDetailEntity.Obj per row. Each row shows
 * the author's avatar, name, message and time, a comment button, and any comments beneath. getView
 * reuses rows through a HandUpViewHolder kept in the row's tag and calls bind with the position.
 * The adapter-wide isCreater flag decides whether the choice button appears, and that button's
 * progress reflects status "2". Click listeners receive the holder and reach this adapter through
 * its adapter field. selectJoin posts to a given URL and passes the reply to
 * HandUpRefreshCallback, and simulateSuccessProgress animates a CircularProgressButton.
 */
package com.lorvizo.jushou.adapter;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dd.CircularProgressButton;
import com.lorvizo.jushou.R;
import com.lorvizo.jushou.api.ApiClient;
import com.lorvizo.jushou.util.CommonUtils;
import com.lorvizo.jushou.entity.ActDetailEntity;
import com.lorvizo.jushou.entity.UserEntity;
import com.lorvizo.jushou.fragment.ActDetailFragment;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HandUpAdapter extends BaseAdapter {

    /**
     * Its fields are set by ViewUtils.inject from the annotated ids when getView first inflates
     * the row.
     */
    public class HandUpViewHolder {
        final HandUpAdapter adapter = HandUpAdapter.this;
        @ViewInject(R.id.headIv)
        private ImageView headImage;// 头像框
        @ViewInject(R.id.nameTv)
        private TextView nameText;// 用户名
        @ViewInject(R.id.msgTv)
        private TextView msgText;// 留言
        @ViewInject(R.id.timeTv)
        private TextView timeText;// 日期
        @ViewInject(R.id.choiceTv)
        CircularProgressButton choiceButton;// 选择
        @ViewInject(R.id.commBtn)
        private ImageView commentButton;// 评论开关按钮
        @ViewInject(R.id.commLly)
        private LinearLayout commentLayout;// 评论容器

        public void bind(final ActDetailEntity.Obj item, int position) {
            // 留言人
            UserEntity user = item.creater;
            // With no creater, the avatar, texts, comment button and choice button are left
            // untouched and keep what a recycled row last showed. Only the comment block below is
            // still rebuilt.
            if (user != null) {
                // 头像
                headImage.setTag(item.creater.id);

                if (CommonUtils.isNotEmpty(user.head_img)) {
                    Picasso.with(mContext)
                            .load("" + user.head_img)
                            .placeholder(R.mipmap.noface)
                            .centerCrop()
                            .fit()
                            .into(headImage);
                } else {
                    Picasso.with(mContext)
                            .load(R.mipmap.noface)
                            .centerCrop()
                            .fit()
                            .into(headImage);
                }
                headImage.setOnClickListener(new UserInfoClickListener(this, user));

                nameText.setText("" + user.showname);
                msgText.setText("" + item.message);
                timeText.setText(CommonUtils.formatTime("" + item.created_at));

                // 显示评论按钮
                if (item.can_comment) {
                    // The position is passed along so the listener knows which row the comment
                    // action belongs to.
                    commentButton.setOnClickListener(new ShowCommentClickListener(this, item, position));
                    commentButton.setVisibility(View.VISIBLE);
                } else {
                    commentButton.setVisibility(View.GONE);
                }
                // isCreater applies to every row, and setIsCreater does not notify, so visible
                // rows only change at the next refresh.
                if (isCreater) {
                    // 创建者
                    if ("2".equals(item.status)) {
                        // Progress 100 draws the button in its completed state and 0 in its idle
                        // state.
                        choiceButton.setProgress(100);
                    } else {
                        choiceButton.setProgress(0);
                    }
                    choiceButton.setOnClickListener(new JoinToggleClickListener(this, item));
                    choiceButton.setVisibility(View.VISIBLE);
                } else {
                    // 不是创建者
                    choiceButton.setVisibility(View.GONE);
                }
            }
            //显示评论
            if (item.comments != null && item.comments.size() > 0) {
                // Old comment views are removed first because the row may be recycled. Without
                // this, another item's comments would pile up under this one.
                commentLayout.removeAllViews();
                for (int j = 0; j < item.comments.size(); j++) {
                    ActDetailEntity.Comment comment = item.comments.get(j);
                    TextView view = new TextView(mContext);
                    view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f);
                    // Each comment's creater is read here. A non-empty showname gives two-colour
                    // text, and an empty one gives plain single-colour text.
                    if (CommonUtils.isNotEmpty(comment.creater.showname)) {
                        // The name is placed inside the "{}" delimiters. The colours are ARGB values
                        // with full alpha.
                        view.setText(CommonUtils.colorText("{" + comment.creater.showname + "}：" + comment.message,
                                0xff00CDAE, 0xff858585));
                    } else {
                        view.setText("" + comment.message);
                        // Uses the gray_85 colour that both constructors load.
                        view.setTextColor(color);
                    }
                    commentLayout.addView(view);
                }
                commentLayout.setVisibility(View.VISIBLE);
            } else {
                // The layout is hidden but not cleared, so its old children stay until the next
                // item with comments replaces them.
                commentLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Only the fragment constructor sets this field; it stays null when the Context constructor is
     * used.
     */
    ActDetailFragment fragment;
    Context mContext;
    private int color;
    private LayoutInflater mInflater;
    private List<ActDetailEntity.Obj> mList = new ArrayList<ActDetailEntity.Obj>();
    private boolean isCreater = false;

    public HandUpAdapter(Context context) {
        this.mContext = context;
        color = mContext.getResources().getColor(R.color.gray_85);
        this.mInflater = LayoutInflater.from(mContext);
    }

    /**
     * Takes its context from the fragment's activity, so the fragment must already be attached
     * when this adapter is built.
     */
    public HandUpAdapter(ActDetailFragment fragment) {
        this.fragment = fragment;
        this.mContext = fragment.getActivity();
        this.mInflater = LayoutInflater.from(mContext);
        color = mContext.getResources().getColor(R.color.gray_85);
    }

    final void selectJoin(String url, final boolean isTrue) {
        // Posts an empty form to url and gives the response to HandUpRefreshCallback together with
        // this adapter.
        ApiClient.postForm(url, new HashMap<String, String>(), new HandUpRefreshCallback(this));
    }

    final void simulateSuccessProgress(CircularProgressButton button) {
        // Produces integer values from 1 to 100 over 1500 ms, slow at both ends. Each value goes
        // to ProgressAnimatorListener along with the button.
        ValueAnimator progressAnimation = ValueAnimator.ofInt(1, 100);
        progressAnimation.setDuration(1500);
        progressAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        progressAnimation.addUpdateListener(new ProgressAnimatorListener(this, button));
        progressAnimation.start();
    }

    public void addItem(ActDetailEntity.Obj item) {
        // Null is ignored; otherwise the item is appended and the list refreshes.
        if (item != null) {
            mList.add(item);
            notifyDataSetChanged();
        }
    }

    public void addList(List<ActDetailEntity.Obj> list) {
        if (list != null) {
            mList.addAll(list);
            notifyDataSetChanged();
        }
    }

    /**
     * Does not notify the list view, so the rows on screen stay until a later refresh.
     */
    public void clearData() {
        mList.clear();
    }

    @Override
    public int getCount() {
        return mList != null ? mList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
        HandUpViewHolder holder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_act_handup, null);
            holder = new HandUpViewHolder();
            ViewUtils.inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (HandUpViewHolder) convertView.getTag();
        }
        holder.bind((ActDetailEntity.Obj) getItem(position), position);
        return convertView;
    }

    /**
     * An index at or past the end is ignored; a valid index removes that row and refreshes the
     * list.
     */
    public void removeOneItem(int index) {
        if (mList.size() > index) {
            mList.remove(index);
            notifyDataSetChanged();
        }
    }

    public void setIsCreater(boolean isCreater) {
        this.isCreater = isCreater;
    }

    /**
     * Keeps the given list itself, so the caller and this adapter share it from then on.
     */
    public void updata(List<ActDetailEntity.Obj> listResponds) {
        this.mList = listResponds;
        notifyDataSetChanged();
    }
}
