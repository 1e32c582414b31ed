/*
 * Downloads an urgent news JSON file on a repeating timer and decides, per call, whether to open
 * UrgentNewsActivity to show it. One static instance is made by createInstance and read with
 * getInstance; setURL and setMinimumUpdateIntervalSeconds must be called before startComponent,
 * which schedules fetchNewsFromServer on a Timer. Each fetch starts a DownloadManager thread, and
 * downloadingCompleted, given a download's outcome and ad IDs, records them and resets the launch
 * state in SharedPreferences. showUrgentNewsDialog checks that stored state and the file's
 * launchesUntilView count through canLaunchUrgentNews before starting the activity.
 */
package com.calranor.crosspromotion;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

public class UrgentNews extends NewsManagerBase {

	/**
	 * Keys in one private preferences file: the saved comma-separated ad IDs, the launch counter,
	 * whether the last recorded download succeeded, and whether the current news has already been
	 * shown.
	 */
	private static final String PREFS_NAME = 				"UrgentNewsPrefFile";
	private static final String PREFS_ID_ADS_ID =           "UrgentNews_adsID";
	private static final String PREFS_ID_COUNTER =          "UrgentNews_Counter";
	private static final String PREFS_ID_IS_SUCCESS =       "UrgentNews_isSuccess";
	private static final String PREFS_ID_ISLAUNCHED =       "UrgentNews_isLaunched";
 	private static final String TAG = "UrgentNews";

 	
	private String 			mURL;
	private DownloadManager	mDThread;
	private long			mUpdateInterval;
	private Timer			mTimer;
	
	private static UrgentNews mObjUrgentNews;
    
	/**
	 * Sentinel meaning no orientation is forced; UrgentNewsActivity skips setRequestedOrientation
	 * when it receives this value.
	 */
	public static final int PREFS_INVALID_ORIENTATION = -1;
	private int                 forceOrientation = PREFS_INVALID_ORIENTATION;
	
	private UrgentNews(Context context,String packageName_) 
	{
		super(context,packageName_);
				
	}
	
	public void setURL(String URL)
	{
		mURL = URL;
	}

	public void setMinimumUpdateIntervalSeconds(long updateInterval)
	{
		// Seconds between fetches; the default of zero makes startComponent schedule no fetch at
		// all.
		mUpdateInterval = updateInterval;
	}

	public void forceOrientation(int orientation) {
	    forceOrientation = orientation;
	}
	
	public static void createInstance(Context context,String packageName_) 
	{ 
		if ( mObjUrgentNews != null )
		{
			// Cancelling the old timer stops its periodic fetches from continuing on the instance
			// being replaced.
			if ( mObjUrgentNews.mTimer != null ) mObjUrgentNews.mTimer.cancel();
			mObjUrgentNews = null;
		}
		mObjUrgentNews = new UrgentNews(context, packageName_);
	}
	
	void fetchNewsFromServer()
	{
		// While an earlier download thread is still alive the request is skipped, so fetches from
		// this instance never overlap.
		if ( mDThread != null && mDThread.isAlive() ) 
		{ 
			Log.d(TAG,"fetchNewsFromServer returning"); 
		}
		else 
		{
			Log.d(TAG,"fetchNewsFromServer started");
			try { 
				
				// read whether the last download succeeded and which ads IDs were saved
				SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
				boolean isSuccess = settings.getBoolean(PREFS_ID_IS_SUCCESS, false);						
				String strCurSavedAdsIDs = settings.getString(PREFS_ID_ADS_ID, "-1");
								
				// if previous attempt to download ad was success then pass previous ads ID to server
				if ( isSuccess )
				{ 
					// Saved IDs are sent only after a recorded success; otherwise "-1" is sent,
					// which is also the default when nothing was ever saved.
					mDThread = new DownloadManager(mURL,packageName,"urgentNews.json",this,strCurSavedAdsIDs);			
				}						
				else
				{
					mDThread = new DownloadManager(mURL,packageName,"urgentNews.json",this,"-1");
				}
								
				mDThread.setUrgentNewsDownloader(true);
				mDThread.start();
			}
			catch (Exception e){
				Log.d(TAG,"fetchNewsFromServer exception " + e.getMessage() );
			}
			Log.d(TAG,"fetchNewsFromServer end");
		}
	}

	public static UrgentNews getInstance()
	{
		if ( mObjUrgentNews == null )
		{
			Log.e(TAG,"Urgent News Instance is not created Call create instance first " );
		}
		return mObjUrgentNews;
	}

	public void startComponent()
	{
		Log.e(TAG, "UrgentNews started");
		// If the base class's memory check fails, nothing is scheduled and this instance never
		// fetches.
		if (!isMemoryCriteriaSatisfied(context))
		{ // call base class method to see if we should start
			return;
		}
		
		if ( mObjUrgentNews != null ) 
		{
			// The context must be an Activity; any other Context makes this cast throw
			// ClassCastException.
			Activity currentActivity = (Activity)this.context;
			final long updateInterval = this.mUpdateInterval;
			currentActivity.runOnUiThread(new Runnable() {
				public void run() {				
					if ( updateInterval != 0 )
					{
						if ( mTimer != null ) mTimer.cancel();
						mTimer = new Timer();
						// The Timer is created on the UI thread, but each TimerTask runs on the
						// Timer's own background thread, first at once and then every
						// updateInterval * 1000 ms; for example, 3600 gives one fetch per hour.
						mTimer.schedule(new TimerTask() {
						@Override
						public void run() {	
							fetchNewsFromServer();
						}
						} , 0, updateInterval * 1000);
					}
				}				
			});
		} 
	}

