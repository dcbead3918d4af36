/*
 * Backs a single-choice list of text rows: two fixed sort labels, the last eight years, or a
 * caller's list of strings or UserEntity objects. The checked mark is read from the parent
 * ListView's own checked state in each getView, not stored here.
 */
package com.lorvizo.jushou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.ListView;

import com.lorvizo.jushou.R;
import com.lorvizo.jushou.entity.UserEntity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class CheckAdapter extends BaseAdapter
{
	public int checkedPos;
	
    @SuppressWarnings("rawtypes")
	private List mList = new ArrayList();
    private Context mContext;
    private LayoutInflater mInflater;

    public CheckAdapter(Context context) 
    {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() 
    {
        return mList != null ? mList.size() : 0;
    }

    @Override
    public Object getItem(int position) 
    {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) 
    {
        // All rows report the id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ItemHolder holder = null;
    	if (convertView == null)
		{
			convertView = mInflater.inflate(R.layout.item_check_text, null);
			holder = new ItemHolder();
			ViewUtils.inject(holder, convertView);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ItemHolder)convertView.getTag();
		}

    	// 绑定数据
    	holder.bind(mList.get(position));
    	
    	// Checked
        boolean checked = ((ListView)parent).isItemChecked(position);
        holder.checkedText.setChecked(checked);
		
        return convertView;
    }
    
    public class ItemHolder 
    {
    	@ViewInject(R.id.text0)
    	private CheckedTextView checkedText;
    	
    	public void bind(Object info)
    	{	
    		String item = "";
    		
    		if (info instanceof String)
    		{
    			item = info.toString();
    		}
    		else if (info instanceof UserEntity)
    		{
    			item = ((UserEntity)info).name;
    		}
    		
    		checkedText.setText(item);
    	}
	}
    
    public void initData()
    {
    	// Appends rather than replaces, so calling it twice lists each label twice.
    	mList.add("最新活动");
    	mList.add("最热活动");
    }
    
    public void initYear()
    {
    	int year = Calendar.getInstance().get(Calendar.YEAR);
    	for (int i=8; i>=1; i--)
    	{
    		// Post-decrement adds the current value and then lowers it, so for a current year Y
    		// the list gets Y, Y-1 … Y-7, which is eight entries.
    		mList.add(year--+"");	
    	}
    }
    
    // 更新列表
    @SuppressWarnings({ "unchecked", "rawtypes" })
	public void updata(List list) 
    {
        // Keeps the caller's list itself, so a null list makes getCount report zero rows.
        mList = list;
        notifyDataSetChanged();
    }
}
