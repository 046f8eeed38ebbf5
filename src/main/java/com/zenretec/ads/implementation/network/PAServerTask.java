/*
 * Subclasses supply doInBackground; whatever it returns reaches the linked request's
 * handleResponse through onPostExecute, which AsyncTask runs on the main thread.
 */
package com.zenretec.ads.implementation.network;

import android.os.AsyncTask;

import org.json.JSONObject;

/**
 * Base of the request tasks. It registers itself with its request, so the request can abort it,
 * and hands the answer to the request on the main thread.
 */
abstract class PAServerTask extends AsyncTask<JSONObject, Void, PAAdResponse>
{
	private PAServerRequest request;
	
	protected PAServerTask(PAServerRequest request)
	{
		this.request = request;
		// The link is one field on the request, so a second task built for the same request
		// replaces the first.
		request.task = this;
	}
	
	@Override
	protected void onPostExecute(PAAdResponse response)
	{
		request.handleResponse(response);
	}
}
