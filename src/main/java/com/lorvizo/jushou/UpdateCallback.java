/*
 * Asks JuShouAct to show the update dialog only when a result arrived, it reports a new version,
 * and it carries a non-empty download url. Failed requests are ignored.
 */
package com.lorvizo.jushou;

import com.lorvizo.jushou.api.ApiCallback;
import com.lorvizo.jushou.util.CommonUtils;
import com.lorvizo.jushou.entity.BaseEntity;
import com.lorvizo.jushou.entity.UpdateEntity;

/**
 * 获取更新回调
 */
class UpdateCallback extends ApiCallback<UpdateEntity> {
    final JuShouAct mainAct;

    UpdateCallback(JuShouAct mainAct) {
        this.mainAct = mainAct;
    }

    @Override
    public void doSuccess(UpdateEntity baseEntity) {
        handleUpdate(baseEntity);
    }

    @Override
    public void doFailure(BaseEntity baseEntity) {

    }

    public void handleUpdate(UpdateEntity result) {
        // The url must be present because DownloadClickListener downloads from it as given.
        if (null != result && result.getHasNew() && CommonUtils.isNotEmpty(result.url)) {
            mainAct.showUpdateDialog(result);
        }
    }

}
