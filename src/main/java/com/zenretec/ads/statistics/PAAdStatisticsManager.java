package com.zenretec.ads.statistics;

import android.util.Log;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Process-wide holder of click and impression counts, debug text views and per-banner request
 * info.
 */
public class PAAdStatisticsManager 
{
	private static PAAdStatisticsManager singletonStatisticsManager 
		= null;
	
	private int clickSuccesses; /* tracking the number of successes of a click */
	private int clickFailures; /* tracks the number of failures for a click */
	private int impressionSuccesses; /* tracking the number of successes of an impression */
	private int impressionFailures; /* tracks the number of failures of an impression */ 
	
	/* State info */
	public TextView cacheSize; /* Cache info */
	public TextView pageState; /* Landing page info */
	public TextView landingTemplateState; /* Template load state */
	public TextView adDisplayState; /* Ad display state */
	
	private ArrayList<PABannerRequestInfo> requests; /* Array list of request info */
	
	/**
	 * Private constructor for singleton
	 */
	private PAAdStatisticsManager()
	{
		init();
	}
	
	/**
	 * Initializing the data of PAAdStatisticsManager
	 */
	private void init()
	{
		clickSuccesses = 0;
		clickFailures = 0;
		impressionSuccesses = 0;
		impressionFailures = 0;
		
		cacheSize = null;
		pageState = null;
		landingTemplateState = null;
		adDisplayState = null;
		
		requests = new ArrayList<PABannerRequestInfo>();
	}
	
	/**
	 * Retrieving the instance of PAAdStatisticManager
	 * @return Singleton instance of PAAdStatisticManager
	 */
	public static PAAdStatisticsManager getSingletonStatisticsManager()
	{
		// Created on first call; after destroySingleton the next call builds a fresh instance with
		// zeroed counters.
		if(singletonStatisticsManager == null)
			singletonStatisticsManager = new PAAdStatisticsManager();
		
		return singletonStatisticsManager;
	}
	
	/**
	 * Getting the list of requests
	 * @return List of requests
	 */
	public ArrayList<PABannerRequestInfo> getRequests()
	{
		// Shallow copy: callers can reorder or clear their list without touching this one, but the
		// entries themselves are shared. After stopStatisticsModule the copy is empty.
		return requests == null ? new ArrayList<PABannerRequestInfo>() : new ArrayList<PABannerRequestInfo>(requests);
	}
	
	/**
	 * Retrieving the number of clicked succeeded
	 * @return the int represents the number of click succeeded
	 */
	public int getClickSuccesses()
	{
		return clickSuccesses;
	}

	/**
	 * Retrieving the number of clicked failures
	 * @return The int represents the number of times the click failed
	 */
	public int getClickFailures()
	{
		return clickFailures;
	}
	
	/**
	 * Retrieving the number of impression succeeded
	 * @return the int represents the number of impression succeeded
	 */
	public int getImpressionSuccesses()
	{
		return impressionSuccesses;
	}
	
	/**
	 * Retrieving the number of impression failures
	 * @return the int represents the failures of the impressions request
	 */
	public int getImpressionFailures()
	{
		return impressionFailures;
	}
	
	/**
	 * Setting the text in the cache size
	 * @param text The string
	 * @param color The color
	 */
	public void setTextInCacheSize(String text, int color)
	{
		// The views are attached from outside; until then, updates are dropped and only a log line
		// is written.
		if(cacheSize != null)
		{
			cacheSize.setText(text);
			cacheSize.setTextColor(color);
		}
		else
		{
			Log.d("PA","Cache size text view is null");
		}
	}
	
	/**
	 * Setting the text in the landing page state
	 * @param text The string
	 * @param color The color the current text
	 */
	public void setTextInPageState(String text, int color)
	{
		if(pageState != null)
		{
			pageState.setText(text);
			pageState.setTextColor(color);
		}
		else
		{
			Log.d("PA","landing page state text view is null");
		}
	}	
	
	/**
	 * Setting the text in the landing template
	 * @param text The string
	 * @param color The color of the state
	 */
	public void setTextInLandingTemplateState(String text, int color)
	{
		if(landingTemplateState != null)
		{
			landingTemplateState.setText(text);
			landingTemplateState.setTextColor(color);
		}
		else
		{
			Log.d("PA","Landing template state text view is null");
		}
	}
	
	/**
	 * Setting the text in the ad display state
	 * @param text The text 
	 * @param color The color of the text
	 */
	public void setTextInAdDisplayState(String text, int color)
	{
		if(adDisplayState != null)
		{
			adDisplayState.setText(text);
			adDisplayState.setTextColor(color);
		}
		else
		{
			Log.d("PA","Ad display state text view is null");
		}
	}
	
	/**
	 * Creating a banner info
	 */
	public void createBannerRequestInfo()
	{
		PABannerRequestInfo requestInfo = 
				new PABannerRequestInfo();
		
		// After stopStatisticsModule the list is null, so new request info is logged and never
		// stored.
		if(requests != null)
			requests.add(requestInfo);
		else
			Log.d("PA","Request info array is null");
	}
	
	/**
	 * Getting the request information with the order id 
	 * relative to the first added one
	 * @param idRequest The order id needed to retrieve the bannerRequestInfo
	 * @return the PABannerRequestInfo relative to the order id
	 */
	public PABannerRequestInfo getBannerRequestInfo(int idRequest)
	{
		// Index 0 is the first info created; a negative index, an out-of-range index or an empty
		// list gives null.
		if(requests == null || requests.size() <=0 || 
		   idRequest < 0)
		{
			Log.d("PA","Requests array is not populated yet");
			return null;
		}
		
		if(idRequest >= requests.size())
			return null;
		
		return requests.get(idRequest);
	}
	
	/**
	 * Retrieving the latest banner request info
	 * @return The banner request info
	 */
	public PABannerRequestInfo getLatestBannerRequestInfo()
	{
		if(requests == null)
		{
			Log.d("PA","Request info array is null");
			return null;
		}
		
		int lastId = requests.size() - 1;
		
		// An empty list gives null.
		if(lastId < 0)
			return null;
		
		return requests.get(lastId);
	}
	
	/**
	 * Adding a click success
	 */
	public void addClickSuccess()
	{
		// Counters start at zero and only grow until stopStatisticsModule resets them.
		clickSuccesses++;
	}
	
	/**
	 * Adding a click failed
	 */
	public void addClickFailed()
	{
		clickFailures++;
	}
	
	/**
	 * Adding an impression success
	 */
	public void addImpressionSuccess()
	{
		impressionSuccesses++;
	}
	
	/**
	 * Adding an impression failed
	 */
	public void addImpressionFailed()
	{
		impressionFailures++;
	}
	
	/**
	 * Emptying all the data
	 */
	public synchronized void stopStatisticsModule()
	{
		// Resets counters and detaches views but keeps this instance as the singleton;
		// destroySingleton is what drops it.
		clickSuccesses = 0;
		clickFailures = 0;
		impressionSuccesses = 0;
		impressionFailures = 0;
		
		adDisplayState = null;
		landingTemplateState = null;
		cacheSize = null;
		pageState = null;
		
		if(requests != null)
		{
			requests.clear();
			requests = null;
		}
	}
	
	public static synchronized void destroySingleton()
	{
		singletonStatisticsManager = null;
	}
}
