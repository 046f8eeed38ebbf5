/*
 * Turns a finished HttpURLConnection into the response object handed to request callbacks.
 * createCustomResponse reads the status code and uses the task type constant from
 * PAAdServerAPIManager to choose what to return: an error, a bare PAAdResponse for tracking and
 * statistics calls, or a JSON response from createJsonResponse. It returns null only when no
 * connection was given.
 */
package com.zenretec.ads.implementation.network;

import android.util.Log;

import com.zenretec.ads.utilities.PAUtil;

import java.io.IOException;
import java.net.HttpURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

public class PAAdResponse 
{
	/**
	 * This status counts as success for every task type except the two tracking tasks, which skip
	 * the status check.
	 */
	public static final int kPASuccessStatusCode = 200;
	public static final int kPANoAdsAvailableResponseCode = 204;
	
	/**
	 * The error codes are the HTTP 204 itself for no ads, -1000 for any other non-200 status,
	 * -3000 when no status could be read and -4000 for an unknown task type; createJsonResponse
	 * adds -2000.
	 */
	public static PAAdResponse createCustomResponse(HttpURLConnection connection, int requestType)
	{		
		PAAdResponse returnResponse = null;
		
		if(connection == null)
		{
			returnResponse = null;
		}
		else
		{
			// This stays -1 if getResponseCode throws, and a later branch reports that as a
			// connection error.
			int statusCode = -1;
			try 
			{
				statusCode = connection.getResponseCode();
				Log.d("PA", "response code : " + statusCode);
			} 
			catch (IOException e) 
			{
				e.printStackTrace();
			}
			
			// Only an ad request treats 204 as "no ads". A 204 on an init, landing template or
			// statistics task falls through to the -1000 branch instead.
			if(requestType == PAAdServerAPIManager.kPAAdRequestTask && statusCode == PAAdResponse.kPANoAdsAvailableResponseCode)
			{
				Log.d("PA","Server total failure error");
				String message = "Server failed to respond";
				returnResponse = new PAAdResponseError("Server Error", 
						PAAdResponse.kPANoAdsAvailableResponseCode, message);
			}
			else if(requestType == PAAdServerAPIManager.kPAAdTrackClickTask || requestType == PAAdServerAPIManager.kPAAdTrackImpressionTask)
			{
				//Ignore the status code in these two requests
				String responseString = PAUtil.getResponseString(connection);
				//Produce custom response based on request type
				switch(requestType)
				{
				case PAAdServerAPIManager.kPAAdInitRequestTask:
					returnResponse = createJsonResponse(responseString);
					break;
				case PAAdServerAPIManager.kPAAdRequestTask:
					returnResponse = createJsonResponse(responseString);
					break;
				case PAAdServerAPIManager.kPAAdTrackImpressionTask:
					{
						returnResponse = new PAAdResponse();
						Log.d("PA", "Track impression normal response");
					}
					break;
				case PAAdServerAPIManager.kPAAdTrackClickTask:
					{
						returnResponse = new PAAdResponse();
						Log.d("PA", "Track click normal response");
					}
					break;
				case PAAdServerAPIManager.kPAAdLandingTemplateTask:
					returnResponse = createJsonResponse(responseString);
					break;
				case PAAdServerAPIManager.kPAAdCycleStatisticsTask:
					{
						returnResponse = new PAAdResponse();
						Log.d("PA", "Ad Cycle statistics task normal response");
					}
					break;
				default:
					{
						Log.d("PA", "Unexpected request type");
						String message = "Unexpected request type";
						returnResponse = new PAAdResponseError("Unexpected request type", -4000, message);
					}
					break;
				}
			}
			//Connection null
			else if(statusCode == -1)
			{
				// This branch is reached only for non-tracking tasks, because the tracking branch
				// is tested first. A click or impression call whose status could not be read still
				// gets a plain response.
				Log.d("PA","Connection error response for task type : " + requestType);
				returnResponse = new PAAdResponseError("Connection Error", -3000, "Can't create connection");
			}
			//Unexpected status code
			else if(statusCode != kPASuccessStatusCode)
			{
				// For example, a 500 on an init request gives code -1000 with the message
				// "Unexpected status code:500".
				Log.d("PA","Unexpected status code error for task type : " + requestType);
				String message = "Unexpected status code:" + statusCode;
				returnResponse = new PAAdResponseError("Unexpected Status code Error", -1000, message);
			}
			else 
			{
				// The body is read on every 200 reply, but only the init, ad and landing template
				// tasks parse it.
				String responseString = PAUtil.getResponseString(connection);

				//Produce custom response based on request type
				switch(requestType)
				{
				case PAAdServerAPIManager.kPAAdInitRequestTask:
					returnResponse = createJsonResponse(responseString);
					break;
				case PAAdServerAPIManager.kPAAdRequestTask:
					returnResponse = createJsonResponse(responseString);
					break;
				case PAAdServerAPIManager.kPAAdTrackImpressionTask:
					{
						returnResponse = new PAAdResponse();
						Log.d("PA", "Track impression normal response");
					}
					break;
				case PAAdServerAPIManager.kPAAdTrackClickTask:
					{
						returnResponse = new PAAdResponse();
						Log.d("PA", "Track click normal response");
					}
					break;
				case PAAdServerAPIManager.kPAAdLandingTemplateTask:
					returnResponse = createJsonResponse(responseString);
					break;
				case PAAdServerAPIManager.kPAAdCycleStatisticsTask:
					{
						returnResponse = new PAAdResponse();
						Log.d("PA", "Ad Cycle statistics task normal response");
					}
					break;
				default:
					{
						Log.d("PA", "Unexpected request type");
						String message = "Unexpected request type";
						returnResponse = new PAAdResponseError("Unexpected request type", -4000, message);
					}
					break;
				}
			}
		}
		return returnResponse;
	}
	
	/**
	 * Returns a PAAdJsonResponse wrapping the parsed object, or a -2000 error when the body is
	 * null or is not a JSON object.
	 */
	private static PAAdResponse createJsonResponse(String responseString)
	{
		Log.d("PA", "Response string" + responseString);
		PAAdResponse returnResponse = null;
		if(responseString == null)
		{
			Log.d("PA", "No/Bad server response");
			returnResponse = new PAAdResponseError("Bad json response", -2000, "Unable to parse json response string");
		}
		else
		{
			JSONObject json = null;
			try 
			{
				json = new JSONObject(responseString);
			} 
			catch (JSONException e) 
			{
				//Response string is not valid json, return an error
				Log.d("PA", "Bad server response");
				e.printStackTrace();
				returnResponse = new PAAdResponseError("Bad json response", -2000, "Unable to parse json response string");
				// Returning early here keeps a failed parse from going on to wrap a null object.
				return returnResponse;
			}
			returnResponse = new PAAdJsonResponse(json);
		}
		return returnResponse;
	}
}
