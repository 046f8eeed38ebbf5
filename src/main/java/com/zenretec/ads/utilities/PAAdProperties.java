package com.zenretec.ads.utilities;

public class PAAdProperties 
{
	public static final String PA_AdServer_Publisher = "mobliss";
	public static final String PA_AdServer_InitURL = "/api/init"; /* Url for init api */
	public static final String PA_AdServer_StatsURL = "/api/stats"; /* Url for stats api */
	public static final String PA_AdServer_LandingURL = "/api/landing";
	
	/**
	 * Paths start with a slash and the base URLs end without one, so baseUrl plus a path has a
	 * single separator.
	 */
	public static final String PA_AdServer_TrackURL = "/api/events"; /* Url for track api */
	public static final String PA_AdServer_GetAdURL = "/api/ads.json"; /* Url for get ad api */
	
	public static final String PA_AdServer_BaseURLString = "http://ads.adserver.example";
	public static final String PA_AdServer_BaseURLString_LocalMachine = "http://local.adserver.example";
	
	public static final String PA_GAMEID = "ZENRETEC_GAMEID"; /* Meta data key for the game id */
	public static final String PA_USER_AGENT = "ZenreTec Ads 1.0 Android (alpha)";  /* User agent */
	public static final String PA_AD_PROTOCOL = "4";  /* Protocol version */
	public static final String PA_SDK_VERSION = "0.6.3"; /* SDK Version */
}
