/*
 * Background step of an init request: it hands the first execute argument to initRequest, so
 * execute needs at least one object.
 */
package com.zenretec.ads.implementation.network;

import org.json.JSONObject;

/**
 * Runs the request of a PAInitRequest in the background.
 */
class InitRequestTask extends PAServerTask
{
	private PAInitRequest request;
	
	public InitRequestTask(PAInitRequest request)
	{
		super(request);
		this.request = request;
	}
	
	@Override
	protected PAAdResponse doInBackground(JSONObject... params)
	{
		return request.initRequest(params[0]);
	}
}
