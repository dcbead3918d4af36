package com.lorvizo.jushou.adapter;

import android.content.Context;

import com.lorvizo.jushou.R;
import com.lorvizo.jushou.entity.ActTypeAndPayMethod;

public class ActTypeAdapter extends IBaseAdapter<ActTypeAndPayMethod>
{
    public ActTypeAdapter(Context context) 
    {
		super(context);
	}

	@Override
	public int setLayoutResId() 
	{
		return R.layout.item_act_type;
	}

	@Override
	protected BaseViewHolder newViewHolder()
	{
		// Each row gets its own holder, so rebinding a row fills that row's views.
		return new ActTypeViewHolder(this, mContext);
	}
}
