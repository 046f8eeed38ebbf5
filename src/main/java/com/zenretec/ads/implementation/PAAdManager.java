/*
 * Drives the ad cycle for one banner view. requestAd sends the init request once and after that
 * only ad requests. Each server answer comes back through a handle method that starts the next
 * step: init leads to the ad request, the ad request to the image, and the image to the impression
 * call and the listener. A tap records the click, fetches the landing template when the ad needs
 * one and opens PAAdBrowserActivity, whose callbacks end by sending the cycle statistics.
 * commonData and requestInfo are shared by all these steps and describe the latest ad and its
 * timings.
 */
package com.zenretec.ads.implementation;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.zenretec.ads.PAAdListener;
import com.zenretec.ads.PATargetingParamsListener;
import com.zenretec.ads.implementation.banner.PAAdBannerCommonData;
import com.zenretec.ads.implementation.browser.PAAdBrowserActivity;
import com.zenretec.ads.implementation.browser.PAAdSingletonWebview;
import com.zenretec.ads.implementation.cache.PABannerCache;
import com.zenretec.ads.implementation.landing.PALandingTemplateManager;
import com.zenretec.ads.implementation.location.LocationUpdateRunnable;
import com.zenretec.ads.implementation.location.PAAdLocationInfo;
import com.zenretec.ads.implementation.network.PAAdJsonResponse;
import com.zenretec.ads.implementation.network.PAAdResponse;
import com.zenretec.ads.implementation.network.PAAdResponseError;
import com.zenretec.ads.implementation.network.PAAdServerAPIManager;
import com.zenretec.ads.statistics.PAAdStatisticsManager;
import com.zenretec.ads.statistics.PABannerRequestInfo;
import com.zenretec.ads.utilities.PAUtil;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

/**
 * Runs the banner of one PALayout: init, ad request, banner image, impression, and on a tap
 * the click, the landing template and the ad browser. Server answers come back through the
 * handle... methods on the main thread.
 */
public class PAAdManager implements View.OnClickListener
{
	/**
	 * The server address is read from this app-private properties file. Without it the API
	 * manager keeps its default address.
	 */
	private final String kPAAdSettingsFileName = "ZenreTecAds.properties";
	/**
	 * Key of the server address within that properties file.
	 */
	private final String kPAAdSettingServerUrl = "server_url";
	
	/**
	 * The host activity reads this request code in onActivityResult.
	 */
	private final int kPAAdBrowserRequestCode = 100;
	
	private Activity activity; /* Host activity */
	private ImageView bannerView; /* Image view of the PALayout */
	private String appId; /* App id sent with every request */
	
	private PAAdListener pAAdListener; /* Host callbacks, can be null */
	private PATargetingParamsListener pATargetingParamsListener; /* Targeting source, can be null */
	
	/**
	 * Sends every request; each request is built with this manager and hands its answer back to
	 * one of the handle methods.
	 */
	private PAAdServerAPIManager pAAdServerAPIManager;
	private PABannerCache bannerCache; /* Index 0 holds the current ad */
	private PALandingTemplateManager landingTemplateManager;
	private PAAdStatisticsManager pAAdStatisticsManager;
	private LocationUpdateRunnable locationUpdateRunnable; /* Null while location is not used */
	private PAAdLocationInfo locationInfo; /* Location from the init answer */
	
	private boolean initialized; /* True once an init request succeeded */
	private PAAdBannerCommonData commonData; /* Data of the current ad */
	private PABannerRequestInfo requestInfo; /* Timings of the latest banner request */
	
	public PAAdManager(Activity activity, ImageView bannerView, String appId)
	{
		this.activity = activity;
		this.bannerView = bannerView;
		this.appId = appId;
		
		pAAdServerAPIManager = new PAAdServerAPIManager(activity, this);
		pAAdServerAPIManager.setBaseUrl(PAUtil.getProperty(activity, kPAAdSettingsFileName, kPAAdSettingServerUrl));
		Log.d("PA", "Ad server : " + pAAdServerAPIManager.getBaseUrl());
		
		// One ad beyond the current one, so a new ad can be added before the old one is dropped.
		bannerCache = new PABannerCache(1);
		landingTemplateManager = new PALandingTemplateManager(activity, this);
		pAAdStatisticsManager = PAAdStatisticsManager.getSingletonStatisticsManager();
		initialized = false;
	}
	
