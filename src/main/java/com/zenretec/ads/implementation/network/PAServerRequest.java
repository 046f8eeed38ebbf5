/*
 * Base of every ad server request. It holds the context, weak references to both managers and the
 * server address, and builds the parameters shared by all requests. It turns a URL and a JSON
 * object into a prepared HttpURLConnection and hands that to PAAdResponse.createCustomResponse.
 * Its handleResponse removes the request from the API manager's pending list, so subclasses call
 * super first. abortRequest cancels the task this request was given.
 */
package com.zenretec.ads.implementation.network;

import android.content.Context;
import android.location.Location;
import android.os.AsyncTask;
import android.provider.Settings;
import android.util.Log;

import com.zenretec.ads.implementation.PAAdManager;
import com.zenretec.ads.implementation.location.PAAdLocationInfo;
import com.zenretec.ads.utilities.PAAdProperties;
import com.zenretec.ads.utilities.PAUtil;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One request to the ad server. A subclass builds its parameters in startAsyncTask and runs its
 * task, which calls httpFunction on a background thread and handleResponse on the main thread.
 */
public abstract class PAServerRequest 
{
	protected Context context;
	/**
	 * Both managers are held weakly; a request whose manager is gone drops its answer.
	 */
	protected WeakReference<PAAdManager> pAAdManagerReference;
	protected WeakReference<PAAdServerAPIManager> pAAdServerAPIManagerReference;
	protected String baseUrl; /* Server address without a trailing slash */
	
	AsyncTask<JSONObject, Void, PAAdResponse> task; /* Set by the task of this request */
	
	public PAServerRequest(Context context, PAAdManager pAAdManager, PAAdServerAPIManager pAAdServerAPIManager, String baseUrl)
	{
		this.context = context;
		this.pAAdManagerReference = new WeakReference<PAAdManager>(pAAdManager);
		this.pAAdServerAPIManagerReference = new WeakReference<PAAdServerAPIManager>(pAAdServerAPIManager);
		this.baseUrl = baseUrl;
	}
	
	public void startAsyncTask()
	{
		// Only logs; subclasses call it first, then create and execute their task.
		Log.d("PA", "Starting " + getClass().getSimpleName());
	}
	
	/**
	 * The request is done, so it leaves the list of pending requests.
	 */
	public void handleResponse(PAAdResponse response)
	{
		PAAdServerAPIManager pAAdServerAPIManager = pAAdServerAPIManagerReference.get();
		// The manager may have been collected and the list may be absent, so both are checked
		// before removing.
		if(pAAdServerAPIManager != null && pAAdServerAPIManager.connectionArray != null)
		{
			pAAdServerAPIManager.connectionArray.remove(this);
		}
	}
	
	/**
	 * Cancelling the task keeps its answer from reaching handleResponse.
	 */
	public void abortRequest()
	{
		if(task != null)
		{
			// true also interrupts the background thread if the task is already running.
			task.cancel(true);
		}
	}
	
	/**
	 * Parameters every request sends: app, sdk and protocol, the hashed device id, the location
	 * and the targeting parameters. Without a device location the one from the init answer is
	 * sent.
	 */
	public JSONObject fetchCommonParameters()
	{
		JSONObject jsonParam = new JSONObject();
		try
		{
			jsonParam.put("sdk_version", PAAdProperties.PA_SDK_VERSION);
			jsonParam.put("protocol", PAAdProperties.PA_AD_PROTOCOL);
			
			// Some devices have no android id
			String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
			if(androidId != null)
			{
				// The id is hashed with SHA-1 over its bytes in the default charset, and the
				// digest goes through PAUtil.convertToHex. Without an id the key is left out.
				MessageDigest digest = MessageDigest.getInstance("SHA-1");
				jsonParam.put("device_id", PAUtil.convertToHex(digest.digest(androidId.getBytes())));
			}
			
			PAAdManager pAAdManager = pAAdManagerReference.get();
			if(pAAdManager != null)
			{
				jsonParam.put("app_id", pAAdManager.getAppId());
				
				Location location = pAAdManager.getLocation();
				PAAdLocationInfo locationInfo = pAAdManager.getLocationInfo();
				if(location != null)
				{
					// Device coordinates are sent as decimal text, so 48.1 becomes "48.1". The
					// init answer's values go in as they are stored.
					jsonParam.put("lat", location.getLatitude() + "");
					jsonParam.put("lon", location.getLongitude() + "");
				}
				else if(locationInfo != null)
				{
					// A null value leaves the key out
					jsonParam.put("lat", locationInfo.latitude);
					jsonParam.put("lon", locationInfo.longitude);
				}
				
				JSONObject targetingParams = pAAdManager.getTargetingParams();
				if(targetingParams != null)
				{
					// Added last, so a targeting key equal to a common one, such as app_id,
					// replaces the common value.
					Iterator<String> keys = targetingParams.keys();
					while(keys.hasNext())
					{
						String key = keys.next();
						jsonParam.put(key, targetingParams.get(key));
					}
				}
			}
		}
		catch(JSONException e)
		{
			// Any failed put ends the try, so the keys after it are missing and the object is
			// returned as far as it got.
			e.printStackTrace();
		}
		catch(NoSuchAlgorithmException e)
		{
			e.printStackTrace();
		}
		return jsonParam;
	}
	
	/**
	 * Runs on the task's background thread. The parameters always travel as the URL query. A
	 * connection that can't be opened gives a null response.
	 */
	public PAAdResponse httpFunction(String url, JSONObject params, int taskType, int timeout, String httpType)
	{
		HttpURLConnection connection = null;
		try
		{
			// Each key and value is URL-encoded as UTF-8 and joined with &, in the order keys()
			// returns them. For example, {"app_id":"a b","lat":"1.5"} gives app_id=a+b&lat=1.5.
			StringBuilder query = new StringBuilder();
			Iterator<String> keys = params.keys();
			while(keys.hasNext())
			{
				String key = keys.next();
				if(query.length() > 0)
				{
					query.append("&");
				}
				// optString turns numbers and nested objects into text, so a version 2 is sent as
				// 2.
				query.append(URLEncoder.encode(key, "UTF-8")).append("=").append(URLEncoder.encode(params.optString(key), "UTF-8"));
			}
			String fullUrl = url + "?" + query;
			Log.d("PA", "Request url : " + fullUrl);
			
			// openConnection does not contact the server yet, so the timeouts, method and
			// User-Agent set here apply to the later connect.
			connection = (HttpURLConnection)new URL(fullUrl).openConnection();
			connection.setConnectTimeout(timeout);
			connection.setReadTimeout(timeout);
			// An unknown method name throws ProtocolException, which is an IOException, so it
			// falls into the catch like the other failures.
			connection.setRequestMethod(httpType);
			connection.setRequestProperty("User-Agent", PAAdProperties.PA_USER_AGENT);
		}
		catch(IOException e)
		{
			Log.d("PA", "Couldn't open the connection");
			e.printStackTrace();
			connection = null;
		}
		return PAAdResponse.createCustomResponse(connection, taskType);
	}
}
