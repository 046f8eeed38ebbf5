package com.zenretec.ads;

import org.json.JSONObject;

/**
 * Gives the targeting parameters sent with every ad server request.
 */
public interface PATargetingParamsListener 
{
	/**
	 * Asked once per request. Each key and value is added to the request parameters.
	 */
	public JSONObject targetingParams();
}
