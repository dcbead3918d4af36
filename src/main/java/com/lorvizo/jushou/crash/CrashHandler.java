/*
 * Replaces the process-wide default uncaught-exception handler with the singleton and keeps the
 * previous one. On a crash it writes a log through CrashLogWriter and starts a ToastThread that
 * reads the context field. It then waits three seconds and kills the process.
 */
package com.lorvizo.jushou.crash;

import android.content.Context;

import java.lang.Thread.UncaughtExceptionHandler;

/**
 * 异常捕获类
 * 
 */
@SuppressWarnings("static-access")
public class CrashHandler implements UncaughtExceptionHandler {
	private UncaughtExceptionHandler defaultHandler;
	private static CrashHandler INSTANCE = new CrashHandler();

	public static CrashHandler getInstance() {
		return INSTANCE;
	}

	private CrashHandler() {
	}

	/**
	 * Set by init and read by ToastThread, so init must run before a crash for the toast to get a
	 * context.
	 */
	Context context;

	/**
	 * 初始化
	 * 
	 * @param context
	 */
	public void init(Context context) {
		this.context = context;
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		ex.printStackTrace();
		// handleException runs first and returns false only for a null throwable, so only then is
		// the previous handler called.
		if (!handleException(ex) && defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		} else {
			try {
				Thread.sleep(3000);
			} catch (InterruptedException e) {

			}
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(1);
		}
	}

	private boolean handleException(Throwable ex) {
		if (ex == null) {
			return false;
		}
		CrashLogWriter writer = new CrashLogWriter(context, ex);
		writer.saveCrashLog();

		new ToastThread(this).start();

		return true;
	}

}
