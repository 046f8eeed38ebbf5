/*
 * Carries a failure's name, code and message in public fields. PAAdManager logs them when a
 * request fails, and the tracking handlers count such a response as a failed call.
 */
package com.zenretec.ads.implementation.network;

/**
 * A failed request. The codes are listed in PAAdResponse.
 */
public class PAAdResponseError extends PAAdResponse 
{
	public String errorName; /* Kind of error */
	public int errorCode; /* HTTP 204 or a negative SDK code */
	public String errorMessage; /* Details */
	
	public PAAdResponseError(String errorName, int errorCode, String errorMessage)
	{
		this.errorName = errorName;
		this.errorCode = errorCode;
		this.errorMessage = errorMessage;
	}
}
