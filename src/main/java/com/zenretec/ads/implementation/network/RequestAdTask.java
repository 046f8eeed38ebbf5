/*
 * Background step of an ad request: the first JSON argument goes to requestAd, and its response
 * returns to the request through the base class's onPostExecute.
 */
package com.zenretec.ads.implementation.network;

import org.json.JSONObject;

/**
 * Runs the request of a PAAdRequest in the background.
 */
class RequestAdTask extends PAServerTask
{
	private PAAdRequest request;
	
	public RequestAdTask(PAAdRequest request)
	{
		super(request);
		this.request = request;
	}
	
	@Override
	protected PAAdResponse doInBackground(JSONObject... params)
	{
		return request.requestAd(params[0]);
	}
}
