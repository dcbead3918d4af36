/*
 * Finishes an ActListAdapterMine request that should remove the row at a stored position. A
 * non-null success removes that item, a null success shows a generic error string, and a failure
 * toasts the server's message.
 */
package com.lorvizo.jushou.adapter;

import com.lorvizo.jushou.R;
import com.lorvizo.jushou.api.ApiCallback;
import com.lorvizo.jushou.entity.BaseEntity;
import com.lorvizo.jushou.widgets.ToastUtils;

class RemoveItemCallback extends ApiCallback<BaseEntity> {
    final ActListAdapterMine adapter;
    /**
     * The row is removed by this index, so the list must not shift between sending the request and
     * receiving the reply.
     */
    final int position;
    RemoveItemCallback(ActListAdapterMine adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void doFailure(BaseEntity response) {
        ToastUtils.show(adapter.mContext, response.getMsg());
    }

    @Override
    public void doSuccess(BaseEntity response) {
        if (response != null) {
            adapter.removeOneItem(position);
        } else {
            ToastUtils.show(adapter.mContext, R.string.hint_unknow_error);
        }
    }
}
