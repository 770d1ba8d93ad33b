/*
 * Application subclass that installs MultiDex as soon as a base context is attached and makes
 * itself the process-wide default handler for uncaught exceptions. A crash is logged with thread
 * name and stack trace, then killSelf runs and the process exits.
 */
package com.minelor.spartanwar.utils.system;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.support.multidex.MultiDex;
import android.util.Log;

import com.minelor.spartanwar.utils.common.CommonUtils;

public class GameApplication extends Application implements Thread.UncaughtExceptionHandler{
	private static final String TAG = "GameApplication";
	private static final boolean DEBUG = false;

	/** Minimum heap size (64MB). */
	private static final long MIN_HEAP_SIZE = 64 * 1024 * 1024L;
    /** Percent available heap size to utilize. */
    private static final float HEAP_UTILIZATION = 0.7f;
	
	/**
	 * Returns false for every throwable, so each uncaught exception takes the logging and kill
	 * branch.
	 */
	private boolean isIgnoredException(Throwable ex) {				
		return false;
	}
	
	@Override
	protected void attachBaseContext(Context base) {
		// MultiDex.install needs the base context, so it must follow the super call and come
		// before classes from secondary dex files load.
		super.attachBaseContext(base);
		//解决多dex问题
		MultiDex.install(this);
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	@Override
	public void onCreate() {
		DebugUtil.LogWarn(TAG, "bneben check");
		super.onCreate();
		// From here, threads without their own handler report uncaught exceptions to this object.
		Thread.setDefaultUncaughtExceptionHandler(this);
	}
	
	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}
	
	@Override
	public void onTerminate() {
		super.onTerminate();
	}
	
	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		if (!isIgnoredException(ex)) {
			// Log.getStackTraceString puts the full stack trace into the log entry before the
			// process is killed.
			DebugUtil.LogErr(TAG, String.format("Application crashed on thread: %s\nwith uncaught exception: %s", thread.getName(), Log.getStackTraceString(ex)));
			 CommonUtils.killSelf();
			 Thread.getDefaultUncaughtExceptionHandler().uncaughtException(thread, ex);
			 System.exit(10);
			
		} else {
			DebugUtil.LogWarn(TAG, String.format("Ignoring on thread: %s\n,exception: %s", thread.getName(), Log.getStackTraceString(ex)));
		}	
	}
}
