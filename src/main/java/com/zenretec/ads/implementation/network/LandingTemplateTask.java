/*
 * Background step of a landing request: it passes the first execute argument, the parameters built
 * in startAsyncTask, to getLandingTemplate.
 */
package com.zenretec.ads.implementation.network;

import org.json.JSONObject;

/**
 * Runs the request of a PALandingTemplateRequest in the background.
 */
class LandingTemplateTask extends PAServerTask
{
	private PALandingTemplateRequest request;
	
	public LandingTemplateTask(PALandingTemplateRequest request)
	{
		super(request);
		this.request = request;
	}
	
	@Override
	protected PAAdResponse doInBackground(JSONObject... params)
	{
		return request.getLandingTemplate(params[0]);
	}
}
