/*
 * Before each test, this JUnit rule starts a server on a free port and writes that port's URL into
 * the ad SDK's properties file in the test application; after the test it stops the server. Rules
 * run before @Before and the test body, so every activity the test builds reads this address.
 * PABannerTest reads and replaces the public server field.
 */
package com.welverex.witch.memory.match;

import com.zenretec.adserver.StandInAdServer;
import com.zenretec.ads.utilities.PAUtil;

import java.util.Properties;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

/**
 * For tests that open a screen with a banner (MainActivity, stage 2): starts the ad server's
 * stand-in on 127.0.0.1 and points the ad SDK's server setting at it, so the banner never reaches
 * the default address.
 */
public class StandInAds extends ExternalResource {
	public StandInAdServer server;

	@Override
	protected void before() throws Exception {
		server = new StandInAdServer(0);
		Properties settings = new Properties();
		settings.setProperty("server_url", server.getUrl());
		PAUtil.writeProperties(RuntimeEnvironment.getApplication(), "ZenreTecAds.properties", settings);
	}

	@Override
	protected void after() {
		server.stop();
	}
}
