/*
 * Stores the activity config returned by an API call in the static JuShouAct.actConfig field,
 * which every JuShouAct instance shares.
 */
package com.lorvizo.jushou;

import com.lorvizo.jushou.api.ApiCallback;
import com.lorvizo.jushou.entity.ActConfigEntity;
import com.lorvizo.jushou.entity.BaseEntity;

/**
 * 活动配置回调
 */
class ActConfigCallback extends ApiCallback<ActConfigEntity> {
    final JuShouAct mainAct;

    ActConfigCallback(JuShouAct mainAct) {
        this.mainAct = mainAct;
    }

    @Override
    public void doSuccess(ActConfigEntity baseEntity) {
        saveActConfig(baseEntity);
    }

    @Override
    public void doFailure(BaseEntity baseEntity) {

    }

    public void saveActConfig(ActConfigEntity result) {
        // A null result, like a failed call, keeps whatever config was stored before.
        if (null != result) {
            JuShouAct.actConfig = result;
        }
    }
}
