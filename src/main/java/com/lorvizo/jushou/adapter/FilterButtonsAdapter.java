/*
 * Backs a grid of checkable filter buttons, one per ActTypeAndPayMethod: getView inflates
 * item_filter_button, keeps a ButtonHolder in each view's tag and sets the button text. The
 * checked state comes from the parent GridView in each getView call.
 */
package com.lorvizo.jushou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.GridView;

import com.lorvizo.jushou.R;
import com.lorvizo.jushou.entity.ActTypeAndPayMethod;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class FilterButtonsAdapter extends BaseAdapter
{
	public int checkedPos;
	
    private List<ActTypeAndPayMethod> mList = new ArrayList<ActTypeAndPayMethod>();
    private Context mContext;
    private LayoutInflater mInflater;

    public FilterButtonsAdapter(Context context) 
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
        // All buttons report the id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ButtonHolder holder = null;
    	if (convertView == null)
		{
			convertView = mInflater.inflate(R.layout.item_filter_button, null);
			holder = new ButtonHolder();
			ViewUtils.inject(holder, convertView);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ButtonHolder)convertView.getTag();
		}

    	// 绑定数据
    	holder.bind(mList.get(position));
    	
    	// Checked
        boolean checked = ((GridView)parent).isItemChecked(position);
        holder.checkedText.setChecked(checked);
		
        return convertView;
    }
    
    public class ButtonHolder 
    {
    	@ViewInject(R.id.text0)
    	private CheckedTextView checkedText;
    	
    	public void bind(ActTypeAndPayMethod info)
    	{	
    		// String concatenation shows a null name as the text "null" instead of failing.
    		checkedText.setText(info.name+"");
    	}
	}
    
    // 更新列表
    public void updata(List<ActTypeAndPayMethod> list) 
    {
        // Keeps the caller's list itself, so a null list makes getCount report zero buttons.
        mList = list;
        notifyDataSetChanged();
    }
}
