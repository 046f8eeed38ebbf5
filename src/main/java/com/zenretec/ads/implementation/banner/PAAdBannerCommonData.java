/*
 * Copies the fields of an ad answer that later requests send back, reading each one with an opt
 * call so that a missing key never throws.
 */
package com.zenretec.ads.implementation.banner;

import org.json.JSONObject;

/**
 * Fields of one ad answer that the tracking, landing and statistics requests send back. A missing
 * string key gives null, a missing landing version gives 0 (no landing template).
 */
public class PAAdBannerCommonData 
{
	private final String kPAAdRequestId = "request_id";
	private final String kPAAdNetworkId = "network_id";
	private final String kPAAdCategory = "category";
	private final String kPAAdNetworkType = "ad_network_type";
	private final String kPAAdLandingVersion = "landing_version";
	
	public String requestId; /* Request id the server echoed */
	public String networkId; /* Ad network of the banner */
	public String category; /* Category of the banner */
	public String adNetworkType; /* Type of the ad network */
	public int landingVersion; /* Version of the landing template, 0 for none */
	
	public PAAdBannerCommonData(JSONObject adJson)
	{
		// A value that is not a string, such as a number, is read in its text form.
		requestId = adJson.optString(kPAAdRequestId, null);
		networkId = adJson.optString(kPAAdNetworkId, null);
		category = adJson.optString(kPAAdCategory, null);
		adNetworkType = adJson.optString(kPAAdNetworkType, null);
		// optInt also turns a numeric string into its number, so "2" reads as 2; any other value
		// gives 0.
		landingVersion = adJson.optInt(kPAAdLandingVersion);
	}
}
