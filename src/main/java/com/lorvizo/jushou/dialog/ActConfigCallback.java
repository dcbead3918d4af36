/*
 * Handles the activity-config reply for ActTypeDialog. On success it caches the entity in the
 * static JuShouAct.actConfig, which the dialog and FilterPopupHelper read later, and refills the
 * dialog's type grid.
 */
package com.lorvizo.jushou.dialog;

import com.lorvizo.jushou.JuShouAct;
import com.lorvizo.jushou.R;
import com.lorvizo.jushou.api.ApiCallback;
import com.lorvizo.jushou.entity.ActConfigEntity;
import com.lorvizo.jushou.entity.BaseEntity;
import com.lorvizo.jushou.widgets.ToastUtils;

class ActConfigCallback extends ApiCallback<ActConfigEntity> {
	final ActTypeDialog owner;

	ActConfigCallback(ActTypeDialog owner) {
		this.owner = owner;
	}

	public void handleConfig(ActConfigEntity entity) {
		if (entity != null) {
			JuShouAct.actConfig = entity;
			this.owner.adapter.updata(entity.activity_types);
		} else {
			// A successful call that carries no entity shows a generic error toast instead.
			ToastUtils.show(this.owner.context, R.string.hint_unknow_error);
		}
	};

	@Override
	public void doFailure(BaseEntity entity) {
		ToastUtils.show(this.owner.context, entity.getMsg());
	}

	@Override
	public void doSuccess(ActConfigEntity entity) {
		handleConfig(entity);
	}
}
