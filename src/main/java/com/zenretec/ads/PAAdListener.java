package com.zenretec.ads;

/**
 * Callbacks of a PALayout to its host activity. They all come on the main thread.
 */
public interface PAAdListener 
{
	/**
	 * The ad image is shown in the PALayout.
	 */
	public void pA_RequestAdSuccess();
	
	/**
	 * No ad could be shown: the server failed, had no ads or sent a bad answer.
	 */
	public void pA_RequestAdFail();
	
	/**
	 * The banner was tapped. True when the SDK is about to show the ad landing page.
	 */
	public void pA_WillLeaveActivity(boolean willShowLandingPage);
	
	/**
	 * The ad browser is being left and the user returns to the host activity.
	 */
	public void pA_WillDismissAdBrowser();
}
