/*
 * Reports an API result by toasting its message through the application context, on success and
 * failure alike; on a network failure that message comes from the HttpException. report uses it
 * for inform requests.
 */
package com.lorvizo.jushou.api;

import com.lorvizo.jushou.JuShouApp;
import com.lorvizo.jushou.entity.BaseEntity;
import com.lorvizo.jushou.widgets.ToastUtils;

/**
 * 默认回调
 */
final class DefaultCallback extends ApiCallback<BaseEntity> {

    @Override
    public void doFailure(BaseEntity emptyData) {
        ToastUtils.show(JuShouApp.getInstance(), emptyData.getMsg());
    }

    @Override
    public void doSuccess(BaseEntity entity) {
        ToastUtils.show(JuShouApp.getInstance(), entity.getMsg());
    }
}
