/*
 * Replaces the process-wide default uncaught exception handler with one that logs the throwable
 * and ends the process. install() must be called to register it, and it keeps the handler that was
 * the default before. On an uncaught exception the stack trace is printed, then handleException
 * logs the throwable and, for a non-null one, kills the process and exits with code 1. The second
 * kill in uncaughtException runs only if handleException returns true or no earlier handler was
 * saved.
 */
package com.tellanix.m.crash;

import android.view.View;

import com.tellanix.m.log.LogUtils;

import java.text.SimpleDateFormat;

/**
 * 捕获异常
 *
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd.HHmmss");
	private static CrashHandler instance;
	private Thread.UncaughtExceptionHandler defaultHandler;

	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {

			int tag = (Integer) view.getTag();
		}
	};

	private CrashHandler() {
	}

	/**
	 * Creates the single instance lazily on the first call and returns it on every later call.
	 */
	public static CrashHandler getInstance() {

		if (instance == null) {

			instance = new CrashHandler();
		}

		return instance;
	}
	
	
	
	/**
	 * 处理Exception
	 * 异常为空时返回true，否则直接结束进程
	 * @param ex
	 * @return
	 *  boolean
	 */
	private boolean handleException(Throwable ex) {

		// Logged before any null check or kill, so the throwable is recorded first. It is written
		// only when LogUtils logging is enabled.
		LogUtils.error("CrashHandler", "UncaughtExceptionHandler", ex);
		if (ex == null) {

			return true;
		}
        // Ends the process; the return after these calls is reached only if neither call ends it.
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(1);
        return false;
	}

	/**
	 * 初始化
	 * 
	 * void
	 */
	public void install() {

		// Saved before this instance replaces it. uncaughtException only checks whether it was
		// null.
		this.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		
		ex.printStackTrace();

		// 处理异常，或没有默认处理器时结束进程
		if (handleException(ex) || this.defaultHandler == null) {

			LogUtils.warn("CrashHandler", "InterruptedException", ex);

            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(1);
		}
		
	}

}
