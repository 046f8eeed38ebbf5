/*
 * Holds one landing template and the ad answer it is shown with, and turns them into JSON text and
 * back. getJsonString writes all six fields, while the second constructor reads five of them and
 * takes the answer as given.
 */
package com.zenretec.ads.implementation.landing;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A landing template of one ad network as stored in its file, with the ad answer it is shown
 * with.
 */
public class PALandingInfo 
{
	private final String kPALandingType = "type";
	private final String kPALandingData = "data";
	private final String kPALandingAdNetworkType = "ad_network_type";
	private final String kPALandingVersion = "landing_version";
	private final String kPALandingNetworkId = "network_id";
	private final String kPALandingResponseData = "response_data";
	
	public String type; /* "template", "html" or "url" */
	public String data; /* Template, page or address */
	public String adNetworkType;
	public int landingVersion;
	public String networkId;
	public String responseData; /* Full ad answer */
	
	public PALandingInfo(String type, String data, String adNetworkType, int landingVersion, String networkId, String responseData)
	{
		this.type = type;
		this.data = data;
		this.adNetworkType = adNetworkType;
		this.landingVersion = landingVersion;
		this.networkId = networkId;
		this.responseData = responseData;
	}
	
	/**
	 * Reads the stored fields from getJsonString's text. The stored response data is replaced by
	 * the given one, the answer of the ad shown now.
	 */
	public PALandingInfo(String storedJson, String responseData)
	{
		this.responseData = responseData;
		try
		{
			JSONObject json = new JSONObject(storedJson);
			// getString and getInt throw on a missing or mistyped key. The catch then leaves that
			// field and all fields after it unset, meaning null strings and version 0.
			type = json.getString(kPALandingType);
			data = json.getString(kPALandingData);
			// These keys are optional and read back as null when getJsonString left them out.
			adNetworkType = json.optString(kPALandingAdNetworkType, null);
			landingVersion = json.getInt(kPALandingVersion);
			networkId = json.optString(kPALandingNetworkId, null);
		}
		catch(JSONException e)
		{
			Log.d("PA", "Couldn't parse the stored landing info");
			e.printStackTrace();
		}
	}
	
	public String getJsonString()
	{
		JSONObject json = new JSONObject();
		try
		{
			// A null field is left out of the text, because org.json's put removes the key for a
			// null value.
			json.put(kPALandingType, type);
			json.put(kPALandingData, data);
			json.put(kPALandingAdNetworkType, adNetworkType);
			json.put(kPALandingVersion, landingVersion);
			json.put(kPALandingNetworkId, networkId);
			json.put(kPALandingResponseData, responseData);
		}
		catch(JSONException e)
		{
			// A JSONException ends the puts, and the text keeps only the keys written so far.
			e.printStackTrace();
		}
		return json.toString();
	}
}
