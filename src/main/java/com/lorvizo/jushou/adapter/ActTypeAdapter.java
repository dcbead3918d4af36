package com.lorvizo.jushou.adapter;

import android.content.Context;

import com.lorvizo.jushou.R;
import com.lorvizo.jushou.entity.ActTypeAndPayMethod;

public class ActTypeAdapter extends IBaseAdapter<ActTypeAndPayMethod>
{
    public ActTypeAdapter(Context context) 
    {
		super(context);
		// One view holder instance is registered here for the item_act_type rows.
		setViewHolder(new ActTypeViewHolder(this, context));
	}

	@Override
	public int setLayoutResId() 
	{
		return R.layout.item_act_type;
	}
}
