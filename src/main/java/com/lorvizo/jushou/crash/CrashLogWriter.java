/*
 * Turns a throwable's stack trace, followed by the trace of each cause in its chain, into text and
 * writes it to a new file under a fixed external-storage folder. Any failure while writing is
 * caught and only logged, so the crash path goes on.
 */
package com.lorvizo.jushou.crash;

import android.content.Context;
import android.os.Environment;

import com.lorvizo.jushou.util.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 崩溃日志写文件
 * 
 */
public class CrashLogWriter {
	/**
	 * Computed once, when the class loads.
	 */
	private static final String LOG_DIR = Environment
			.getExternalStorageDirectory() + "/hchc/log/CrashLog/";

	private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss",
			Locale.CHINESE);
	private Throwable throwable;

	public CrashLogWriter(Context context, Throwable throwable) {
		super();
		this.throwable = throwable;
	}

	public void saveCrashLog() {
		// 写文件
		if (throwable != null) {

			StringWriter buffer = new StringWriter();
			PrintWriter printWriter = new PrintWriter(buffer);
			throwable.printStackTrace(printWriter);
			for (Throwable cause = throwable.getCause(); cause != null; cause = cause
					.getCause()) {
				cause.printStackTrace(printWriter);
			}
			printWriter.close();
			String result = buffer == null ? "" : buffer.toString();

			StringBuilder content = new StringBuilder().append(result);

			try {
				long currentTime = System.currentTimeMillis();
				String time = dateFormat.format(new Date());
				// The name is "crash-", the local time formatted to the second, "-", the epoch
				// milliseconds and ".log"; the millisecond part keeps two crashes in the same
				// second in separate files.
				String fileName = "crash-" + time + "-" + currentTime + ".log";
				String path = LOG_DIR;
				File dir = new File(path);
				if (!dir.exists()) {
					// If the folder cannot be created, the FileOutputStream below throws and the
					// catch logs it.
					dir.mkdirs();
				}
				FileOutputStream fos = new FileOutputStream(path + fileName);
				try {
					// getBytes encodes with the platform default charset.
					fos.write(content.toString().getBytes());
				} finally {
					fos.close();
				}
			} catch (Exception exception) {
				Logger.log("CrashLog", "an error occured while writing file..."
						+ exception);
			}
		}
	}
}
