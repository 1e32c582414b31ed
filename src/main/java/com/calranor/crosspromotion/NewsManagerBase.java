package com.calranor.crosspromotion;

import android.app.ActivityManager;
import android.content.Context;

import java.util.Vector;

/**
 * What the urgent news and the web news share: the game's context and package, the launch counter
 * and the game's tracking listener.
 */
public abstract class NewsManagerBase {

	protected Context context;
	protected String packageName;
	protected int m_counter;
	protected DataTrackeringListener dataTrackingListener;

	public NewsManagerBase(Context context, String packageName)
	{
		this.context = context;
		this.packageName = packageName;
	}

	public DataTrackeringListener getDataTrackingListener() { return dataTrackingListener; }
	public void setDataTrackingListener(DataTrackeringListener dataTrackingListener) { this.dataTrackingListener = dataTrackingListener; }

	/**
	 * The news start only while the device does not report low memory.
	 */
	boolean isMemoryCriteriaSatisfied(Context context)
	{
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
		activityManager.getMemoryInfo(memoryInfo);
		return !memoryInfo.lowMemory;
	}

	/**
	 * Called by DownloadManager when a download ends, with the IDs of the news entries saved.
	 */
	abstract void downloadingCompleted(boolean isSuccess, Vector<Integer> vec_adsID);
}
