/*
 * Records crashes: init makes the single instance the default uncaught exception handler for all
 * threads. On a crash it hands work to the application's executor, which logs the throwable,
 * writes its stack trace to a timestamped text file under the public DCIM directory and shows a
 * toast. The crashing thread prints the trace, waits 200 ms and kills the process, so the file and
 * the toast appear only if the pool task finishes within that window.
 */
package com.cylanex.yihuiwang.util;

import android.content.Context;
import android.os.Environment;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.cylanex.yihuiwang.main.MainApplication;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class DealLog implements Thread.UncaughtExceptionHandler {
	public static final String TAG = DealLog.class.getSimpleName();
	private static DealLog INSTANCE = new DealLog();
	private Thread.UncaughtExceptionHandler mDefaultHandler;
	private Context mContext;
	private Map<String, String> infos = new HashMap<String, String>();

	private DealLog() {
	}

	/**
	 * Must run before any crash, since the toast in uncaughtException reads the mContext set here.
	 */
	public static void init(Context context) {
		INSTANCE.mContext = context;
		INSTANCE.mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(INSTANCE);
	}

	@Override
	public void uncaughtException(Thread t, Throwable e) {
		if (e == null) {
			return;
		}
			MainApplication.getExecutorService().execute(() -> {
				// A pool thread has no Looper by default and Toast needs one; loop() then keeps
				// this thread serving it until the process is killed.
				Looper.prepare();
				DealLog.INSTANCE.saveException(e);
				Toast.makeText(DealLog.INSTANCE.mContext, "异常退出！", Toast.LENGTH_LONG).show();
				Looper.loop();
			});
			e.printStackTrace(); //打印出来可以看到具体异常信息
			try {
				// The 200 ms wait gives the pool task time to write the log file and show the
				// toast. Anything slower is cut off by killProcess, which runs even if the wait is
				// interrupted.
				Thread.sleep(200); // 延迟200ms后结束进程
			} catch (InterruptedException e1) {
			}
			android.os.Process.killProcess(android.os.Process.myPid());
	}

	private void saveException(Throwable ex) {
		Log.e(TAG, ex.toString());
		saveFile(ex);
	}

	private void saveFile(Throwable ex) {
		String p = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getPath();
		File logDir = new File(p + File.separator + "cylanexDealLog");
		if (!logDir.exists()) {
			logDir.mkdirs();
		}
		long timestamp = System.currentTimeMillis();
		// File names have one-second resolution and FileWriter truncates, so two crashes in the
		// same second share one file.
		String date = new SimpleDateFormat("yyyy-MM-dd HH-mm-ss").format(new Date(timestamp));
		File logFile = new File(p + "/" + "cylanexDealLog" + "/" + date + ".txt");
		try {
			PrintWriter pw = new PrintWriter(new BufferedWriter(new FileWriter(logFile)));
			ex.printStackTrace(pw);
			pw.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}


}
