/*
 * Forwards a click on a hand-up row to the HandUpAdapter's fragment by calling showCommLly with
 * that row's entry and its list position.
 */
package com.lorvizo.jushou.adapter;

import android.view.View;

import com.lorvizo.jushou.entity.ActDetailEntity;

class ShowCommentClickListener implements View.OnClickListener {
    final HandUpAdapter.HandUpViewHolder holder;
    final ActDetailEntity.Obj obj;
    final int position;
    ShowCommentClickListener(HandUpAdapter.HandUpViewHolder holder, ActDetailEntity.Obj obj, int position) {
        this.holder = holder;
        this.obj = obj;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        holder.adapter.fragment.showCommLly(obj, position);
    }
}
