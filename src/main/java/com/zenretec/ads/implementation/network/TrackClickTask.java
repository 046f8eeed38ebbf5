/*
 * Hands the first execute argument to trackClick off the main thread, and the base class then
 * delivers the response to the same request's handleResponse.
 */
package com.zenretec.ads.implementation.network;

import org.json.JSONObject;

/**
 * Runs the request of a PATrackClickRequest in the background.
 */
class TrackClickTask extends PAServerTask
{
	private PATrackClickRequest request;
	
	public TrackClickTask(PATrackClickRequest request)
	{
		super(request);
		this.request = request;
	}
	
	@Override
	protected PAAdResponse doInBackground(JSONObject... params)
	{
		return request.trackClick(params[0]);
	}
}
