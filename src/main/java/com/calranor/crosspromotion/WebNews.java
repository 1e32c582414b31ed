/*
 * Loads a news web page into a WebView on a repeating timer and learns from the page which news
 * version it holds. When a page finishes loading, injected JavaScript passes the text of the
 * element with id "version" to receiveVersionFromJs. That method marks news as available and flags
 * it as new when the ID differs from the one last shown. showWebNewsDialog stores the shown ID in
 * SharedPreferences and opens WebNewsActivity with the same URL. createInstance and getInstance
 * manage one static instance; setURL and setMinimumUpdateIntervalSeconds must come before
 * startComponent, which creates the WebView on the UI thread before any fetch.
 */
package com.calranor.crosspromotion;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

public class WebNews extends NewsManagerBase {

	private static final String PREFS_NAME = 				"WebNewsPrefFile";
	private static final String PREFS_ID_ADS_ID =           "WebNews_ID";
 	private static final String TAG = "WebNews";
 	
	/**
	 * Holds -1 until the page reports a numeric version.
	 */
	private int				mCurAdOnServer;
    private WebView     	mWebView;

	/**
	 * Set true by the JavaScript callback and reset to false at each page start, so reads between
	 * a reload's start and its callback see false.
	 */
	private boolean 		mIsNewsAvailable;
	private boolean			mHasNewWebNews;
	
    public boolean isNewsAvailable() {
		return mIsNewsAvailable;
	}

	public boolean hasNewWebNews() {
    	return mHasNewWebNews;
    }

    private String 			mURL;
	private long			mUpdateInterval;
	private Timer			mTimer;
	
	private static WebNews	mObjWebNews;
    
	public void setURL(String URL)
	{
		mURL = URL;
	}

	public void setMinimumUpdateIntervalSeconds(long updateInterval)
	{
		mUpdateInterval = updateInterval;
	}
	
	private WebNews(Context context,String packageName_) 
	{
		super(context, packageName_);
		
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		int iPrevAdID = settings.getInt(PREFS_ID_ADS_ID,-1);

		// No stored ID means nothing has been shown yet, so news counts as new from startup.
		if ( iPrevAdID == -1 )
		{
			mHasNewWebNews = true;
		}
		else
		{
			mHasNewWebNews = false;
		}

		mIsNewsAvailable = false;
		mCurAdOnServer = -1;
	}
	
	public static void createInstance(Context context,String packageName_) 
	{
		if ( mObjWebNews != null )
		{
			if ( mObjWebNews.mTimer != null ) mObjWebNews.mTimer.cancel();
			mObjWebNews = null;
		}
		
		mObjWebNews = new WebNews(context,packageName_);
	}

	private void createWebView() {
		try {
			mWebView = new WebView(context);
			
			// set javascript enabled in webview
			WebSettings webViewSetting = mWebView.getSettings();
			webViewSetting.setJavaScriptEnabled(true);

			// expose this object to the page's javascript as MY_JS, only where the platform
			// limits the page to the annotated methods
			if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 )
				mWebView.addJavascriptInterface(this, "MY_JS");
		
			mWebView.setWebViewClient(new WebViewClient()
			{
				public void onPageFinished(WebView view,String url) {
					Log.v(TAG,"onPageFinished");
					// Runs after every load; the bridge name in this script must match the one
					// given to addJavascriptInterface.
					view.loadUrl("javascript:window.MY_JS.receiveVersionFromJs(document.getElementById('version').innerHTML);");		
				}
				
				public void onPageStarted(WebView view, String url, Bitmap favicon) {		
					Log.v(TAG,"onPageStarted ");
					mIsNewsAvailable = false;
				}				
			});
		}
		catch ( Exception e )
		{
			Log.e(TAG,"exception " + e.getMessage() );
		}
	}
	
	void fetchNewsFromServer()
	{
		// Try to fetch news from the web view. 
		// If there is no news available we will not show the dialog.
		Log.d(TAG,"fetchNewsFromServer started");
		
		Activity currentActivity = (Activity)this.context;
		final String url = mURL;
		// The TimerTask runs on a background thread, but WebView calls must run on the UI thread,
		// so the load is posted there with the URL captured at call time.
		currentActivity.runOnUiThread(new Runnable() {
			public void run() {
				mWebView.loadUrl(url);
			}
		});		
	}
	
	@JavascriptInterface
	public void receiveVersionFromJs(String str) {
		try
		{
			Log.v(TAG,"receiveVersionFromJs " + str);
			// Text that is not a number throws NumberFormatException, which is caught and leaves
			// availability false. A version of 7 against a stored 5 sets the new-news flag; the
			// flag is never cleared here.
			int iAdID = Integer.parseInt(str);
			mIsNewsAvailable = true;
		
			SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
			int iPrevAdID = settings.getInt(PREFS_ID_ADS_ID,-1);
			
			mCurAdOnServer = iAdID;
			if ( iPrevAdID != iAdID )
			{
				mHasNewWebNews = true;
			}
		}
		catch ( Exception e )
		{
			Log.e(TAG,"exception " + e.getMessage() );
		}
	}

	public static WebNews getInstance()
	{
		if ( mObjWebNews == null )
		{
			Log.e(TAG,"Web News Instance is not created. : ");
		}
		return mObjWebNews;
	}
	
	public void startComponent()
	{
		// Need to call this function from Activity when the activity is active to post handler events 
		// in UI tread, otherwise for those who call from service it will end up in exception
		if (!isMemoryCriteriaSatisfied(context))
		{ // call base class method to see if we should start
			return;
		}
		
		if ( mObjWebNews != null ) 
		{
			Log.v(TAG,"WebNews Started");
			Activity currentActivity = (Activity)this.context;
			
			final long updateInterval = this.mUpdateInterval;
			currentActivity.runOnUiThread(new Runnable() {
				public void run() {
					createWebView();
					// With a zero interval, the WebView is still created but no fetch is ever
					// scheduled.
					if ( updateInterval != 0 )
					{
						if ( mTimer != null ) mTimer.cancel();
						mTimer = new Timer();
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
	
	public void showWebNewsDialog(){
		
		Log.v(TAG,"showWebNewsDialog");
		
		// Only availability is checked, so the same news can be shown again even when
		// hasNewWebNews is false.
		if ( mIsNewsAvailable == false )
			return;
		
		m_counter++;
		if ( dataTrackingListener != null )
    	{
			dataTrackingListener.onLogEvent("CrossPromotion : WebNews shown");
    	}

		// save the current add id so that next time we  do not show the same dialog
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        // After a restart, the constructor finds this stored ID and starts with hasNewWebNews
        // false.
        editor.putInt(PREFS_ID_ADS_ID, mCurAdOnServer);
        editor.commit();
        
		Intent intent = new Intent(context,WebNewsActivity.class);
		intent.putExtra("URL",mURL);
		context.startActivity(intent);
		Log.v(TAG,"Started WebNewsActivity Intent");
		mHasNewWebNews = false;
	}

	@Override
	void downloadingCompleted(boolean i_isSuccess, Vector<Integer> adsID) {
	}

}
