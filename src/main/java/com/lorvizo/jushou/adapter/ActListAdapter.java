/*
 * Backs a list of activity rows: callers fill the adapter through addItem, addList or updata, and
 * getView inflates item_act_list once per new row view, stores an ActHolder in the view's tag and
 * lets the holder copy one ActEntity into its injected views. The hideCount flag is state shared
 * between the adding methods and bind: once addItem has been used, every later bind hides the
 * sign-up count and the image strip. Clicks on a creator's avatar go to an OpenUserInfoListener
 * built from the holder.
 */
package com.lorvizo.jushou.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvizo.jushou.R;
import com.lorvizo.jushou.util.CommonUtils;
import com.lorvizo.jushou.util.NumberUtils;
import com.lorvizo.jushou.entity.ActEntity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class ActListAdapter extends BaseAdapter
{	
    // Members
    Context mContext;
    private LayoutInflater mInflater;
    private List<ActEntity> mList = new ArrayList<ActEntity>();
    /**
     * Assigned only in addItem and not reset anywhere in this class, so after the first addItem
     * call the whole adapter stays in the compact display mode.
     */
    private boolean hideCount;
    
    // Initialize
    public ActListAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }
    
    // 添加一项新数据
    public void addItem(ActEntity one)
    {
        if (one != null)
        {
            mList.add(one);
            // Switches every row to the compact mode, not just the new one, because bind reads
            // this adapter-wide flag.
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
		// Empties the list without notifying the view, so the rows refresh on the next call that
		// does notify, such as addList.
		mList.clear();
	}
	
    @Override
    public int getCount() {
        // updata can store a null list, and this check reports it as zero rows.
        return mList != null ? mList.size() : 0;
    }
    
    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }
    
    @Override
    public long getItemId(int position) {
        // The position itself serves as the id, so a row's id changes when items before it are
        // inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {	
    	ActHolder holder = null;
		if (convertView == null)
		{
			convertView = mInflater.inflate(R.layout.item_act_list, null);
			holder = new ActHolder();
			// Fills the holder's @ViewInject fields by looking up each id inside this row view;
			// the holder is then kept in the tag so recycled rows skip the lookups.
			ViewUtils.inject(holder, convertView);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ActHolder)convertView.getTag();
		}
		
		// 绑定数据
		holder.bind((ActEntity)getItem(position));
		
		return convertView; 
    }
    
    public class ActHolder 
    {
		final ActListAdapter adapter = ActListAdapter.this;
		@ViewInject(R.id.titleTv)
		private TextView titleView;
		
    	@ViewInject(R.id.subTv)
    	private TextView subView;
    	
    	@ViewInject(R.id.timeTv)
    	private TextView timeView;
    	
    	@ViewInject(R.id.siteTv)
    	private TextView siteView;
    	
    	@ViewInject(R.id.whoTv)
    	private TextView whoView;
    	
    	@ViewInject(R.id.payMethodTv)
    	private TextView payMethodView;
    	
    	@ViewInject(R.id.nameTv)
    	private TextView nameView;
    	
    	@ViewInject(R.id.handsUpTv)
    	private TextView handsUpView;
    	
    	@ViewInject(R.id.headIv)
    	private ImageView headView;
    	
    	@ViewInject(R.id.imgLyt)
    	private LinearLayout imgLayout;
    	
    	public void bind(ActEntity one)
    	{
    		if (one == null)
    		{
    			return;
    		}
			
    		titleView.setText(""+one.name);
			
    		// 报名人数
			if (!hideCount)
			{
				handsUpView.setText(""+one.hand_uped_number);
			}
			else
			{
				// Hides the count's whole container, and INVISIBLE keeps its space so the rest of
				// the row does not shift.
				ViewGroup v = (ViewGroup)handsUpView.getParent();
				v.setVisibility(View.INVISIBLE);
			}
			
			// 发布者
			if (one.creater != null)
			{
				// The creator id is kept on the avatar view, next to the click listener set at the
				// end of bind.
				headView.setTag(one.creater.id);
				
				nameView.setText(""+one.creater.showname);
				
				// Loads the remote avatar with noface shown while it loads; without a URL noface
				// itself is loaded, so a recycled row does not keep the previous creator's
				// picture.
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
			else
			{
				// A recycled row keeps nothing of the previous creator.
				nameView.setText("");
				Picasso.with(mContext).load(R.mipmap.noface).centerCrop().fit().into(headView);
			}
			
			String info = "发布于 " + CommonUtils.formatTime(""+one.created_at);
            subView.setText(info);

			// 时间
            timeView.setText(one.activity_time);
            
			// 地点
			siteView.setText(one.activity_site);

			// 参与人
			String who = "";
			// Each count is parsed only when NumberUtils.isNumeric accepts it, and counts of zero
			// or less add nothing; e.g. boys "3" and girls "2" give 约3位男生，约2位女生, boys "0" and
			// girls "2" give only 约2位女生, and neither gives an empty string.
			if (NumberUtils.isNumeric(one.need_number_of_boy))
			{
				int num = Integer.valueOf(one.need_number_of_boy);
				if (num > 0)
				{
					who = "约"+num+"位男生";
				}
			}
			
			if (NumberUtils.isNumeric(one.need_number_of_girl))
			{
				int num = Integer.valueOf(one.need_number_of_girl);
				if (num > 0)
				{
					if (CommonUtils.isNotEmpty(who))
					{	
						// The full-width comma goes in only when a boy part is already there.
						who += "，";
					}
					who += "约"+num+"位女生";
				}
			}
			whoView.setText(who);
    		
			// 付款方式
			if (one.pay_method != null)
			{
				payMethodView.setText(""+one.pay_method.name);
				// The background drawable is cast to GradientDrawable and tinted with bg_color;
				// Color.parseColor throws IllegalArgumentException for a colour string it cannot
				// parse.
				GradientDrawable bgObj = (GradientDrawable)payMethodView.getBackground();
				bgObj.setColor(Color.parseColor(one.pay_method.bg_color));
			}
			else
			{
				// Clears both the text and the tint so a recycled row shows no pay method from its
				// previous item.
				payMethodView.setText("");
				((GradientDrawable)payMethodView.getBackground()).setColor(Color.TRANSPARENT);
			}
			
			// 活动图片
			if (!hideCount && one.images != null && one.images.size() != 0)
			{	
                // The layout must hold at least three ImageView children; with two images, slots 0
                // and 1 load their URLs and slot 2 turns INVISIBLE, so the spacing stays the same.
                for (int i=0; i<3; i++)
                {
                	ImageView imgView = (ImageView)imgLayout.getChildAt(i);
                	
                	if (one.images.size() > i)
                	{
                    	String imgUrl = one.images.get(i);
                    	
                    	if (CommonUtils.isNotEmpty(imgUrl))
                    	{
                    		Picasso.with(mContext).load(imgUrl).placeholder(R.mipmap.nophoto)
                                .centerCrop().fit().into(imgView);
                    	}
                    	else
                    	{
                    		Picasso.with(mContext).load(R.mipmap.nophoto)
                                .centerCrop().fit().into(imgView); 
                    	}
                    	
                        imgView.setVisibility(View.VISIBLE);
                	}
                	else
                	{
                		imgView.setVisibility(View.INVISIBLE);
                	}
                }
                
                imgLayout.setVisibility(View.VISIBLE);
			}
			else
			{
				// GONE removes the strip entirely, either in compact mode or when the item has no
				// images.
				imgLayout.setVisibility(View.GONE);
			}
            
			// Setting null when there is no creator drops any listener the recycled row kept from
			// its previous item.
			headView.setOnClickListener(one.creater != null ? new OpenUserInfoListener(this) : null);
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
        // Keeps the caller's list object itself rather than a copy, so changes the caller makes to
        // it later appear after the next notify.
        mList = list;
        notifyDataSetChanged();
    }
}
