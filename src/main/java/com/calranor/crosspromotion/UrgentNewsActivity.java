/*
 * Full-screen activity that shows the downloaded urgent news image with invisible clickable
 * regions laid over it. onCreate reads the package name and an optional orientation from the
 * intent and loads urgentNews.json from the app's external data directory. parseAndProcessJson
 * then scales the dialog image and places one transparent button per hotspot listed in the JSON.
 * Each button except the last carries a target URL in its tag; onClick opens that URL in a
 * browser, while the untagged last button just closes the activity.
 */
package com.calranor.crosspromotion;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class UrgentNewsActivity extends Activity implements View.OnClickListener
{
	private static final String TAG = "UrgentNewsActivity";

	protected DataTrackeringListener dataTrackingListener;
	public void setDataTrackingListener(DataTrackeringListener dataTrackingListener) { this.dataTrackingListener = dataTrackingListener; }
	
	FrameLayout mFrameLayout;
	ImageView mImageURLDlg;
	ImageView mImageURL;
	String mStrDirPath;
	String mStrFileName;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // The value comes from UrgentNews.forceOrientation; the sentinel leaves the orientation to
        // the system.
        int orientation = intent.getIntExtra("forceOrientation", UrgentNews.PREFS_INVALID_ORIENTATION);
        if (orientation != UrgentNews.PREFS_INVALID_ORIENTATION) {
            setRequestedOrientation(orientation);
        }

        // Requires UrgentNews.createInstance to have run in this process; otherwise getInstance
        // returns null and this call throws.
        setDataTrackingListener(UrgentNews.getInstance().getDataTrackingListener());

		// Both image views share one params object, so each is wrap-content and centred in the
		// frame.
		FrameLayout.LayoutParams flParam = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		flParam.gravity = Gravity.CENTER;

		mImageURLDlg = new ImageView(this);
		mImageURLDlg.setLayoutParams(flParam);
		
		mImageURL = new ImageView(this);
		mImageURL.setLayoutParams(flParam);
		
		// frame layout that holds the image view and the buttons
		FrameLayout.LayoutParams frmLayParam = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		frmLayParam.gravity = Gravity.CENTER;
		
		mFrameLayout = new FrameLayout(this);
		mFrameLayout.setLayoutParams(frmLayParam);

		String packageName = intent.getStringExtra("packageName");
		
		mStrDirPath = Environment.getExternalStorageDirectory().toString() + "/Android/data/" + packageName  ;		
		mStrFileName = "urgentNews.json";
		File file = new File(mStrDirPath,mStrFileName);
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
		    	Log.d(TAG,strJson);
		    	// finish only schedules closing, so onCreate still goes on to setContentView after
		    	// a failure.
		    	if ( parseAndProcessJson(strJson) == false )
				{
					Log.d(TAG," !parseAndProcessJson");
					finish();
				}
	    	}
		    else
		    {
		    	Log.d(TAG," !file.exists()");
		    	finish();
		    }
		} catch (IOException e) {
			// reading the news file failed
			Log.d(TAG,"Exception " + e.getMessage() );
		}		
		
		setContentView(mFrameLayout,frmLayParam);
    }

	/**
	 * Returns true only when the dialog image loaded and scaled and every button was built. A
	 * missing imageUrl is only logged, while a missing imageUrlDlg makes it return false.
	 */
	boolean parseAndProcessJson(String strJson)
	{
		String strImageUrl = "";
		String strImageUrlDlg = "";
		
		JSONObject jobj;
		              
		try
		{
			JSONArray jsonReply = new JSONArray(strJson);
			jobj = jsonReply.getJSONObject(0);
		}
		catch (Exception e)
		{
			Log.d(TAG,"parseAndProcessJson " + e.getMessage());
			return false;
		}
		
		try
		{
			String strTemp = jobj.getString("imageUrl");
			// Keeps the part after the last slash, so "a/b/c.png" gives "c.png"; with no slash,
			// lastIndexOf returns -1 and the whole string is kept.
			strImageUrl = strTemp.substring(strTemp.lastIndexOf('/')+1);
		}
		catch ( Exception e )
		{
			Log.d(TAG,"parseAndProcessJson " + e.getMessage());
		}
	
		try
		{
			String strTemp = jobj.getString("imageUrlDlg");
			strImageUrlDlg = strTemp.substring(strTemp.lastIndexOf('/')+1);
		}
		catch ( Exception e )
		{
			Log.d(TAG,"parseAndProcessJson " + e.getMessage());
			return false;
		}

		String strImageName = "";
		String strDlgImageName = "";
		
		strImageName = mStrDirPath + "/" +  strImageUrl;
		strDlgImageName = mStrDirPath + "/" +  strImageUrlDlg;
				
		Bitmap bm = LoadImage(strDlgImageName);
		// The image name is looked up in the package's data directory, so the download must
		// already have saved the file there.
		if ( bm == null  ) // if the dialog image does not exist then we should exit at this point of time
		{
			return false;
		}

		// scale the image to 90% of the shorter screen dimension
		Bitmap bmpToUseOnDlg = bm;
		
		Display display = getWindowManager().getDefaultDisplay();
		int screenWidth = display.getWidth();
		int screenHeight = display.getHeight();
		
		float imageWidth = bm.getWidth();
		float imageHeight = bm.getHeight();
		
		float desiredWidth = 0;
		float desiredHeight = 0;
		
	    float scaleFactor = 0.0f;
	    
		// Only the screen's shorter side is fitted, at 90% of its length. A 1080x1920 portrait
		// screen gives 1080 - 108 = 972, and an 800-pixel-wide image gets scale 1.215, so it is
		// drawn at 972x729.
		if ( screenWidth < screenHeight )
		{
			desiredWidth = screenWidth - (screenWidth / 10);
			scaleFactor = desiredWidth / imageWidth;
		}
		else
		{
			desiredHeight = screenHeight - (screenHeight / 10);
			scaleFactor = desiredHeight / imageHeight;
		}

		// The float-to-int casts truncate, so each scaled size can be up to one pixel short.
		int width = (int) (imageWidth * scaleFactor);
		int height = (int) (imageHeight * scaleFactor);
		try{
			bmpToUseOnDlg = Bitmap.createScaledBitmap(bm, width, height, false);
		}
		catch ( Exception e )
		{
			Log.d(TAG,"Bitmap not created " + e.getMessage());
			return false;
		}
		
		mImageURLDlg.setImageBitmap(bmpToUseOnDlg);

		mFrameLayout.addView(mImageURLDlg);

		int iButtons;
		                
		try
		{
			// Buttons are numbered from 1 and read from keys x1, y1, width1, height1 and so on, in
			// the original image's pixels; any missing key throws and makes this method return
			// false.
			iButtons = jobj.getInt("buttons");
			
			int bitmapWidth = bmpToUseOnDlg.getWidth();
			int bitmapHeight = bmpToUseOnDlg.getHeight();
									
			for ( int i = 1; i <= iButtons; i++ )
			{							
				int x = jobj.getInt("x" + i);
				int y = jobj.getInt("y" + i);
				int width_ = jobj.getInt("width" + i);
				int height_ = jobj.getInt("height" + i);
				
				Button btn = new Button(this);

				btn.setBackgroundColor(Color.TRANSPARENT);
								
				// Button sizes use the image's scale factor, so hotspots stay aligned with the
				// scaled picture.
				btn.setWidth((int) (width_ * scaleFactor));
				btn.setHeight((int) (height_ * scaleFactor));
					
				FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
				lp.gravity = Gravity.TOP | Gravity.LEFT;
				
				// depending on image scaling factor and the image size find out where the button should appear								
				lp.leftMargin = (int) ( (screenWidth / 2) - (bitmapWidth / 2) + (x * scaleFactor));
				lp.topMargin = (int) ( (screenHeight / 2) - (bitmapHeight / 2) + (y * scaleFactor) );
				
				// set url only for buttons which are not exit buttons
				if ( i != iButtons )
				{
					btn.setTag(jobj.getString("targetUrl" + i));
				}
				
				mFrameLayout.addView(btn,lp);
				
				Log.d(TAG,"Button Added " +  i + "leftMargin " + lp.leftMargin + "topMargin " + lp.topMargin);

				btn.setOnClickListener(this);
			}
		}			 		
		catch ( Exception e )
		{
			Log.d(TAG,"parseAndProcessJson " + e.getMessage());
			return false;				
		}

		return true;
	}
    
	public void onClick(View v) {

		// on click we need to launch this url in a default browser on mobile
        Object obj = v.getTag();
        
        // A null tag marks the close button; every other button's tag holds its target URL string.
        if ( obj == null )
        {
        	if ( dataTrackingListener != null )
        	{
        		dataTrackingListener.onLogEvent("CrossPromotion : UrgentNews Closed");
        	}
        	
            finish();
        }
        else
        {
        	String strURL = (String)obj;

        	if ( dataTrackingListener != null )
        	{
        		HashMap<String, String> params = new HashMap<String, String>();
        		params.put("URL", strURL);
        		dataTrackingListener.onLogEvent("CrossPromotion : UrgentNews continued to URL", params);
        	}
        	
		    // If no app can handle the ACTION_VIEW intent, startActivity throws
		    // ActivityNotFoundException.
		    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(strURL));
		    startActivity(browserIntent);  
        	finish(); // close the activity after redirecting
        }
	}

    /**
     * decodeFile returns null for a missing or undecodable file rather than throwing, so callers
     * check the result for null.
     */
    private Bitmap LoadImage(String strURL)
    {    	 
		Bitmap bm = null;
		try 
		{
			bm = BitmapFactory.decodeFile(strURL);			
			
		} 
		catch (Exception e) 
		{
			Log.d(TAG,"LoadImage " + "Could not load " + strURL + "Execption: " + e.getMessage());
		}

		if ( bm == null )
		{
			Log.e(TAG,"LoadImage NULL");
		}
	    return bm;
    }	
}
