/*
 * Shows incoming friend requests as a list, one row per UserEntity, with avatar, nickname, a fixed
 * request caption and two action buttons. getView inflates or reuses a row, keeps a
 * FriendViewHolder in the row's tag and calls bind. bind sets the button state from pending_status
 * and attaches the accept and reject listeners. The holder's adapter field gives those listeners a
 * way back to this adapter, whose network method posts the chosen type for the user to the
 * friendAgree endpoint with an AddFriendCallback. updata replaces the rows, addList adds to them
 * and clearData empties them.
 */
package com.lorvizo.jushou.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvizo.jushou.R;
import com.lorvizo.jushou.api.ApiClient;
import com.lorvizo.jushou.util.CommonUtils;
import com.lorvizo.jushou.entity.UserEntity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FriendListNewAdapter extends BaseAdapter {

    /**
     * Its view fields are filled by ViewUtils.inject from the annotated ids, so a holder is only
     * usable after getView has injected it into a row.
     */
    public class FriendViewHolder {
        /**
         * Captures the enclosing adapter so that listeners given this holder can reach mContext
         * and network.
         */
        final FriendListNewAdapter adapter = FriendListNewAdapter.this;
        @ViewInject(R.id.headIv)
        public ImageView headImage;
        @ViewInject(R.id.titleTv)
        public TextView title;
        @ViewInject(R.id.subTv)
        public TextView subtitle;
        @ViewInject(R.id.operateBtn)
        public TextView operateButton;//同意
        @ViewInject(R.id.ignoreBtn)
        public TextView ignoreButton;//忽略

        public void bind(final UserEntity entity) {
            // Without a head image URL the placeholder is loaded as the image itself, so a
            // recycled row never keeps the previous user's avatar.
            if (CommonUtils.isNotEmpty(entity.head_img)) {
                Picasso.with(mContext)
                        .load(entity.head_img)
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
            // Concatenating with "" shows the text "null" for a null nickname instead of throwing.
            title.setText("" + entity.nickname);
            subtitle.setText("申请加你为好友");
            // Statuses "1" and "3" both turn the operate button into a disabled plain label and
            // hide the ignore button. Only "2" makes both buttons active. Any other value changes
            // neither button, so they keep what the recycled row last showed.
            if ("1".equals(entity.pending_status)) {
                operateButton.setText("已同意");
                operateButton.setTextColor(mContext.getResources().getColor(R.color.text_content));
                operateButton.setBackgroundColor(Color.TRANSPARENT);
                operateButton.setEnabled(false);
                ignoreButton.setVisibility(View.GONE);
            } else if ("3".equals(entity.pending_status)) {
                operateButton.setText("已忽略");
                operateButton.setTextColor(mContext.getResources().getColor(R.color.text_content));
                operateButton.setBackgroundColor(Color.TRANSPARENT);
                operateButton.setEnabled(false);
                ignoreButton.setVisibility(View.GONE);
            } else if ("2".equals(entity.pending_status)) {
                operateButton.setText("同意");
                operateButton.setTextColor(mContext.getResources().getColor(R.color.white));
                operateButton.setBackgroundResource(R.drawable.shape_oval_button_blue);
                operateButton.setEnabled(true);
                // Listeners are attached again on each bind so they always refer to the entity now
                // shown in this row.
                operateButton.setOnClickListener(new FriendAcceptClickListener(this, entity));
                ignoreButton.setVisibility(View.VISIBLE);
                ignoreButton.setOnClickListener(new FriendRejectClickListener(this, entity));
            }
        }
    }

    Context mContext;
    private LayoutInflater mInflater;
    private List<UserEntity> mList = new ArrayList<UserEntity>();

    public FriendListNewAdapter(Context context) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(mContext);
    }

    /**
     * Sends the entity's id as user_id and the given type as a form post. The reply goes to
     * AddFriendCallback, which receives this adapter, the entity and the type.
     */
    final void network(final UserEntity entity, final String type) {
        Map<String, String> params = new HashMap<>();
        params.put("user_id", entity.id);
        params.put("type", type);
        ApiClient.postForm(ApiClient.friendAgree, params, new AddFriendCallback(this, entity, type));
    }

    public void addList(List<UserEntity> list) {
        if (list != null) {
            mList.addAll(list);
            notifyDataSetChanged();
        }
    }

    /**
     * Does not call notifyDataSetChanged, so the list view only updates after a later addList,
     * updata or other notify.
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
		return 0;
	}

	public List<UserEntity> getList() {
		return mList;
	}

    @Override
	public View getView(int position, View convertView, ViewGroup parent) {
        FriendViewHolder holder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_friend_list_new, null);
            holder = new FriendViewHolder();
            ViewUtils.inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (FriendViewHolder) convertView.getTag();
        }
        holder.bind((UserEntity) getItem(position));
        return convertView;
    }

	/**
	 * Stores the given list itself, so the caller and this adapter share it, and later addList or
	 * clearData calls also change the caller's list.
	 */
	public void updata(List<UserEntity> list) {
		this.mList = list;
		notifyDataSetChanged();
	}
}
