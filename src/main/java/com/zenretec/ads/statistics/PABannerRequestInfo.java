/*
 * Keeps one stop watch per timing, so callers start and stop each phase by name, and each duration
 * is read straight from its own watch.
 */
package com.zenretec.ads.statistics;

/**
 * Timings of one banner request in seconds, -1 while unknown. The banner request runs from the ad
 * request until its image shows. Both page timings start at the tap: the page load ends when the
 * landing page is fully loaded, the page close when the ad browser is left.
 */
public class PABannerRequestInfo 
{
	private PAAdStopWatch bannerRequestWatch; /* Times the banner request */
	private PAAdStopWatch pageLoadWatch; /* Times the landing page load */
	private PAAdStopWatch pageCloseWatch; /* Times the stay on the landing page */
	
	public PABannerRequestInfo()
	{
		bannerRequestWatch = new PAAdStopWatch();
		pageLoadWatch = new PAAdStopWatch();
		pageCloseWatch = new PAAdStopWatch();
	}
	
	public void startBannerRequest()
	{
		bannerRequestWatch.start();
	}
	
	public void stopBannerRequest()
	{
		bannerRequestWatch.stop();
	}
	
	/**
	 * Both page watches start at the same moment, so the load and the stay are measured from one
	 * tap, yet each is stopped on its own.
	 */
	public void startPage()
	{
		pageLoadWatch.start();
		pageCloseWatch.start();
	}
	
	public void stopPageLoad()
	{
		pageLoadWatch.stop();
	}
	
	public void stopPageClose()
	{
		pageCloseWatch.stop();
	}
	
	public double getBannerRequestDuration()
	{
		return bannerRequestWatch.getDuration();
	}
	
	public double getPageLoadDuration()
	{
		return pageLoadWatch.getDuration();
	}
	
	public double getPageCloseDuration()
	{
		return pageCloseWatch.getDuration();
	}
}
