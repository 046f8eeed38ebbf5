/*
 * Tests the ZenreTec banner SDK as the menu uses it. Each test starts MainActivity against a fresh
 * local server and checks what the server received and what the SDK logged under the tag "PA". The
 * SDK's requests run on their own threads, so waitFor alternates real sleeps with 1 ms steps of
 * the main looper until a condition holds. Choreographer frames are paused so that animations
 * can't move time on their own, and the statistics singleton is dropped before each test. The
 * helpers find requests by a part of their path and query and read parameters from the first
 * match.
 */
package com.zenretec.ads;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import com.welverex.witch.memory.match.MainActivity;
import com.welverex.witch.memory.match.R;
import com.welverex.witch.memory.match.StandInAds;
import com.zenretec.adserver.StandInAdServer;
import com.zenretec.ads.implementation.browser.PAAdBrowserActivity;
import com.zenretec.ads.implementation.browser.PAAdSingletonWebview;
import com.zenretec.ads.implementation.landing.PALandingInfo;
import com.zenretec.ads.implementation.location.LocationUpdateRunnable;
import com.zenretec.ads.statistics.PAAdStatisticsManager;
import com.zenretec.ads.utilities.PAUtil;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.IntStream;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLog;

/**
 * The banner ad as MainActivity starts it, against the stand-in ad server on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public class PABannerTest
{
	@Rule
	public StandInAds ads = new StandInAds();
	/**
	 * Kept apart from ads.server so the server-down case can put a new server on the same port;
	 * both fields are set together when it does.
	 */
	private StandInAdServer server;

	@Before
	public void setUp()
	{
		server = ads.server;
		// The impression and click counts asserted below must come only from this test, not from a
		// manager left by an earlier one.
		PAAdStatisticsManager.destroySingleton();
		// Frames then come only as the clock is moved on, so MainActivity's intro animation can't
		// move it past a retry
		ShadowChoreographer.setPaused(true);
	}

	/**
	 * The requests run on real threads; their answers need the paused main looper run. Each pass
	 * moves the clock 1 ms, so paused frames come through too.
	 */
	private static void waitFor(BooleanSupplier condition) throws InterruptedException
	{
		// At most 1000 passes, about 10 s of real time but only 1 s of looper time, before the
		// final assert fails.
		for(int i = 0; i < 1000 && !condition.getAsBoolean(); i++)
		{
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
		}
		assertTrue(condition.getAsBoolean());
	}

	private static long logs(String message)
	{
		// Counts exact matches among all "PA" logs so far, so tests that run several cycles
		// compare against a count taken beforehand.
		return ShadowLog.getLogsForTag("PA").stream().filter(log -> log.msg.equals(message)).count();
	}

	private long requests(String pathAndQueryPart)
	{
		return server.requests.stream().filter(request -> request.contains(pathAndQueryPart)).count();
	}

	private String param(String pathAndQueryPart, String name)
	{
		// The first request whose path and query contain the part; get fails with
		// NoSuchElementException if none arrived.
		String request = server.requests.stream().filter(r -> r.contains(pathAndQueryPart)).findFirst().get();
		// For "/api/ads.json?app_id=x&request_id=42", the name request_id gives "42"; the value
		// stays URL-encoded because the server records the raw query.
		Matcher matcher = Pattern.compile("[?&]" + name + "=([^&]*)").matcher(request);
		assertTrue(request, matcher.find());
		return matcher.group(1);
	}

	/**
	 * Counts the PALayout children of menuScreen, so a restored menu can be checked for a doubled
	 * banner.
	 */
	private static long adLayouts(MainActivity activity)
	{
		ViewGroup menu = activity.findViewById(R.id.menuScreen);
		return IntStream.range(0, menu.getChildCount()).filter(i -> menu.getChildAt(i) instanceof PALayout).count();
	}

	private static PALayout adLayout(MainActivity activity)
	{
		ViewGroup menu = activity.findViewById(R.id.menuScreen);
		for(int i = 0; i < menu.getChildCount(); i++)
		{
			if(menu.getChildAt(i) instanceof PALayout)
			{
				return (PALayout)menu.getChildAt(i);
			}
		}
		throw new AssertionError("no PALayout in menuScreen");
	}

	private static MainActivity startMain()
	{
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	@Test
	public void bannerShowsAdImageAndTracksImpression() throws Exception
	{
		MainActivity activity = startMain();
		waitFor(() -> logs("In PAAdListener success") == 1);

		ImageView banner = (ImageView)adLayout(activity).getChildAt(0);
		Bitmap bitmap = ((BitmapDrawable)banner.getDrawable()).getBitmap();
		// The local server draws a 320x50 image; the view caps it at 320x50 dp, so at density 1.5
		// the limits are 480 and 75 pixels.
		assertEquals(320, bitmap.getWidth());
		assertEquals(50, bitmap.getHeight());
		float density = activity.getResources().getDisplayMetrics().density;
		assertEquals((int)(320 * density), banner.getMaxWidth());
		assertEquals((int)(50 * density), banner.getMaxHeight());

		assertEquals("YOUR_ZENRETEC_APP_ID", param("/api/init?", "app_id"));
		assertEquals("0.6.3", param("/api/init?", "sdk_version"));
		// One request id must tie together the ad request, its image, the impression event and the
		// later stats.
		String requestId = param("/api/ads.json?", "request_id");
		assertEquals(requestId, param("/banner.png?", "request_id"));
		waitFor(() -> PAAdStatisticsManager.getSingletonStatisticsManager().getImpressionSuccesses() == 1);
		assertEquals(requestId, param("type=imp", "request_id"));
		assertEquals(0, logs("In PAAdListener failure"));
	}

	@Test
	public void tapTracksClickStoresTemplateAndOpensAdBrowser() throws Exception
	{
		MainActivity activity = startMain();
		waitFor(() -> logs("In PAAdListener success") == 1);
		String requestId = param("/api/ads.json?", "request_id");

		adLayout(activity).getChildAt(0).performClick();
		waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
		IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(100, started.requestCode);
		assertEquals(PAAdBrowserActivity.class.getName(), started.intent.getComponent().getClassName());
		assertEquals(1, logs("In PAAdListener will show landing page"));
		assertEquals(requestId, param("type=click", "request_id"));
		assertEquals("1", param("/api/landing?", "landing_version"));
		// The landing answer is saved under the ad's network id, which the local server always
		// sets to standin.
		assertTrue(PAUtil.readData(activity, "Landing-standin").contains("\"type\":\"template\""));
		waitFor(() -> PAAdStatisticsManager.getSingletonStatisticsManager().getClickSuccesses() == 1);

		// The landing page shows the template with the ad's answer in it
		PAAdBrowserActivity browser = Robolectric.buildActivity(PAAdBrowserActivity.class, started.intent).setup().get();
		// The browser's webview is the first child of its content view.
		WebView webview = (WebView)((ViewGroup)browser.findViewById(android.R.id.content)).getChildAt(0);
		String page = shadowOf(webview).getLastLoadDataWithBaseURL().data;
		assertTrue(page, page.contains("standin landing version 1") && page.contains(requestId));
		// An answer that ends a script is escaped, so it stays inside the template's script
		PAAdSingletonWebview.getSingletonWebview(browser).loadLandingPageTemplate(
				new PALandingInfo("template", "<script>${pa.raw_response}</script>", null, 1, "standin", null), "a</script>b");
		// The placeholder is replaced by the answer with "</" written as "<\/", so "a</script>b"
		// becomes "a<\/script>b" and the template's own closing tag still ends the script.
		assertEquals("<script>a<\\/script>b</script>", shadowOf(webview).getLastLoadDataWithBaseURL().data);

		// Leaving it ends the ad cycle
		browser.finish();
		assertEquals(1, logs("In PAAdListener will dismiss ad browser"));
		// Exactly one stats request follows the dismissal, and neither its banner-load nor its
		// page-close timing is left at -1.0.
		waitFor(() -> requests("/api/stats?") == 1);
		assertEquals(requestId, param("/api/stats?", "request_id"));
		assertNotEquals("-1.0", param("/api/stats?", "banner_loaded"));
		assertNotEquals("-1.0", param("/api/stats?", "page_closed"));
	}

	@Test
	public void failuresCallRequestAdFailAndRetryFiveSecondsLater() throws Exception
	{
		// Both failure modes run in turn, each with a new activity; the request list is cleared
		// but the log is not, so failures are counted up from their value beforehand.
		for(StandInAdServer.Mode mode : new StandInAdServer.Mode[] { StandInAdServer.Mode.NO_ADS, StandInAdServer.Mode.BAD_JSON })
		{
			server.requests.clear();
			server.mode = mode;
			long failures = logs("In PAAdListener failure");
			MainActivity activity = startMain();
			waitFor(() -> logs("In PAAdListener failure") == failures + 1);
			assertEquals(mode.toString(), 1, requests("/api/ads.json?"));

			// 4900 ms after the failure no second ad request has gone out; 100 ms more reaches
			// 5000 ms and the retry follows.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
			assertEquals(1, requests("/api/ads.json?"));
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			waitFor(() -> requests("/api/ads.json?") == 2);
			activity.onBackPressed();
		}

		// Server down: the init request fails; the retry reaches the server once it is back
		int port = Integer.parseInt(server.getUrl().replaceAll(".*:", ""));
		server.stop();
		long failures = logs("In PAAdListener failure");
		startMain();
		waitFor(() -> logs("In PAAdListener failure") == failures + 1);
		// ads.server is set as well, so the rule's after() stops this new server rather than the
		// stopped one.
		server = ads.server = new StandInAdServer(port);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		waitFor(() -> logs("In PAAdListener success") == 1);
		// The first init went to a stopped server and was never recorded, so only the retry's init
		// is counted.
		assertEquals(1, requests("/api/init?"));
	}

	@Test
	public void stopAdServiceAbortsRequestsAndStopsLocationUpdates() throws Exception
	{
		// Built with create only, so the init request is still pending when the service is stopped
		// below.
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).create().get();
		LocationManager locationManager = (LocationManager)activity.getSystemService(Context.LOCATION_SERVICE);
		assertEquals(1, shadowOf(locationManager).getLocationUpdateListeners().size());

		adLayout(activity).stopAdService();
		assertTrue(shadowOf(locationManager).getLocationUpdateListeners().isEmpty());
		// The answer to the pending init request is dropped, so no ad request follows
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals(0, requests("/api/ads.json?"));
		assertEquals(0, logs("In PAAdListener success") + logs("In PAAdListener failure"));

		// Without an activity there is no location, and a stopped statistics module has no requests
		LocationUpdateRunnable location = new LocationUpdateRunnable(activity);
		location.run();
		location.stopUpdating();
		location.updateActivity(null);
		assertNull(location.getLocation());
		PAAdStatisticsManager statistics = PAAdStatisticsManager.getSingletonStatisticsManager();
		statistics.stopStatisticsModule();
		assertTrue(statistics.getRequests().isEmpty());
	}

	@Test
	public void leavingTheMenuStopsItsAdServiceAndRetries() throws Exception
	{
		// With no ads the menu fails once and schedules a retry, which leaving the menu must
		// cancel.
		server.mode = StandInAdServer.Mode.NO_ADS;
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity activity = controller.get();
		LocationManager locationManager = (LocationManager)activity.getSystemService(Context.LOCATION_SERVICE);
		waitFor(() -> logs("In PAAdListener failure") == 1);

		activity.findViewById(R.id.play).performClick();
		// Tapping play leaves the menu; pause, stop and destroy then end it, and the location
		// listener must be gone.
		controller.pause().stop().destroy();
		assertTrue(shadowOf(locationManager).getLocationUpdateListeners().isEmpty());
		// 5 s of looper time covers the retry delay, and the sleep gives any request real time to
		// arrive; only the first ad request may have reached the server.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		Thread.sleep(300);
		assertEquals(1, requests("/api/ads.json?"));
	}

	@Test
	public void recreatedMenuHasOneBanner()
	{
		// As after a rotation: the saved state says a banner existed
		Bundle state = new Bundle();
		// The first menu's saved state is handed to a second menu built with it, which must still
		// hold exactly one PALayout.
		Robolectric.buildActivity(MainActivity.class).setup().saveInstanceState(state);
		assertEquals(1, adLayouts(Robolectric.buildActivity(MainActivity.class).setup(state).get()));
	}

	@Test
	public void serverSettingIsReadWithoutKeepingTheFileOpen()
	{
		Context context = RuntimeEnvironment.getApplication();
		// /proc/self/fd lists this process's open descriptors, which exist on Linux.
		File descriptors = new File("/proc/self/fd");
		int open = descriptors.list().length;
		for(int i = 0; i < 50; i++)
		{
			assertEquals(server.getUrl(), PAUtil.getProperty(context, "ZenreTecAds.properties", "server_url"));
		}
		// Reads that each left the file open would add 50 descriptors; fewer than 25 new ones
		// shows they don't.
		assertTrue(descriptors.list().length < open + 25);
	}

	@Test
	public void emailIntentCarriesTheCarbonCopy()
	{
		// The last argument is the carbon copy, which must arrive as a one-element String array
		// under EXTRA_CC.
		Intent email = PAUtil.newEmailIntent(RuntimeEnvironment.getApplication(), "to@example.com", "s", "b", "cc@example.com");
		assertArrayEquals(new String[] { "cc@example.com" }, email.getStringArrayExtra(Intent.EXTRA_CC));
	}
}
