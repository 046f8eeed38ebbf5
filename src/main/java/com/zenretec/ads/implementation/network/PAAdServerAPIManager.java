package com.zenretec.ads.implementation.network;

import android.content.Context;

import com.zenretec.ads.implementation.PAAdManager;
import com.zenretec.ads.implementation.banner.PAAdBannerCommonData;
import com.zenretec.ads.statistics.PABannerRequestInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Creates and starts server requests. Each one is kept in connectionArray so abortRequest can
 * cancel all of them.
 */
public class PAAdServerAPIManager 
{
	/**
	 * PAAdResponse uses these as switch case labels, so they must stay distinct compile-time
	 * constants.
	 */
	public static final int kPAAdInitRequestTask = 1;
	public static final int kPAAdRequestTask = 2;
	public static final int kPAAdTrackImpressionTask = 3;
	public static final int kPAAdTrackClickTask = 4;
	public static final int kPAAdLandingTemplateTask = 5;
	public static final int kPAAdCycleStatisticsTask = 6;
	
	private Context context = null;
	/**
	 * Held weakly, so this manager does not keep the ad manager reachable. Every async method does
	 * nothing once it has been collected.
	 */
	private WeakReference<PAAdManager> pAAdManagerReference;
	
	private String baseUrl;
	
	public ArrayList<PAServerRequest> connectionArray;
	
	public PAAdServerAPIManager(Context context, PAAdManager pAAdManager)
	{
		this.context = context;
		pAAdManagerReference = new WeakReference<PAAdManager>(pAAdManager);
		connectionArray = new ArrayList<PAServerRequest>();
		setBaseUrl(null);
	}
	
	public void setBaseUrl(String baseUrl)
	{
		// Null selects the default server URL. Requests receive the URL when they are created.
		if(baseUrl == null)
		{
			this.baseUrl = "https://ads.adserver.example";
		}
		else
		{
			this.baseUrl = baseUrl;
		}
	}
	
	public String getBaseUrl()
	{
		return baseUrl;
	}
	
	//Abort all pending requests
	public synchronized void abortRequest()
	{
		if(connectionArray != null)
		{
			Iterator<PAServerRequest> iterator = connectionArray.iterator();
			while(iterator.hasNext())
			{
				PAServerRequest request = iterator.next();
				request.abortRequest();
			}
			connectionArray.clear();
			connectionArray = null;
		}
	}
	
	/**
	 * Every async method follows the same steps: skip if the ad manager is gone, recreate the list
	 * if needed, track the request, then start it.
	 */
	public void asyncInitRequest()
	{
		PAAdManager pAAdManager = null;
		if(pAAdManagerReference != null)
		{
			pAAdManager = pAAdManagerReference.get();
		}
		if(pAAdManager != null)
		{
			PAServerRequest request = new PAInitRequest(context, pAAdManager, this, baseUrl);
			
			//Add it to the connection array and start the task
			if(connectionArray == null)
			{
				// abortRequest sets the list to null, so it is recreated before adding.
				connectionArray = new ArrayList<PAServerRequest>();
			}
			// Added before starting, so a later abortRequest can reach it.
			connectionArray.add(request);
			request.startAsyncTask();
		}
	}

	public void asyncRequestAd()
	{
		PAAdManager pAAdManager = null;
		if(pAAdManagerReference != null)
		{
			pAAdManager = pAAdManagerReference.get();
		}
		if(pAAdManager != null)
		{
			PAServerRequest request = new PAAdRequest(context, pAAdManager, this, baseUrl);
				
			//Add it to the connection array and start the task
			if(connectionArray == null)
			{
				connectionArray = new ArrayList<PAServerRequest>();
			}
			connectionArray.add(request);
			request.startAsyncTask();
		}
	}
	
	public void asyncTrackImpression(PAAdBannerCommonData commonData)
	{
		//Keep the usual request based flow
		PAAdManager pAAdManager = null;
		if(pAAdManagerReference != null)
		{
			pAAdManager = pAAdManagerReference.get();
		}
		if(pAAdManager != null)
		{
			PAServerRequest request = new PATrackImpressionRequest(context, pAAdManager, this, baseUrl, commonData);
			
			//Add it to the connection array and start the task
			if(connectionArray == null)
			{
				connectionArray = new ArrayList<PAServerRequest>();
			}
			connectionArray.add(request);
			request.startAsyncTask();
		}
	}
	
	public void asyncTrackClick(PAAdBannerCommonData commonData, boolean isPrimaryClick)
	{
		//Keep the usual request based flow
		PAAdManager pAAdManager = null;
		if(pAAdManagerReference != null)
		{
			pAAdManager = pAAdManagerReference.get();
		}
		if(pAAdManager != null)
		{
			PAServerRequest request = new PATrackClickRequest(context, pAAdManager, this, baseUrl, commonData, isPrimaryClick);
		
			//Add it to the connection array and start the task
			if(connectionArray == null)
			{
				connectionArray = new ArrayList<PAServerRequest>();
			}
			connectionArray.add(request);
			request.startAsyncTask();
		}
	}
	
	public void asyncGetImage(String urlString)
	{
		//Keep the usual request based flow
		PAAdManager pAAdManager = null;
		if(pAAdManagerReference != null)
		{
			pAAdManager = pAAdManagerReference.get();
		}
		if(pAAdManager != null)
		{
			PAServerRequest request = new PAGetImageRequest(context, pAAdManager, this, baseUrl, urlString);
			
			//Add it to the connection array and start the task
			if(connectionArray == null)
			{
				connectionArray = new ArrayList<PAServerRequest>();
			}
			connectionArray.add(request);
			request.startAsyncTask();
		}
	}
	
	public void asyncGetLandingTemplate(PAAdBannerCommonData commonData)
	{
		//Keep the usual request based flow
		PAAdManager pAAdManager = null;
		if(pAAdManagerReference != null)
		{
			pAAdManager = pAAdManagerReference.get();
		}
		if(pAAdManager != null)
		{
			PAServerRequest request = new PALandingTemplateRequest(context, pAAdManager, this, baseUrl, commonData);
			
			//Add it to the connection array and start the task
			if(connectionArray == null)
			{
				connectionArray = new ArrayList<PAServerRequest>();
			}
			connectionArray.add(request);
			request.startAsyncTask();
		}
	}
	
	public void asyncSendAdCycleStatistics(PAAdBannerCommonData commonData,
			PABannerRequestInfo requestInfo) 
	{
		//Keep the usual request based flow
		PAAdManager pAAdManager = null;
		if(pAAdManagerReference != null)
		{
			pAAdManager = pAAdManagerReference.get();
		}
		if(pAAdManager != null)
		{
			PAServerRequest request = new PAAdCycleStatisticsRequest(context, pAAdManager, this, baseUrl, commonData, requestInfo);
			
			//Add it to the connection array and start the task
			if(connectionArray == null)
			{
				connectionArray = new ArrayList<PAServerRequest>();
			}
			connectionArray.add(request);
			request.startAsyncTask();
		}
	}
}
