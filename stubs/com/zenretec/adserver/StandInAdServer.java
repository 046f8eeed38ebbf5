/*
 * Stand-in for the banner ad server of the ZenreTec ad SDK (com.zenretec.ads); not the real
 * server. A small HTTP server on 127.0.0.1 that answers /api/init, /api/ads.json, /api/events,
 * /api/stats, /api/landing and /banner.png in the form the SDK reads, computed from each request
 * (the request id is echoed). It records every request it gets (path + query) so tests can see
 * what reached it, and can be told to answer the ad request with 204 (no ads) or bad JSON.
 * Run on its own: java com.zenretec.adserver.StandInAdServer [port]  (org.json on the class path).
 */
package com.zenretec.adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

import org.json.JSONException;
import org.json.JSONObject;

public class StandInAdServer
{
	/** How /api/ads.json answers: with an ad, with 204 (no ads) or with a body that is not JSON */
	public enum Mode { ADS, NO_ADS, BAD_JSON }

	public volatile Mode mode = Mode.ADS;
	/** Path + "?" + raw query of every request, in arrival order */
	public final List<String> requests = new CopyOnWriteArrayList<String>();

	private final HttpServer server;

	/** Port 0 takes a free port */
	public StandInAdServer(int port) throws IOException
	{
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	/** The value for the SDK's server_url setting */
	public String getUrl()
	{
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop()
	{
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException
	{
		String path = exchange.getRequestURI().getPath();
		String query = exchange.getRequestURI().getRawQuery();
		requests.add(path + "?" + (query == null ? "" : query));

		Map<String, String> params = new HashMap<String, String>();
		if(query != null)
		{
			for(String pair : query.split("&"))
			{
				int eq = pair.indexOf('=');
				params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		String requestId = params.get("request_id");

		int status = 200;
		String contentType = "application/json";
		byte[] body = null;
		try
		{
			JSONObject json = new JSONObject();
			switch(path)
			{
			case "/api/init":
				// Gives back the location it was sent; the real server resolves it
				JSONObject location = new JSONObject();
				location.put("city", JSONObject.NULL);
				location.put("country", JSONObject.NULL);
				location.put("latitude", params.containsKey("lat") ? params.get("lat") : JSONObject.NULL);
				location.put("longitude", params.containsKey("lon") ? params.get("lon") : JSONObject.NULL);
				location.put("region", JSONObject.NULL);
				location.put("postal", JSONObject.NULL);
				json.put("status", "ok");
				json.put("app_id", params.get("app_id"));
				json.put("location", location);
				break;
			case "/api/ads.json":
				if(mode == Mode.NO_ADS)
				{
					status = 204;
				}
				else if(mode == Mode.BAD_JSON)
				{
					body = "{\"request_id\": ".getBytes(StandardCharsets.UTF_8);
				}
				else
				{
					json.put("request_id", requestId);
					json.put("network_id", "standin");
					json.put("category", params.containsKey("category") ? params.get("category") : "games");
					json.put("ad_network_type", "banner");
					json.put("landing_version", 1);
					json.put("image_url", "http://" + exchange.getRequestHeaders().getFirst("Host") + "/banner.png?request_id=" + requestId);
				}
				break;
			case "/api/events":
				json.put("request_id", requestId);
				json.put("type", params.get("type"));
				break;
			case "/api/stats":
				json.put("request_id", requestId);
				break;
			case "/api/landing":
				JSONObject page = new JSONObject();
				page.put("type", "template");
				page.put("data", "<html><body><p>" + params.get("network_id") + " landing version " + params.get("landing_version")
						+ "</p><script>var ad = ${pa.raw_response};</script></body></html>");
				json.put("request_id", requestId);
				json.put("page", page);
				break;
			case "/banner.png":
				// 320x50 banner whose colour comes from the request id
				BufferedImage image = new BufferedImage(320, 50, BufferedImage.TYPE_INT_RGB);
				Graphics2D graphics = image.createGraphics();
				graphics.setColor(new Color(String.valueOf(requestId).hashCode() & 0xFFFFFF));
				graphics.fillRect(0, 0, 320, 50);
				graphics.dispose();
				ByteArrayOutputStream png = new ByteArrayOutputStream();
				ImageIO.write(image, "png", png);
				body = png.toByteArray();
				contentType = "image/png";
				break;
			default:
				status = 404;
			}
			if(body == null)
			{
				body = json.toString().getBytes(StandardCharsets.UTF_8);
			}
		}
		catch(JSONException e)
		{
			throw new IOException(e);
		}

		exchange.getResponseHeaders().set("Content-Type", contentType);
		if(status == 204)
		{
			exchange.sendResponseHeaders(204, -1);
		}
		else
		{
			exchange.sendResponseHeaders(status, body.length);
			OutputStream out = exchange.getResponseBody();
			out.write(body);
			out.close();
		}
		exchange.close();
	}

	public static void main(String[] args) throws IOException
	{
		StandInAdServer server = new StandInAdServer(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		System.out.println(server.getUrl());
	}
}
