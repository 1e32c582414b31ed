package com.calranor.crosspromotion;

import android.os.Environment;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Downloads the news into <external storage>/Android/data/<package>/ (for the urgent news with the
 * images of the first entry, saved under the last part of their URL), then tells the manager whether
 * it succeeded and the ads IDs of the news saved there.
 */
public class DownloadManager extends Thread {

	private static final String TAG = "DownloadManager";

	private String				mURL;
	private String				mPackageName;
	private String				mFileName;
	private NewsManagerBase		mManager;
	private String				mSavedAdsIDs;
	private boolean				mIsUrgentNewsDownloader;

	public DownloadManager(String url, String packageName, String fileName, NewsManagerBase manager, String savedAdsIDs)
	{
		mURL = url;
		mPackageName = packageName;
		mFileName = fileName;
		mManager = manager;
		mSavedAdsIDs = savedAdsIDs;
	}

	public void setUrgentNewsDownloader(boolean isUrgentNewsDownloader)
	{
		mIsUrgentNewsDownloader = isUrgentNewsDownloader;
	}

	@Override
	public void run()
	{
		boolean isSuccess = false;
		File dir = new File(Environment.getExternalStorageDirectory().toString() + "/Android/data/" + mPackageName);
		File file = new File(dir, mFileName);
		try
		{
			// let the server know the package and the ads IDs it already served
			String query = (mURL.indexOf('?') < 0 ? "?" : "&") + "packageName=" + URLEncoder.encode(mPackageName, "UTF-8")
					+ "&adsID=" + URLEncoder.encode(mSavedAdsIDs, "UTF-8");
			byte[] news = read(new URL(mURL + query).openStream());
			JSONArray jsonReply = new JSONArray(new String(news, "UTF-8"));
			dir.mkdirs();
			if ( mIsUrgentNewsDownloader )
			{
				JSONObject jobj = jsonReply.getJSONObject(0);
				for ( String key : new String[] { "imageUrl", "imageUrlDlg" } )
				{
					String strUrl = jobj.getString(key);
					save(read(new URL(strUrl).openStream()), new File(dir, strUrl.substring(strUrl.lastIndexOf('/') + 1)));
				}
			}
			// the news is saved last, so a failed download keeps the news saved before
			save(news, file);
			isSuccess = true;
		}
		catch (Exception e)
		{
			Log.e(TAG, "download failed " + e.getMessage());
		}

		Vector<Integer> vec_adsID = new Vector<Integer>();
		try
		{
			JSONArray jsonReply = new JSONArray(new String(read(new FileInputStream(file)), "UTF-8"));
			for ( int i = 0; i < jsonReply.length(); i++ )
			{
				vec_adsID.add(jsonReply.getJSONObject(i).getInt("adsID"));
			}
		}
		catch (Exception e)
		{
			Log.d(TAG, "no news saved " + e.getMessage());
		}
		mManager.downloadingCompleted(isSuccess, vec_adsID);
	}

	private static byte[] read(InputStream in) throws IOException
	{
		try
		{
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int count;
			while ((count = in.read(buffer)) != -1)
			{
				out.write(buffer, 0, count);
			}
			return out.toByteArray();
		}
		finally
		{
			in.close();
		}
	}

	private static void save(byte[] data, File file) throws IOException
	{
		FileOutputStream out = new FileOutputStream(file);
		try
		{
			out.write(data);
		}
		finally
		{
			out.close();
		}
	}
}