	public void setPAAdListener(PAAdListener pAAdListener)
	{
		this.pAAdListener = pAAdListener;
	}
	
	public void setPATargetingListener(PATargetingParamsListener pATargetingParamsListener)
	{
		this.pATargetingParamsListener = pATargetingParamsListener;
	}
	
	public void requestAd(boolean useLocation)
	{
		// Location updates start only once. Later calls reuse the runnable, and passing false does
		// not stop updates already running; only stopAdService does.
		if(useLocation && locationUpdateRunnable == null)
		{
			locationUpdateRunnable = new LocationUpdateRunnable(activity);
			activity.runOnUiThread(locationUpdateRunnable);
		}
		
		// The first call, and any call made before an init answer succeeds, only sends the init
		// request; its handler then starts the ad request.
		if(initialized)
		{
			startAdRequest();
		}
		else
		{
			pAAdServerAPIManager.asyncInitRequest();
		}
	}
	
	public void stopAdService()
	{
		pAAdServerAPIManager.abortRequest();
		if(locationUpdateRunnable != null)
		{
			locationUpdateRunnable.stopUpdating();
			// Cleared so the next requestAd(true) starts fresh updates.
			locationUpdateRunnable = null;
		}
	}
	
	/**
	 * Each banner request gets its own request info, timed from here until its image shows.
	 */
	private void startAdRequest()
	{
		// Created first and then fetched as the latest, so requestInfo is the one just made.
		pAAdStatisticsManager.createBannerRequestInfo();
		requestInfo = pAAdStatisticsManager.getLatestBannerRequestInfo();
		requestInfo.startBannerRequest();
		pAAdServerAPIManager.asyncRequestAd();
	}
	
	private void requestFailed(PAAdResponse response)
	{
		// Image failures pass null here, so for them only the plain message is logged.
		if(response instanceof PAAdResponseError)
		{
			PAAdResponseError error = (PAAdResponseError)response;
			Log.d("PA", "Request failed : " + error.errorName + " " + error.errorCode + " " + error.errorMessage);
		}
		else
		{
			Log.d("PA", "Request failed");
		}
		// The listener hears of every failure, whether of the init, the ad request or the image.
		if(pAAdListener != null)
		{
			pAAdListener.pA_RequestAdFail();
		}
	}
	
	//Used by the server requests for their common parameters
	public String getAppId()
	{
		return appId;
	}
	
	/**
	 * The device location, or null when location is not used or unknown.
	 */
	public Location getLocation()
	{
		Location location = null;
		if(locationUpdateRunnable != null)
		{
			location = locationUpdateRunnable.getLocation();
		}
		return location;
	}
	
	public PAAdLocationInfo getLocationInfo()
	{
		return locationInfo;
	}
	
	public JSONObject getTargetingParams()
	{
		JSONObject targetingParams = null;
		if(pATargetingParamsListener != null)
		{
			// Asked on every call, so the listener can return different targeting for each
			// request.
			targetingParams = pATargetingParamsListener.targetingParams();
		}
		return targetingParams;
	}
	
	/**
	 * The full answer of the current ad, substituted into its landing template.
	 */
	public String getResponseData()
	{
		return bannerCache.getAdFromCache().getJsonValue().toString();
	}
	
	//Server response handlers
	public void handleInitRequestResponse(PAAdResponse response)
	{
		if(response instanceof PAAdJsonResponse)
		{
			// Set before the ad request starts, so later requestAd calls go straight to
			// startAdRequest.
			initialized = true;
			JSONObject location = ((PAAdJsonResponse)response).getJsonValue().optJSONObject("location");
			// An answer without a location object keeps the earlier locationInfo, which starts as
			// null.
			if(location != null)
			{
				locationInfo = new PAAdLocationInfo(location);
			}
			startAdRequest();
		}
		else
		{
			requestFailed(response);
		}
	}
	
	/**
	 * A new ad becomes the current one in the cache, and its image is fetched.
	 */
	public void handleAdRequestResponse(PAAdResponse response)
	{
		if(response instanceof PAAdJsonResponse)
		{
			PAAdJsonResponse adResponse = (PAAdJsonResponse)response;
			bannerCache.addNewBannerToCache(adResponse);
			// Index 0 still holds the ad shown before, so drop it.
			if(bannerCache.getAdFromCache() != adResponse)
			{
				bannerCache.rollOverCache();
			}
			// commonData switches to the new ad now, before its image arrives. The tap, impression
			// and statistics calls send this data.
			commonData = new PAAdBannerCommonData(adResponse.getJsonValue());
			pAAdServerAPIManager.asyncGetImage(adResponse.getJsonValue().optString("image_url"));
		}
		else
		{
			requestFailed(response);
		}
	}
	
