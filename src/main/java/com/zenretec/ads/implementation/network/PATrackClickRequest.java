/*
 * Builds the query of one click event from the common parameters, the banner's network, request id
 * and category, the primary flag and a timestamp in seconds. It then runs the query on a
 * TrackClickTask, whose background step calls trackClick. The reply comes back through
 * handleResponse to the ad manager.
 */
package com.zenretec.ads.implementation.network;

import android.content.Context;

import com.zenretec.ads.implementation.PAAdManager;
import com.zenretec.ads.implementation.banner.PAAdBannerCommonData;
import com.zenretec.ads.utilities.PAAdProperties;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends one click event to the track endpoint and passes the server reply on to the ad manager.
 * A primary click is the tap on the banner.
 */
public class PATrackClickRequest extends PAServerRequest 
{
	private final String kPAAdParamValueClick = "click"; /* Url request value of click */
	private final String kPAAdParamPrimaryClick = "primary_click"; /* Url key of the primary flag */
	private final String kPAAdParamTimestamp = "timestamp"; /* Url key of the timestamp */
	
	private PAAdBannerCommonData commonData;
	private boolean isPrimaryClick;
	
	public PATrackClickRequest(Context context, PAAdManager pAAdManager, PAAdServerAPIManager pAAdServerAPIManager, String baseUrl, PAAdBannerCommonData commonData, boolean isPrimaryClick)
	{
		super(context, pAAdManager, pAAdServerAPIManager, baseUrl);
		this.commonData = commonData;
		this.isPrimaryClick = isPrimaryClick;
	}
	
	@Override
	public void startAsyncTask()
	{
		super.startAsyncTask();
		// The task is created before the parameters are filled in, and its constructor already
		// registers it as this request's task.
		TrackClickTask trackClickTask = new TrackClickTask(this);
		
		JSONObject paramsJson = fetchCommonParameters();
		
		// Seconds since the epoch, as for impressions
		long unixtime = System.currentTimeMillis() / 1000L;
		
		try
		{
			// Without banner data the event carries only the common parameters, the type, the
			// primary flag and the timestamp.
			if(commonData != null)
			{
				paramsJson.put("ad_network", commonData.networkId);
				if(commonData.requestId != null)
					paramsJson.put("request_id", commonData.requestId);
				
				if(commonData.category != null)
					paramsJson.put("category", commonData.category);
			}
			
			paramsJson.put("type", kPAAdParamValueClick);
			// The flag is sent as the string 1 or 0, not as a JSON boolean.
			paramsJson.put(kPAAdParamPrimaryClick, isPrimaryClick ? "1" : "0");
			paramsJson.put(kPAAdParamTimestamp, String.valueOf(unixtime));
		}
		catch(JSONException e)
		{
			// A failing put is only printed, and the task still runs with the keys that were added
			// before it.
			e.printStackTrace();
		}
		trackClickTask.execute(paramsJson);
	}
	
	@Override
	public void handleResponse(PAAdResponse response)
	{
		super.handleResponse(response);
		
		// When the reference yields null, the reply is dropped after the base handling.
		PAAdManager pAAdManager = pAAdManagerReference.get();
		if(pAAdManager != null)
		{
			pAAdManager.handleTrackClickResponse(response);
		}
	}
	
	protected PAAdResponse trackClick(JSONObject data)
	{
		String urlName = baseUrl + PAAdProperties.PA_AdServer_TrackURL;
		// Called from TrackClickTask.doInBackground, so this HTTP call stays off the main thread.
		return httpFunction(urlName, data, PAAdServerAPIManager.kPAAdTrackClickTask, 60000, "GET");
	}
}
