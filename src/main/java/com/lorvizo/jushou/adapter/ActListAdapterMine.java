/*
 * Backs the list of the user's own activities: getView inflates item_act_list_mine, keeps a
 * MineHolder in each row's tag, and bind fills the title, creator line, avatar and state text and
 * wires three buttons. Each button listener gets the holder and the item, and the delete listener
 * also gets the row position. cancelAct posts the cancel request for one activity and passes this
 * adapter and that position to RemoveItemCallback. The fragment constructor takes its Context from
 * the fragment's activity, so the fragment must be attached when it runs.
 */
package com.lorvizo.jushou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvizo.jushou.R;
import com.lorvizo.jushou.api.ApiClient;
import com.lorvizo.jushou.util.CommonUtils;
import com.lorvizo.jushou.entity.ActEntity;
import com.lorvizo.jushou.fragment.ActListFragment;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ActListAdapterMine extends BaseAdapter
{	
    // Members
    Context mContext;
    private LayoutInflater mInflater;
    private List<ActEntity> mList = new ArrayList<ActEntity>();
    private boolean hideCount;
	/**
	 * Null when the Context-only constructor is used.
	 */
	ActListFragment mFragment;
	
    // Initialize
    public ActListAdapterMine(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }
    
    public ActListAdapterMine(ActListFragment fragment) {
        mFragment = fragment;
        mContext = mFragment.getActivity();
        mInflater = LayoutInflater.from(mContext);
    }
    
    // 添加一项新数据
    public void addItem(ActEntity one)
    {
        if (one != null)
        {
            mList.add(one);
            hideCount = true;
            notifyDataSetChanged();
        }
    } 
    
	// 添加更多数据
	public void addList(List<ActEntity> list)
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
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {	
    	MineHolder holder = null;
		if (convertView == null)
		{
			convertView = mInflater.inflate(R.layout.item_act_list_mine, null);
			holder = new MineHolder();
			ViewUtils.inject(holder, convertView);
			convertView.setTag(holder);
		}
		else
		{
			holder = (MineHolder)convertView.getTag();
		}
		
		// 绑定数据
		ActEntity one = (ActEntity)getItem(position);
		
		// A null item skips bind, so the row keeps the views it showed last.
		if (one != null)
		{
            holder.bind(one, position);
		}
		
		return convertView; 
    }
    
    public class MineHolder 
    {
		final ActListAdapterMine adapter = ActListAdapterMine.this;
		@ViewInject(R.id.titleTv)
		private TextView titleView;
		
    	@ViewInject(R.id.subTv)
    	private TextView subView;
    	
    	@ViewInject(R.id.stateTv)
    	private TextView stateView;
    	
    	@ViewInject(R.id.headIv)
    	private ImageView headView;
    	
    	@ViewInject(R.id.btn_edt)
    	private ImageView editBtn;
    	
    	@ViewInject(R.id.btn_im)
    	private ImageView imBtn;
    	
    	@ViewInject(R.id.btn_del)
    	private ImageView deleteBtn;
    	
    	public void bind(ActEntity one, int position)
    	{
            // 标题
			titleView.setText(""+one.name);
			
			// 发布者
			if (one.creater != null)
			{
				// The creator name goes in braces, and the whole string is passed to
				// CommonUtils.colorText with the opaque ARGB colours 0xff00cdae and 0xffb9b9b9.
				String str = "{" + one.creater.showname + "} 发布于 " 
					+ CommonUtils.formatTime(""+one.created_at);
				subView.setText(CommonUtils.colorText(str, 0xff00cdae, 0xffb9b9b9));
				
				if (CommonUtils.isNotEmpty(one.creater.head_img))
				{
					Picasso.with(mContext).load(one.creater.head_img)
                    	.placeholder(R.mipmap.noface)
                    	.centerCrop().fit().into(headView);	
				}
				else
				{
					Picasso.with(mContext).load(R.mipmap.noface)
                		.centerCrop().fit().into(headView);
				}
			}
			
			// 状态
			String state = one.can_cancel? "报名中" : "已结束";
			// can_cancel picks the state label; e.g. can_cancel true with 5 sign-ups shows 报名中
			// (5人报名).
			stateView.setText(state + " (" + one.hand_uped_number + "人报名)");
			
			// 编辑按钮
			editBtn.setVisibility(one.can_update?View.VISIBLE:View.GONE);
			
			// 删除按钮
			deleteBtn.setVisibility(one.can_cancel?View.VISIBLE:View.GONE);
			
			// New listeners are made on every bind, so each one holds this row's current item and
			// position rather than those of the item the recycled view showed before.
			imBtn.setOnClickListener(new ChatGroupClickListener(this, one));
			editBtn.setOnClickListener(new PublishClickListener(this, one));
			deleteBtn.setOnClickListener(new CancelActClickListener(this, one, position));
    	}
	}
    
	// 删除一条数据
	public void removeOneItem(int position) {
		// Positions at or past the end are ignored, while a negative position still reaches
		// List.remove and throws.
		if (mList.size() > position) {
			mList.remove(position);
			notifyDataSetChanged();
		}
	}

    // 更新列表
    public void updata(List<ActEntity> list) {
        // Keeps the caller's list object itself, so a null list makes getCount report zero rows.
        mList = list;
        notifyDataSetChanged();
    }
    
	// 取消活动
	final void cancelAct(String actId, final int position) 
	{
		// The form has no fields; the activity id travels only in the URL built by
		// activityCancelUrl.
		HashMap<String, String> params = new HashMap<String, String>();
		String url = ApiClient.activityCancelUrl(actId);
		// The position passed on is the one captured when the row was bound.
		ApiClient.postForm(url, params, new RemoveItemCallback(this, position));
	}
	
	
}
