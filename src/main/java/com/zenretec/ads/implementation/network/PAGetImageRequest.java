/*
 * The background step writes the bitmap field and the main-thread step reads it, so handleResponse
 * must run after getImage. A failed fetch leaves the field null, and the manager then reports a
 * failure.
 */
package com.zenretec.ads.implementation.network;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.zenretec.ads.implementation.PAAdManager;
import com.zenretec.ads.utilities.PAAdProperties;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches the banner image from the address in the ad answer and hands the bitmap to the ad
 * manager. PAAdResponse has no image task type, so the stream is decoded here.
 */
public class PAGetImageRequest extends PAServerRequest 
{
	private String urlString; /* Full image address */
	private Bitmap bitmap; /* Null until decoded, and when fetching or decoding fails */
	
	public PAGetImageRequest(Context context, PAAdManager pAAdManager, PAAdServerAPIManager pAAdServerAPIManager, String baseUrl, String urlString)
	{
		super(context, pAAdManager, pAAdServerAPIManager, baseUrl);
		this.urlString = urlString;
	}
	
	@Override
	public void startAsyncTask()
	{
		super.startAsyncTask();
		GetImageTask getImageTask = new GetImageTask(this);
		// Started with no parameters, because the address is held in urlString; no common
		// parameters are sent.
		getImageTask.execute();
	}
	
	@Override
	public void handleResponse(PAAdResponse response)
	{
		super.handleResponse(response);
		
		PAAdManager pAAdManager = pAAdManagerReference.get();
		if(pAAdManager != null)
		{
			pAAdManager.handleGetImageResponse(bitmap);
		}
	}
	
	/**
	 * Runs on the task's background thread. The result is kept in bitmap; no response is made.
	 */
	protected PAAdResponse getImage()
	{
		try
		{
			HttpURLConnection connection = (HttpURLConnection)new URL(urlString).openConnection();
			// One minute each for connecting and for every read.
			connection.setConnectTimeout(60000);
			connection.setReadTimeout(60000);
			connection.setRequestProperty("User-Agent", PAAdProperties.PA_USER_AGENT);
			InputStream stream = connection.getInputStream();
			// decodeStream returns null for data it can't decode, and the manager treats that like
			// a failed fetch.
			bitmap = BitmapFactory.decodeStream(stream);
			stream.close();
		}
		catch(IOException e)
		{
			// MalformedURLException is an IOException too, so a bad address also ends up here and
			// bitmap stays null.
			Log.d("PA", "Couldn't fetch the banner image");
			e.printStackTrace();
		}
		return null;
	}
}
