/*
 * Sends one ad cycle's timing figures to the stats endpoint and passes the server's answer on to
 * the ad manager. startAsyncTask merges the shared parameters with three durations, a derived
 * fully-loaded flag and the banner's request_id, then runs an AdCycleStatisticsTask.
 * sendAdCycleStatisticsData makes the GET tagged kPAAdCycleStatisticsTask, which PAAdResponse
 * turns into a bare success object on status 200.
 */
package com.zenretec.ads.implementation.network;

import android.content.Context;

import com.zenretec.ads.implementation.PAAdManager;
import com.zenretec.ads.implementation.banner.PAAdBannerCommonData;
import com.zenretec.ads.statistics.PABannerRequestInfo;
import com.zenretec.ads.utilities.PAAdProperties;

import org.json.JSONException;
import org.json.JSONObject;

public class PAAdCycleStatisticsRequest extends PAServerRequest
{
	private PAAdBannerCommonData commonData;
	private PABannerRequestInfo requestInfo;
	
	private final String kPAAdCycleParamBannerLoaded = "banner_loaded";
	private final String kPAAdCycleParamPageLoaded = "page_loaded";
	private final String kPAAdCycleParamPageFullyLoaded = "page_loaded_fully";
	private final String kPAAdCycleParamPageClosed = "page_closed";
	
	public PAAdCycleStatisticsRequest(Context context, PAAdManager pAAdManager, PAAdServerAPIManager pAAdServerAPIManager, String baseUrl, PAAdBannerCommonData commonData, PABannerRequestInfo requestInfo) 
	{
		super(context, pAAdManager, pAAdServerAPIManager, baseUrl);
		this.commonData = commonData;
		this.requestInfo = requestInfo;
	}
	
	@Override
	public void startAsyncTask()
	{
		//Call the super start function
		super.startAsyncTask();
		
		AdCycleStatisticsTask pAAdCycleStatisticsTask = new AdCycleStatisticsTask(this);
		
		//Fetch common parameter
		JSONObject jsonParam = fetchCommonParameters();
		
		// -1 marks a duration as unknown, and all three stay -1 when no requestInfo was given.
		double bannerLoadedValue = -1;
		double pageLoadedValue = -1;
		double pageClosedValue = -1;
		if(requestInfo != null)
		{
			bannerLoadedValue = requestInfo.getBannerRequestDuration();
			pageLoadedValue = requestInfo.getPageLoadDuration();
			pageClosedValue = requestInfo.getPageCloseDuration();
		}
		String pageFullyLoadedValue = "0";
		// The flag is "1" only when both durations are known and the close value is larger. For
		// example, load 2.5 and close 8.0 give "1", while close 1.0 or any -1 gives "0".
		if(pageLoadedValue == -1 || pageClosedValue == -1)
		{
			//Fully Loaded value was unknown 0
		}
		else if(pageClosedValue > pageLoadedValue)
		{
			//Fully Loaded value was 1
			pageFullyLoadedValue = "1";
		}
		else
		{
			//Fully Loaded value was 0
		}
		
		// Durations are sent as the text of a double, so -1 goes out as "-1.0". If a put throws,
		// the keys after it are skipped but the request is still sent.
		try
		{
			//Add the parameter params
			jsonParam.put(kPAAdCycleParamBannerLoaded, bannerLoadedValue + "");
			jsonParam.put(kPAAdCycleParamPageLoaded, pageLoadedValue + "");
			jsonParam.put(kPAAdCycleParamPageFullyLoaded, pageFullyLoadedValue + "");
			jsonParam.put(kPAAdCycleParamPageClosed, pageClosedValue + "");
			
			// request_id is added only when banner data is present, which links these figures to
			// that banner's ad request.
			if(commonData != null)
			{
				jsonParam.put("request_id", commonData.requestId);
			}
		}
		catch(JSONException e)
		{
			e.printStackTrace();
		}
		
		pAAdCycleStatisticsTask.execute(jsonParam);
	}
	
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
		// The manager is held weakly, so once it has been collected the response is dropped.
		if(pAAdManager != null)
		{
			pAAdManager.handleAdCycleStatisticsResponse(response);
		}
	}
	
	protected PAAdResponse sendAdCycleStatisticsData(JSONObject jsonParam)
	{
		String fullURL = baseUrl + PAAdProperties.PA_AdServer_StatsURL;
		int taskType = PAAdServerAPIManager.kPAAdCycleStatisticsTask;
		// This is the same 60000 timeout as the ad request, twenty times the init request's 3000.
		int timeout = 60000;
		String httpType = "GET";
		
		return httpFunction(fullURL, jsonParam, taskType, timeout, httpType);
	}
}
