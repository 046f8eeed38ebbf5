/*
 * Asks the ad server for an ad and passes the result to the ad manager. startAsyncTask adds a
 * request_id and a publisher to the shared parameters and hands them to a RequestAdTask. requestAd
 * makes the GET tagged kPAAdRequestTask, for which PAAdResponse turns a 204 reply into a no-ads
 * error.
 */
package com.zenretec.ads.implementation.network;

import android.content.Context;
import android.util.Log;

import com.zenretec.ads.implementation.PAAdManager;
import com.zenretec.ads.utilities.PAAdProperties;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class PAAdRequest extends PAServerRequest
{
	public PAAdRequest(Context context, PAAdManager pAAdManager, PAAdServerAPIManager pAAdServerAPIManager, String baseUrl) 
	{
		super(context, pAAdManager, pAAdServerAPIManager, baseUrl);
	}
	
	@Override
	public void startAsyncTask()
	{
		//Call the super start function
		super.startAsyncTask();
		
		RequestAdTask pAAdRequestTask = new RequestAdTask(this);
		
		//Fetch common parameter
		JSONObject jsonParam = fetchCommonParameters();
		
		// A new random UUID is made on each start, so each ad request carries its own request_id.
		String requestId = UUID.randomUUID().toString();
		
		try
		{
			//Add the parameter params
			jsonParam.put("request_id", requestId);
			jsonParam.put("publisher", "samplepublisher");
		}
		catch(JSONException e)
		{
			e.printStackTrace();
		}

		pAAdRequestTask.execute(jsonParam);
	}
	
	//PAServerRequestCallbacks
	@Override
	public void handleResponse(PAAdResponse response)
	{
		//Call the super response handler
		super.handleResponse(response);
		
		PAAdManager pAAdManager = null;
		if(pAAdManagerReference != null)
		{
			pAAdManager = pAAdManagerReference.get();
		}
		// If the weakly held manager is gone, the response is only logged and never delivered.
		if(pAAdManager != null)
		{
			pAAdManager.handleAdRequestResponse(response);
		}
		else
		{
			Log.d("PA", "Server manager is null");
		}
	}
	
	protected PAAdResponse requestAd(JSONObject jsonParam)
	{
		String fullURL = baseUrl + PAAdProperties.PA_AdServer_GetAdURL;
		int taskType = PAAdServerAPIManager.kPAAdRequestTask;
		int timeout = 60000;
		String httpType = "GET";
		
		return httpFunction(fullURL, jsonParam, taskType, timeout, httpType);
	}
}
