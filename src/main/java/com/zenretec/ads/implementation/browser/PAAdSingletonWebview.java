/*
 * Keeps one shared, initially hidden WebView that shows ad landing pages and reports load progress
 * to the statistics manager. getSingletonWebview builds the view on first use and afterwards only
 * replaces the weakly held Activity. destroySingletonWebview destroys the view and clears the
 * static field, so the next call builds a fresh one. loadLandingPageTemplate chooses how to load
 * from the landing info type. It also installs a client that logs page events, marks finished
 * pages whose URL lacks "about" as loaded, and blocks tel:, mailto: and market: links.
 */
package com.zenretec.ads.implementation.browser;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zenretec.ads.implementation.landing.PALandingInfo;
import com.zenretec.ads.statistics.PAAdStatisticsManager;

import java.lang.ref.WeakReference;

public class PAAdSingletonWebview extends WebView 
{
	//
	// Member variables
	//
	protected WeakReference<Activity> activityReference;
	
	/**
	 * Shared by every caller; it is set on the first getSingletonWebview call and cleared only by
	 * destroySingletonWebview.
	 */
	private static PAAdSingletonWebview singletonWebview = null;
	
	private PAAdStatisticsManager pAAdStatisticsManager;

	/**
	 * The context must be an Activity, because both paths cast it and any other Context throws
	 * ClassCastException. A reused view keeps the Context it was first built with for its
	 * superclass; only its weak Activity reference changes.
	 */
	public static PAAdSingletonWebview getSingletonWebview(Context context)
	{
		if(null == singletonWebview)
		{
			singletonWebview =  new PAAdSingletonWebview(context);
		}
		else
		{
			singletonWebview.updateContext((Activity)context);
		}
		
		return singletonWebview;
	}
	
	private PAAdSingletonWebview(Context context) 
	{
		super(context);
		updateContext((Activity)context);
		
		// The view starts hidden and sized to fill its parent; nothing here adds it to a layout or
		// makes it visible.
		this.setVisibility(View.INVISIBLE);
	    ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
	        ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
	    this.setLayoutParams(layoutParams); 

	    getSettings().setJavaScriptEnabled(true);
        // Overview mode with a wide viewport scales pages to the view width, and pinch zoom is
        // allowed while the on-screen zoom controls stay hidden.
        getSettings().setLoadWithOverviewMode(true);
        getSettings().setUseWideViewPort(true);
        getSettings().setSupportZoom(true);
        getSettings().setBuiltInZoomControls(false);
        setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        setScrollbarFadingEnabled(true);
        getSettings().setLoadsImagesAutomatically(true);
	    
        pAAdStatisticsManager = PAAdStatisticsManager.getSingletonStatisticsManager();
	}
	
	public void updateContext(Activity context)
	{
		// The reference is weak so the view does not keep an Activity alive, and it can yield null
		// once that Activity is collected.
		this.activityReference = new WeakReference<Activity>(context);
	}	

	/**
	 * Returns true once a load has been started, not when it finishes, and installs a fresh client
	 * on every call. landingInfo.type is compared with equals, so it must be non-null whenever
	 * landingInfo is present.
	 */
	public boolean loadLandingPageTemplate(PALandingInfo landingInfo, String rawResponse)
	{
		boolean success = false;
		String htmlPage = null;
		
		setWebViewClient(new DefaultWebviewClient());
		
		if(landingInfo != null)
		{
			Log.d("PA","Loading landing info for ad network : " + landingInfo.networkId);
			Log.d("PA","Landing info type : " + landingInfo.type);
			if(landingInfo.type.equals("template"))
			{
				Log.d("PA","Landing type is equal to key template");
				if(rawResponse != null)
				{
					// Escape closing script tags so the response can be embedded in the page
					rawResponse = rawResponse.replace("</script>","<\\/script>" );
                    Log.d("PA","rawResponse"+rawResponse);
					htmlPage  = landingInfo.data;
					if( htmlPage != null)
				    {
						// Every occurrence of the placeholder is replaced; a template holding it
						// once, with response {"a":1}, loads with {"a":1} in its place.
						htmlPage = htmlPage.replace("${pa.raw_response}",rawResponse);
					    Log.d("PA","htmlPage " + htmlPage);
					    this.loadDataWithBaseURL(null, htmlPage, "text/html", "utf-8", null);
						success = true;
						Log.d("PA ","loadLandingPageTemplate Is true");					    
				    }
					else
					{
						Log.d("PA","Can't construct html page");
						Log.d("PA ","loadLandingPageTemplate Is false");
					}
				}	
				else
				{
					Log.d("PA","Can't construct raw response string");
					Log.d("PA ","loadLandingPageTemplate Is false");
					pAAdStatisticsManager.setTextInLandingTemplateState("Error loading template", Color.RED);
				}
			}
			else if(landingInfo.type.equals("html"))
			{
				Log.d("PA","Load the html type landing page of landing info");
				htmlPage = landingInfo.data;
				// An html landing page is loaded exactly as stored, with no placeholder
				// substitution.
				this.loadDataWithBaseURL(null, htmlPage, "text/html", "utf-8", null);
				success = true;
				Log.d("PA ","loadLandingPageTemplate Is true");
			}
			else if(landingInfo.type.equals("url"))
			{
				Log.d("PA","Load the url in landing info");
				String url = landingInfo.data;
                Log.d("PA","Landing info data" +landingInfo.data);
				// For the url type, the data field holds the address itself rather than markup.
				this.loadUrl(url);
				success = true;
				Log.d("PA ","loadLandingPageTemplate Is true");
			}
			else
			{
				Log.d("PA ","Unexpected landing type. loadLandingPageTemplate Is false");
			}
		}
		else
		{
			Log.d("PA ","No landing info for ad");
			// A missing landing info sets a white status, while a missing raw response above sets
			// a red one.
			pAAdStatisticsManager.setTextInLandingTemplateState("No Landing info", Color.WHITE);
		}
		
		return success;
	}	
	
	/**
	 * Destroys the view and drops the static reference. The next getSingletonWebview call builds a
	 * new view.
	 */
	public synchronized static void destroySingletonWebview()
	{
		if(singletonWebview != null)
		{
			singletonWebview.destroy();
		}
		singletonWebview = null;
	}

	//
	// Inner class for handling landing page template operations
	//
	private class DefaultWebviewClient extends WebViewClient 
	{
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon)
		{	
			Log.d("PA","PAAdSingletonWebview on page started loading. Url being loaded is : " + url);
		}
		
		@Override
		public void onPageFinished(WebView view, String url) 
		{
			Log.d("PA","PAAdSingletonWebview on page finished loading. Url being loaded is : " + url);
			// Only pages whose URL does not contain "about" turn the status green; any other
			// finish leaves the status as it was.
			if(!url.contains("about"))
			{
			    pAAdStatisticsManager.setTextInLandingTemplateState("Template Loaded", Color.GREEN);
			}
			
			super.onPageFinished(view, url);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String landingUrl) 
		{
			Log.d("PA","PAAdSingletonWebview should override url loading. Url being loaded is : " + landingUrl);
			// Returning false leaves the URL to the WebView. tel:, mailto: and market: links stop
			// the current load and are not loaded.
			if (landingUrl.startsWith("tel:") || 
				landingUrl.startsWith("mailto:") || 
				landingUrl.startsWith("market:")) 
			{
				Log.d("PA","Bad template url");
				PAAdSingletonWebview.this.stopLoading();
				return true;
			}
			return false;
		}
	}
	
}
