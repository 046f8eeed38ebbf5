/*
 * Passes the first JSON argument to trackImpression in the background, while the base class
 * registers the task with its request and returns the response on the main thread.
 */
package com.zenretec.ads.implementation.network;

import org.json.JSONObject;

/**
 * Runs the request of a PATrackImpressionRequest in the background.
 */
class TrackImpressionTask extends PAServerTask
{
	private PATrackImpressionRequest request;
	
	public TrackImpressionTask(PATrackImpressionRequest request)
	{
		super(request);
		this.request = request;
	}
	
	@Override
	protected PAAdResponse doInBackground(JSONObject... params)
	{
		return request.trackImpression(params[0]);
	}
}
