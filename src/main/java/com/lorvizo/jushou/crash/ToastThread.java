/*
 * Shows the error toast on its own thread, which needs a prepared Looper; Looper.loop then blocks,
 * so the thread lives until the process is killed.
 */
package com.lorvizo.jushou.crash;

import android.os.Looper;

import com.lorvizo.jushou.widgets.ToastUtils;

class ToastThread extends Thread {
	final CrashHandler crashHandler;

	ToastThread(CrashHandler crashHandler) {
		this.crashHandler = crashHandler;
	}

	@Override
	public void run() {
		Looper.prepare();
		ToastUtils.show(crashHandler.context, "出错了");
		Looper.loop();
	}
}
