/*
 * Background step of a statistics request: it passes the first execute argument to
 * sendAdCycleStatisticsData and returns that response.
 */
package com.zenretec.ads.implementation.network;

import org.json.JSONObject;

/**
 * Runs the request of a PAAdCycleStatisticsRequest in the background.
 */
class AdCycleStatisticsTask extends PAServerTask
{
	private PAAdCycleStatisticsRequest request;
	
	public AdCycleStatisticsTask(PAAdCycleStatisticsRequest request)
	{
		super(request);
		this.request = request;
	}
	
	@Override
	protected PAAdResponse doInBackground(JSONObject... params)
	{
		return request.sendAdCycleStatisticsData(params[0]);
	}
}
