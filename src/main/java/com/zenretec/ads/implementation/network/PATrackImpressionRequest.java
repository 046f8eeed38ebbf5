/*
 * Reports an ad impression to the ad server. startAsyncTask adds the banner's network, request and
 * category data, a type of "imp" and a timestamp to the common request parameters, then hands them
 * to a TrackImpressionTask. trackImpression sends a parameter object as a GET to the base URL plus
 * the events path. handleResponse passes the reply on to the ad manager if that manager can still
 * be reached.
 */
package com.zenretec.ads.implementation.network;

import android.content.Context;

import com.zenretec.ads.implementation.PAAdManager;
import com.zenretec.ads.implementation.banner.PAAdBannerCommonData;
import com.zenretec.ads.utilities.PAAdProperties;

import org.json.JSONException;
import org.json.JSONObject;

public class PATrackImpressionRequest extends PAServerRequest 
{	
	private final String kPAAdParamValueImpression; /* Url request value of impression */
	private final String kPAAdParamTimestamp; /* Url key of the timestamp */
	
	private PAAdBannerCommonData commonData;
	
	public PATrackImpressionRequest(Context currentContext, PAAdManager adManager,PAAdServerAPIManager serverManager,
			String serverUrl,PAAdBannerCommonData data) {
		super(currentContext, adManager,serverManager,serverUrl);
		
		kPAAdParamValueImpression = "imp";
		kPAAdParamTimestamp = "timestamp";
		
		commonData = data;
	}
	
	@Override
	public void startAsyncTask()
	{
		super.startAsyncTask();
		TrackImpressionTask trackImpressionTask = new TrackImpressionTask(this);
		
		JSONObject paramsJson = fetchCommonParameters();
		
		// Whole seconds since the epoch, sent as a string; for example 12,345 ms becomes 12.
		long unixtime = System.currentTimeMillis() / 1000L;
		
		try {
			
			/* Creating the parameters */
			if(commonData != null)
			{
				// networkId is always put when commonData exists; requestId and category keys are
				// left out entirely when null.
				paramsJson.put("ad_network",commonData.networkId);
				if(commonData.requestId != null)
					paramsJson.put("request_id",commonData.requestId);
				
				if(commonData.category != null)
					paramsJson.put("category",commonData.category);
			}
			
			paramsJson.put("type",kPAAdParamValueImpression);
			paramsJson.put(kPAAdParamTimestamp,String.valueOf(unixtime));
			
		} catch (JSONException e) {
			// A JSON error is only printed, so the task still runs with whatever keys were added
			// before the failure.
			e.printStackTrace();
		}        
		trackImpressionTask.execute(paramsJson);		
	}	
	
	@Override
	public void handleResponse(PAAdResponse response)
	{
		super.handleResponse(response);
		
		// Both the reference and the object it yields are checked, so a missing manager means the
		// response is dropped quietly.
		if(pAAdManagerReference != null)
		{
			PAAdManager adManager = pAAdManagerReference.get();
			if(adManager != null)
			{
				adManager.handleTrackImpressionResponse(response);
			}
		}
	}
	
	protected PAAdResponse trackImpression(JSONObject data)
	{
		String urlName = baseUrl+PAAdProperties.PA_AdServer_TrackURL;
		return httpFunction(urlName, data,PAAdServerAPIManager.kPAAdTrackImpressionTask,60000,"GET");
	}	 

}
