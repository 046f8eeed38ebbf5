/*
 * Wraps one ImageView in a RelativeLayout and forwards listeners, size limits and the start and
 * stop calls to a PAAdManager. That manager is built around the same view and the app id, and it
 * sets the image and the click handling on the view itself.
 */
package com.zenretec.ads;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zenretec.ads.implementation.PAAdManager;

/**
 * Banner view an activity adds to its layout. It holds the image view of the ad, while its
 * PAAdManager runs the requests and handles taps on the image.
 */
public class PALayout extends RelativeLayout 
{
	private ImageView bannerView; /* Shows the ad image */
	private PAAdManager pAAdManager; /* Runs the banner of this layout */
	
	public PALayout(Activity activity, String appId)
	{
		super(activity);
		bannerView = new ImageView(activity);
		// Keeps the aspect ratio when the max size scales the banner down.
		bannerView.setAdjustViewBounds(true);
		addView(bannerView);
		// The manager gets the view itself, so images and taps go straight to it without passing
		// through this layout.
		pAAdManager = new PAAdManager(activity, bannerView, appId);
	}
	
	public void setPAAdListener(PAAdListener pAAdListener)
	{
		pAAdManager.setPAAdListener(pAAdListener);
	}
	
	public void setPATargetingListener(PATargetingParamsListener pATargetingParamsListener)
	{
		pAAdManager.setPATargetingListener(pATargetingParamsListener);
	}
	
	/**
	 * Takes effect together with the setAdjustViewBounds call in the constructor.
	 */
	public void setMaxWidth(int maxWidth)
	{
		bannerView.setMaxWidth(maxWidth);
	}
	
	public void setMaxHeight(int maxHeight)
	{
		bannerView.setMaxHeight(maxHeight);
	}
	
	/**
	 * Asks for an ad, after the init request when none has succeeded yet. True also starts location
	 * updates for the activity, so the device location goes with the requests.
	 */
	public void requestAd(boolean useLocation)
	{
		pAAdManager.requestAd(useLocation);
	}
	
	/**
	 * Aborts the pending requests and stops the location updates.
	 */
	public void stopAdService()
	{
		pAAdManager.stopAdService();
	}
}
