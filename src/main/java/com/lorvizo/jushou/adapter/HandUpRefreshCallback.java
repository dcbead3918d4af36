/*
 * After a HandUpAdapter request returns a non-null success, reloads the fragment's comments by
 * calling getComments with an empty string; failures are ignored silently.
 */
package com.lorvizo.jushou.adapter;

import com.lorvizo.jushou.api.ApiCallback;
import com.lorvizo.jushou.entity.BaseEntity;

class HandUpRefreshCallback extends ApiCallback<BaseEntity> {
    final HandUpAdapter adapter;

    HandUpRefreshCallback(HandUpAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void doFailure(BaseEntity response) {

    }

    @Override
    public void doSuccess(BaseEntity response) {
        if(response!=null){
            adapter.fragment.getComments("");
        }

    }
}
