package com.zenretec.ads.implementation.location;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Location fields read from a server JSON object. Each field ends up as either a string or null.
 */
public class PAAdLocationInfo 
{
	private final String kParamCity = "city";
	private final String kParamCountry = "country";
	private final String kParamLatitude = "latitude";
	private final String kParamLongitude = "longitude";
	private final String kParamRegion = "region";
	private final String kParamPostal = "postal";
	
	public String city;
	public String country;
	public String latitude;
	public String longitude;
	public String region;
	public String postal;
	
	/**
	 * Each key is read in its own try block, so a missing or mistyped key affects only its own
	 * field.
	 */
	public PAAdLocationInfo(JSONObject jsonInfo)
	{
		//Get and set each location parameter
		//A json null value comes back as the string "null", so set it to null
		
		//City can be null or actual city
		try
		{
			city = jsonInfo.getString(kParamCity);
			if(city.equals("null"))
			{
				city = null;
			}
		}
		catch(JSONException e)
		{
			//Json don't have the value so skip this
			Log.d("PA", "No city parameter in location info");
			e.printStackTrace();
			city = null;
		}
		
		//Country can be null or actual country
		try
		{
			country = jsonInfo.getString(kParamCountry);
			if(country.equals("null"))
			{
				country = null;
			}
		}
		catch(JSONException e)
		{
			//Json don't have the value so skip this
			Log.d("PA", "No country parameter in location info");
			e.printStackTrace();
			country = null;
		}
		
		//Latitude can be null or actual latitude
		try
		{
			// getDouble throws for a missing key or a JSON null, so both end in the catch. Numbers
			// keep their Java text form: 51.5 becomes "51.5", and 40 becomes "40.0".
			double lat = jsonInfo.getDouble(kParamLatitude);
			latitude = "" + lat;
			if(latitude.equals("null"))
			{
				latitude = null;
			}
			
		}
		catch(JSONException e)
		{
			//Json don't have the value so skip this
			Log.d("PA", "No latitude parameter in location info");
			e.printStackTrace();
			latitude = null;
		}
		
		//Longitude can be null or actual longitude
		try
		{
			// Same rules as latitude: a missing key or JSON null gives null, and 10 becomes
			// "10.0".
			double lon = jsonInfo.getDouble(kParamLongitude);
			longitude = "" + lon;
			if(longitude.equals("null"))
			{
				longitude = null;
			}
		}
		catch(JSONException e)
		{
			//Json don't have the value so skip this
			Log.d("PA", "No longitude parameter in location info");
			e.printStackTrace();
			longitude = null;
		}
		
		//Region can be null or actual region
		try
		{
			region = jsonInfo.getString(kParamRegion);
			if(region.equals("null"))
			{
				region = null;
			}
		}
		catch(JSONException e)
		{
			//Json don't have the value so skip this
			Log.d("PA", "No region parameter in location info");
			e.printStackTrace();
			region = null;
		}
		
		//Postal can be null or actual postal code
		try
		{
			// getString also turns a numeric postal code into text, so 12345 becomes "12345".
			postal = jsonInfo.getString(kParamPostal);
			if(postal.equals("null"))
			{
				postal = null;
			}
		}
		catch(JSONException e)
		{
			//Json don't have the value so skip this
			Log.d("PA", "No postal parameter in location info");
			e.printStackTrace();
			postal = null;
		}
	}
}
