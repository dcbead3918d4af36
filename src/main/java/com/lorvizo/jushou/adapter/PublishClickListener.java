/*
 * Opens PublishActFragment inside SubPageAct for an existing activity row of ActListAdapterMine.
 * The fragment class name and the activity id travel in a Bundle, and the adapter's fragment is
 * passed to SubPageAct.start.
 */
package com.lorvizo.jushou.adapter;

import android.os.Bundle;
import android.view.View;

import com.lorvizo.jushou.SubPageAct;
import com.lorvizo.jushou.entity.ActEntity;
import com.lorvizo.jushou.fragment.PublishActFragment;

class PublishClickListener implements View.OnClickListener {
    final ActListAdapterMine.MineHolder holder;
    final ActEntity entity;

    PublishClickListener(ActListAdapterMine.MineHolder holder, ActEntity entity) {
        this.holder = holder;
        this.entity = entity;
    }

    @Override
    public void onClick(View v) {
        Bundle b = new Bundle();
        // The fragment class is passed by name under "className", alongside the activity id under
        // "id".
        b.putString("className", PublishActFragment.class.getName());
        b.putString("id", entity.id);
        SubPageAct.start(holder.adapter.mFragment, b);
    }
}
