/*
 * Wraps the parsed JSON object of an answer. The ad manager treats only this response type as
 * success for the init, ad and landing requests.
 */
package com.zenretec.ads.implementation.network;

import org.json.JSONObject;

/**
 * A response whose body parsed as a JSON object.
 */
public class PAAdJsonResponse extends PAAdResponse 
{
	private JSONObject jsonValue; /* Parsed body */
	
	public PAAdJsonResponse(JSONObject jsonValue)
	{
		this.jsonValue = jsonValue;
	}
	
	public JSONObject getJsonValue()
	{
		return jsonValue;
	}
}
