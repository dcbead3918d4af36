/*
 * Backs a friend list grouped by first letter: getView inflates item_friend_list, keeps a
 * FriendHolder in each row's tag, and bind loads the avatar, the name and an optional letter
 * header. Headers depend on the order of mList, because each row compares its letter with the row
 * before it, and getPostionByLetter finds the row where a letter's group starts. When the adapter
 * is built with a SwipeListView, each row's delete button leads to deleteFriend, which posts the
 * removal through ApiClient with a FriendDeleteCallback holding that row's holder.
 */
package com.lorvizo.jushou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fortysevendeg.swipelistview.SwipeListView;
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

public class FriendListAdapter extends BaseAdapter
{	
    // Members
    Context mContext;
    private LayoutInflater mInflater;
    /**
     * Package-visible and returned as-is by getList, so callers share the same list object.
     */
    List<UserEntity> mList = new ArrayList<UserEntity>();
    private boolean isModify;
    SwipeListView swipeListView;
    
    // Initialize
    public FriendListAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }
    
    public FriendListAdapter(Context context, SwipeListView swipeListView) {
        mContext = context;
        this.swipeListView = swipeListView;
        mInflater = LayoutInflater.from(mContext);
    }
    
	// 添加更多数据
	public void addList(List<UserEntity> list)
	{
		if (list != null) 
		{
			mList.addAll(list);
			notifyDataSetChanged();
		}
	}
	
	// 清空数据
	public void clearData()
	{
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
    
    public int getPostionByLetter(String letter)
    {
    	// A linear scan returns the first index whose first letter equals the argument, or -1 when
    	// none does; e.g. letters A, A, B searched for "B" give 2.
    	int position = -1;
    	for (int i=0; i<mList.size(); i++)
    	{
    		UserEntity u = mList.get(i);
    		if (u.getFirst_letter().equals(letter))
    		{
    			position = i;
    			break;
    		}
    	}
    	return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {	
    	FriendHolder holder = null;
		if (convertView == null)
		{
			convertView = mInflater.inflate(R.layout.item_friend_list, null);
			holder = new FriendHolder();
			ViewUtils.inject(holder, convertView);
			convertView.setTag(holder);
		}
		else
		{
			holder = (FriendHolder)convertView.getTag();
		}
		
		// 绑定数据
		holder.bind(position, (UserEntity)getItem(position));
		
		return convertView; 
    }
    
    public class FriendHolder 
    {
    	final FriendListAdapter adapter = FriendListAdapter.this;
    	@ViewInject(R.id.letter)
    	private TextView letterView;
    	
    	@ViewInject(R.id.headIv)
    	public ImageView headView;
    	
    	@ViewInject(R.id.nameTv)
    	public TextView nameView;
    	
    	@ViewInject(R.id.delBtn)
    	private TextView deleteView;
    	
    	public void bind(int position, UserEntity one)
    	{
            // 头像
            if (CommonUtils.isNotEmpty(one.head_img))
            {
            	// Loads the remote avatar with noface shown while it loads; without a URL noface
            	// itself is loaded, so a recycled row drops the previous picture.
            	Picasso.with(mContext).load(one.head_img)
                	.placeholder(R.mipmap.noface)
                	.centerCrop().fit().into(headView);		
            }
            else
            {
				Picasso.with(mContext).load(R.mipmap.noface)
				    .centerCrop().fit().into(headView);
            }
			
			// 名字
			nameView.setText(""+one.showname);
		
			// 显示首字母
			String letter = one.getFirst_letter();
			// The first row compares against "", so it gets a header unless its own letter is
			// empty; e.g. letters A, A, B show headers on rows 0 and 2 only.
			String previousLetter = "";
			if (position-1 >= 0)
			{
				previousLetter = mList.get(position-1).getFirst_letter();
			}
			
			if (!previousLetter.equals(letter))
			{
				letterView.setVisibility(View.VISIBLE);
				letterView.setText(letter);
			}
			else
			{
				letterView.setVisibility(View.GONE);
			}
			
			// Only the SwipeListView constructor sets swipeListView, so rows of an adapter built
			// with the Context constructor get no delete listener.
			if (swipeListView != null)
			{
                // 删除按钮
                deleteView.setOnClickListener(new RemoveFriendClickListener(this, position));
			}
    	}
    	
		/**
		 * Sends user_id as the only form field, and the callback receives this holder.
		 */
		final void deleteFriend(String userId) 
		{
			Map<String, String> params = new HashMap<String, String>();
			params.put("user_id", userId);
			ApiClient.postForm(ApiClient.friendDelete, params, new FriendDeleteCallback(this));
		}
	}

	/**
	 * Stores the flag and redraws every row.
	 */
	public void setIsModify(boolean isModify) {
		this.isModify = isModify;
		notifyDataSetChanged();
	}

	// 更新列表
    public void updata(List<UserEntity> list) {
        // Keeps the caller's list itself, so a null list makes getCount report zero rows.
        mList = list;
        notifyDataSetChanged();
    }
}
