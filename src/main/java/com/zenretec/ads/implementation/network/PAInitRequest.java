/*
 * Sends the start-up request to the init endpoint with the shared parameters and a fixed publisher
 * value, then hands the reply to the ad manager's handleInitRequestResponse. Unlike the ad
 * request, it adds no request_id.
 */
package com.zenretec.ads.implementation.network;

import android.content.Context;
import android.util.Log;

import com.zenretec.ads.implementation.PAAdManager;
import com.zenretec.ads.utilities.PAAdProperties;

import org.json.JSONException;
import org.json.JSONObject;

public class PAInitRequest extends PAServerRequest
{
	public PAInitRequest(Context context, PAAdManager pAAdManager, PAAdServerAPIManager pAAdServerAPIManager, String baseUrl)
	{
		super(context, pAAdManager, pAAdServerAPIManager, baseUrl);
	}
	
	@Override
	public void startAsyncTask()
	{
		//Call the super start function
		super.startAsyncTask();
		
		InitRequestTask initRequestTask = new InitRequestTask(this);

		//Fetch common parameter
		JSONObject jsonParam = fetchCommonParameters();

		try
		{
			//Add the parameter params
			jsonParam.put("publisher", "samplepublisher");
		}
		catch(JSONException e)
		{
			e.printStackTrace();
		}
		
		initRequestTask.execute(jsonParam);
	}
	
	//PAServerRequestCallbacks
	@Override
	public void handleResponse(PAAdResponse response)
	{
		//Call the super response handler
		super.handleResponse(response);

		PAAdServerAPIManager pAAdServerAPIManager = null;
		// The ad manager is told only while the server API manager is still reachable. If that
		// weak reference has been cleared, the reply is logged and dropped even when the ad
		// manager is still alive.
		if(pAAdServerAPIManagerReference != null)
		{
			pAAdServerAPIManager = pAAdServerAPIManagerReference.get();
		}
		if(pAAdServerAPIManager != null)
		{
			PAAdManager pAAdManager = null;
			if(pAAdManagerReference != null)
			{
				pAAdManager = pAAdManagerReference.get();
			}
			if(pAAdManager != null)
			{
				pAAdManager.handleInitRequestResponse(response);
			}
		}
		else
		{
			Log.d("PA", "Server manager is null");
		}
	}
	
	protected PAAdResponse initRequest(JSONObject jsonParam)
	{
		String fullURL = baseUrl + PAAdProperties.PA_AdServer_InitURL;
		int taskType = PAAdServerAPIManager.kPAAdInitRequestTask;
		// This timeout is far shorter than the 60000 used for ad and statistics requests.
		int timeout = 3000;
		String httpType = "GET";
		
		return httpFunction(fullURL, jsonParam, taskType, timeout, httpType);
	}
}
