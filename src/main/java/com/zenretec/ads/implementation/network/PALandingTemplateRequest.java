/*
 * The request carries the common parameters with four banner fields added, and is sent as a GET
 * with a one-minute timeout. The commonData given at construction goes back with the answer, so a
 * newer ad can't change which banner the answer belongs to.
 */
package com.zenretec.ads.implementation.network;

import android.content.Context;

import com.zenretec.ads.implementation.PAAdManager;
import com.zenretec.ads.implementation.banner.PAAdBannerCommonData;
import com.zenretec.ads.utilities.PAAdProperties;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks /api/landing for the landing template of the banner's network and version, and hands the
 * answer with the banner data to the ad manager.
 */
public class PALandingTemplateRequest extends PAServerRequest 
{
	private PAAdBannerCommonData commonData;
	
	public PALandingTemplateRequest(Context context, PAAdManager pAAdManager, PAAdServerAPIManager pAAdServerAPIManager, String baseUrl, PAAdBannerCommonData commonData)
	{
		super(context, pAAdManager, pAAdServerAPIManager, baseUrl);
		this.commonData = commonData;
	}
	
	@Override
	public void startAsyncTask()
	{
		super.startAsyncTask();
		LandingTemplateTask landingTemplateTask = new LandingTemplateTask(this);
		
		JSONObject jsonParam = fetchCommonParameters();
		try
		{
			// Put after the common parameters, so these four replace any targeting key of the same
			// name. A null id or type leaves its key out.
			jsonParam.put("request_id", commonData.requestId);
			jsonParam.put("network_id", commonData.networkId);
			jsonParam.put("ad_network_type", commonData.adNetworkType);
			jsonParam.put("landing_version", commonData.landingVersion);
		}
		catch(JSONException e)
		{
			// A failed put stops the rest, and the request is sent with whatever was added.
			e.printStackTrace();
		}
		landingTemplateTask.execute(jsonParam);
	}
	
	@Override
	public void handleResponse(PAAdResponse response)
	{
		super.handleResponse(response);
		
		PAAdManager pAAdManager = pAAdManagerReference.get();
		if(pAAdManager != null)
		{
			pAAdManager.handleLandingTemplateResponse(response, commonData);
		}
	}
	
	protected PAAdResponse getLandingTemplate(JSONObject jsonParam)
	{
		String fullURL = baseUrl + PAAdProperties.PA_AdServer_LandingURL;
		return httpFunction(fullURL, jsonParam, PAAdServerAPIManager.kPAAdLandingTemplateTask, 60000, "GET");
	}
}
