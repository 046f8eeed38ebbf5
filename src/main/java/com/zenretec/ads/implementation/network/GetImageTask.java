/*
 * Calls the request's getImage on the background thread. The parameters are never read, so the
 * task is started without any.
 */
package com.zenretec.ads.implementation.network;

import org.json.JSONObject;

/**
 * Fetches the image of a PAGetImageRequest in the background.
 */
class GetImageTask extends PAServerTask
{
	private PAGetImageRequest request;
	
	public GetImageTask(PAGetImageRequest request)
	{
		super(request);
		this.request = request;
	}
	
	@Override
	protected PAAdResponse doInBackground(JSONObject... params)
	{
		return request.getImage();
	}
}