	/**
	 * A null bitmap means the image could not be fetched or decoded.
	 */
	public void handleGetImageResponse(Bitmap bitmap)
	{
		if(bitmap != null)
		{
			// The click listener is set only once an image shows, so the banner does nothing on a
			// tap until the first ad is displayed.
			bannerView.setImageBitmap(bitmap);
			bannerView.setOnClickListener(this);
			// Ends the timing begun in startAdRequest.
			requestInfo.stopBannerRequest();
			pAAdServerAPIManager.asyncTrackImpression(commonData);
			if(pAAdListener != null)
			{
				pAAdListener.pA_RequestAdSuccess();
			}
		}
		else
		{
			requestFailed(null);
		}
	}
	
	public void handleTrackImpressionResponse(PAAdResponse response)
	{
		// Any answer other than null or an error counts as a tracked impression.
		if(response == null || response instanceof PAAdResponseError)
		{
			pAAdStatisticsManager.addImpressionFailed();
		}
		else
		{
			pAAdStatisticsManager.addImpressionSuccess();
		}
	}
	
	public void handleTrackClickResponse(PAAdResponse response)
	{
		if(response == null || response instanceof PAAdResponseError)
		{
			pAAdStatisticsManager.addClickFailed();
		}
		else
		{
			pAAdStatisticsManager.addClickSuccess();
		}
	}
	
	/**
	 * The browser opens even when the template could not be stored; it then shows what it has.
	 */
	public void handleLandingTemplateResponse(PAAdResponse response, PAAdBannerCommonData commonData)
	{
		if(response instanceof PAAdJsonResponse)
		{
			// Uses the commonData the template request carried, which is the data from the tap,
			// together with the ad at cache index 0.
			landingTemplateManager.createLandingPageTemplate(response, bannerCache.getAdFromCache(), commonData);
		}
		openAdBrowser();
	}
	
	public void handleAdCycleStatisticsResponse(PAAdResponse response)
	{
		// Logs true only for a non-null answer that is not an error; nothing else is recorded.
		Log.d("PA", "Ad cycle statistics sent : " + (response != null && !(response instanceof PAAdResponseError)));
	}
	
	//Banner tap
	@Override
	public void onClick(View view)
	{
		// Page timing starts before the click is tracked, so it includes the template fetch when
		// there is one.
		requestInfo.startPage();
		pAAdServerAPIManager.asyncTrackClick(commonData, true);
		if(pAAdListener != null)
		{
			pAAdListener.pA_WillLeaveActivity(true);
		}
		// When a template is needed, the browser opens only after its answer arrives, from
		// handleLandingTemplateResponse.
		if(landingTemplateManager.needsLandingInfo(commonData))
		{
			pAAdServerAPIManager.asyncGetLandingTemplate(commonData);
		}
		else
		{
			openAdBrowser();
		}
	}
	
	private void openAdBrowser()
	{
		// Set before the activity starts, because the activity's onCreate reads this reference. A
		// later openAdBrowser from another manager replaces it.
		PAAdBrowserActivity.pAAdManagerReference = new WeakReference<PAAdManager>(this);
		activity.startActivityForResult(new Intent(activity, PAAdBrowserActivity.class), kPAAdBrowserRequestCode);
	}
	
	//Ad browser callbacks
	public boolean loadLandingPage(PAAdSingletonWebview webview)
	{
		// Combines the template stored for the current ad's network with the current ad's full
		// answer. The browser activity does not use the returned flag.
		return webview.loadLandingPageTemplate(landingTemplateManager.getLandingInfo(commonData), getResponseData());
	}
	
	public void handleLandingPageLoaded()
	{
		requestInfo.stopPageLoad();
	}
	
	public void handleAdBrowserDismissed()
	{
		// The page close time is recorded before the statistics are sent, so they carry the
		// complete cycle.
		requestInfo.stopPageClose();
		if(pAAdListener != null)
		{
			pAAdListener.pA_WillDismissAdBrowser();
		}
		pAAdServerAPIManager.asyncSendAdCycleStatistics(commonData, requestInfo);
	}
}