	/**
	 * Returns false on every call once the news is marked launched, until downloadingCompleted
	 * stores a different ad list after a success. Otherwise it advances the stored launch counter
	 * and allows showing when the counter reaches launchesUntilView.
	 */
	boolean canLaunchUrgentNews()
	{
		boolean canLaunch = false;
		
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		boolean isAlreadyLaunched = settings.getBoolean(PREFS_ID_ISLAUNCHED, false);
		if ( isAlreadyLaunched )
		{
			Log.e(TAG,"canLaunchUrgentNews isAlreadyLaunched");
			return false;
		}
		int iCounter = 0;
		m_counter = settings.getInt(PREFS_ID_COUNTER, 0);
		
		// The same directory and file name are read by UrgentNewsActivity, so both look at the
		// same download.
		String strDirPath = Environment.getExternalStorageDirectory().toString() + "/Android/data/" + packageName  ;
		String strFileName = "urgentNews.json";
		File file = new File(strDirPath,strFileName);
		StringBuilder text = new StringBuilder();       

		try {
		    if ( file.exists() )
		    {
				BufferedReader br = new BufferedReader(new FileReader(file));
				String line;        
				while ((line = br.readLine()) != null) {
				    text.append(line);
				}
				br.close();
				String strJson = new String(text);
				JSONArray jsonReply = new JSONArray(strJson);
				JSONObject jobj = jsonReply.getJSONObject(0);
				iCounter = jobj.getInt("launchesUntilView");
		    }
		} catch (Exception e) {
			Log.e(TAG,"Error while checking can launch counter parameter." + e.getMessage() );
		}
		
		m_counter++; // increment the launch counter
		
		// A missing file, unreadable JSON or a missing key leaves iCounter at 0, which allows
		// showing. With launchesUntilView 3 and a stored 0, calls give counters 1 and 2 (false),
		// then 3, which is true.
		if ( iCounter == 0 ) // if no parameter in json then it is not set, so allow showing this ad
		{
			canLaunch = true;
		}
		
		// check if the required number of launches has been reached
		if ( m_counter >= iCounter )
		{
			canLaunch = true;
		}
		
		if ( canLaunch )
		{ m_counter = 0; }
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt(PREFS_ID_COUNTER, m_counter);
		
		editor.commit();
		
		return canLaunch;
	}

	public void showUrgentNewsDialog() 
	{	
		boolean canLaunch = canLaunchUrgentNews();
		if ( canLaunch == false )
		{
			return;
		}
		
		// The activity opens only after a download thread has been created and has finished;
		// before the first fetch, or while one runs, the call returns after canLaunchUrgentNews
		// has already updated the stored counter.
		if ( mDThread != null && !mDThread.isAlive() ) 
		{ 
			// This increment stays in memory; the next canLaunchUrgentNews reloads the counter
			// from preferences.
			m_counter++; // increment the counter
			
			if ( dataTrackingListener != null )
	    	{
				dataTrackingListener.onLogEvent("CrossPromotion : UrgentNews shown");
	    	}
			
			Activity currentActivity = (Activity)this.context;
			final String packageName_ = this.packageName;
			currentActivity.runOnUiThread(new Runnable() {
				public void run() {
					// mark the news as launched and start the activity showing it
					SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = settings.edit();
					editor.putBoolean(PREFS_ID_ISLAUNCHED, true);
					editor.commit();

					Intent intent = new Intent(context, UrgentNewsActivity.class);
					intent.putExtra("packageName", packageName_);
				    intent.putExtra("forceOrientation", forceOrientation);
				    
					context.startActivity(intent);
				}				
			});
		}
	}

	/**
	 * IDs [5, 12] become "5,12". Anything is written only when this string differs, ignoring case,
	 * from the saved one, so repeated identical downloads keep the launched flag and counter. An
	 * empty list gives "", which matches the default and writes nothing when no IDs were saved.
	 */
	void downloadingCompleted(boolean isSuccess, Vector<Integer> vec_adsID)
	{
		// build a comma separated list of the downloaded ads IDs
		String strAds = "";
		int count = vec_adsID.size();
		for ( int i = 0 ; i < count; i++ )
		{
			if ( i != 0 ) strAds = strAds + ",";
			strAds = strAds + vec_adsID.elementAt(i);
		}
		
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		String downloadedStrAds = settings.getString(PREFS_ID_ADS_ID, "");
		if ( downloadedStrAds.equalsIgnoreCase(strAds) == false )
		{
			// save the ADS ID so that next time we can let the server know what adsID is being served
			
		    SharedPreferences.Editor editor = settings.edit();
		    editor.putBoolean(PREFS_ID_IS_SUCCESS, isSuccess);					    
		    editor.putString(PREFS_ID_ADS_ID, strAds);
		    editor.putInt(PREFS_ID_COUNTER, 0); // reset the counter to 0
		    // After a changed but failed download, the launched flag keeps its old value, and the
		    // stored false makes the next fetch send "-1".
		    if ( isSuccess )
		    {
		    	editor.putBoolean(PREFS_ID_ISLAUNCHED, false); // allow launch of this ad for user if we are downloading news first time or a different ad's news is downloaded
		    }
		    
		    editor.commit();
		}
	}
}
