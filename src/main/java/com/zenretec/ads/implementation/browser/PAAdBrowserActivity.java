/*
 * Takes the shared web view and reports to the ad manager when its page reaches full progress. The
 * manager comes from a static weak reference and is asked to load the landing page. Finishing
 * reports the dismissal and destroys the shared web view. Every call to the manager is skipped
 * once the reference is empty.
 */
package com.zenretec.ads.implementation.browser;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.zenretec.ads.implementation.PAAdManager;

import java.lang.ref.WeakReference;

/**
 * Shows the landing page of the tapped ad full screen in PAAdSingletonWebview. The host activity
 * starts it for result with request code 100.
 */
public class PAAdBrowserActivity extends Activity 
{
	/**
	 * Set by PAAdManager before it starts this activity. Weak, so a finished host is not kept.
	 */
	public static WeakReference<PAAdManager> pAAdManagerReference = new WeakReference<PAAdManager>(null);
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		PAAdSingletonWebview webview = PAAdSingletonWebview.getSingletonWebview(this);
		webview.setVisibility(View.VISIBLE);
		// Progress 100 marks the page as fully loaded for the cycle statistics.
		webview.setWebChromeClient(new WebChromeClient()
		{
			@Override
			public void onProgressChanged(WebView view, int newProgress)
			{
				// Read again at each progress report, so a manager collected in the meantime is
				// skipped.
				PAAdManager pAAdManager = pAAdManagerReference.get();
				if(newProgress == 100 && pAAdManager != null)
				{
					pAAdManager.handleLandingPageLoaded();
				}
			}
		});
		setContentView(webview);
		
		PAAdManager pAAdManager = pAAdManagerReference.get();
		if(pAAdManager != null)
		{
			// Its boolean result is not used here.
			pAAdManager.loadLandingPage(webview);
		}
	}
	
	/**
	 * Leaving the browser ends the ad cycle. The web view is dropped with this activity, its
	 * context.
	 */
	@Override
	public void finish()
	{
		PAAdManager pAAdManager = pAAdManagerReference.get();
		if(pAAdManager != null)
		{
			pAAdManager.handleAdBrowserDismissed();
		}
		PAAdSingletonWebview.destroySingletonWebview();
		super.finish();
	}
}
