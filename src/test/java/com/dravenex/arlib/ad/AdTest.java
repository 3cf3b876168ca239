/*
 * Runs arAd2 and arBanner against a JDK HttpServer on a free local port. The server records every
 * request URI in asked. It answers with the test's current status and answer text, or with a 32x8
 * PNG for any path ending in .png, and tests change status and answer between runs. The ad test
 * routes the JVM's HTTP traffic through the server as a proxy, while the banner tests point
 * arBanner at the server's own base URL. Outcomes are read from private fields, from the layout's
 * visibility and child view, and from the started intent.
 */
package com.dravenex.arlib.ad;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.getField;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

/** arAd2 and arBanner against a local HTTP server that plays the ad and banner services. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AdTest {
	HttpServer server;
	String base;
	/**
	 * Status and body for the next request; each test sets them before the code under test
	 * fetches.
	 */
	int status = 200;
	String answer = "";
	byte[] image;
	/**
	 * Request URIs in arrival order, used by the asserts on query strings and request counts.
	 */
	final List<String> asked = new ArrayList<>();
	Activity activity;

	@Before
	public void serve() throws Exception {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// A blank 32x8 bitmap encoded as PNG; its width of 32 shows up again when the banner is
		// checked.
		Bitmap.createBitmap(32, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		image = png.toByteArray();
		// Port 0 lets the system pick a free port, which is read back below to build base.
		server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		server.createContext("/", exchange -> {
			asked.add(exchange.getRequestURI().toString());
			byte[] body = exchange.getRequestURI().getPath().endsWith(".png") ? image : answer.getBytes();
			// A length of -1 tells HttpServer that no body follows, which is needed when the
			// answer is empty.
			exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		base = "http://localhost:" + server.getAddress().getPort();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@After
	public void stop() {
		server.stop(0);
		// Clearing the proxy settings keeps later tests in the same JVM from being routed to a
		// stopped server.
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	@Test
	public void adServiceAnswerReplacesTheLocalCompanyAndIdUnlessItHasNone() {
		// The service's host is reached through this server as the JVM's HTTP proxy.
		System.setProperty("http.proxyHost", "localhost");
		System.setProperty("http.proxyPort", "" + server.getAddress().getPort());
		// Each row holds status, body, expected company and expected id. Only a 200 answer with a
		// nonzero, non-empty id replaces the pair. An id of "0", an empty id and a 500 all leave
		// the default company and the local id.
		String[][] cases = { { "200", "<inmobi id=\"remote\"/>", "inmobi", "remote" }, { "200", "<inmobi id=\"0\"/>", "admob", "local" },
				{ "200", "<inmobi id=\"\"/>", "admob", "local" }, { "500", "", "admob", "local" } };
		for (String[] c : cases) {
			status = Integer.parseInt(c[0]);
			answer = c[1];
			arAd2 ad = new arAd2(activity, "local", 0);
			// run() is called on the test thread, so the fetch has finished before the asserts;
			// each assert's message is the body being tried.
			ad.run();
			assertEquals(c[1], c[2], getField(ad, "company"));
			assertEquals(c[1], c[3], getField(ad, "id"));
		}
		// Through a proxy the request line carries the whole absolute URI, so the first recorded
		// request shows the service host and the app query.
		assertEquals("http://adservice.example/apps/ad?app=com.dravenex.christmassnowlwp", asked.get(0));
	}

	/**
	 * Id 7 is the container id handed to arBanner; setting the layout as content view makes it
	 * findable in the activity.
	 */
	LinearLayout layout() {
		LinearLayout layout = new LinearLayout(activity);
		layout.setId(7);
		activity.setContentView(layout);
		return layout;
	}

	/**
	 * Waits for the banner's join to return, then idles the main looper so the view changes it
	 * posted are applied before any assert.
	 */
	static void load(arBanner banner) throws InterruptedException {
		banner.LoadBanner(0);
		banner.join();
		shadowOf(getMainLooper()).idle();
	}

	@Test
	public void bannerShowsTheServedImageAndOpensItsLinkOnClick() throws Exception {
		LinearLayout layout = layout();
		answer = "<banner i=\"" + base + "/b.png\" u=\"http://apps.example/app\"/>";
		// With true the request carries the app query, as the first recorded URI shows; with
		// false, as in the next test, the path goes out bare.
		arBanner banner = new arBanner(activity, base + "/banner", 7, true);
		// The container stays hidden from construction until an image has loaded.
		assertEquals(View.GONE, layout.getVisibility());
		load(banner);
		assertEquals("/banner?app=com.dravenex.christmassnowlwp", asked.get(0));
		assertEquals(View.VISIBLE, layout.getVisibility());
		ImageView view = (ImageView) layout.getChildAt(0);
		assertEquals(32, ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth());
		// A click starts an activity whose data is the u link from the answer.
		view.performClick();
		assertEquals("http://apps.example/app", shadowOf(activity).getNextStartedActivity().getDataString());
	}

	@Test
	public void bannerStaysHiddenWhenTheServiceFailsOrAnswersNothing() throws Exception {
		LinearLayout layout = layout();
		status = 404;
		// A 404 leaves the container hidden after one request.
		load(new arBanner(activity, base + "/banner", 7, false));
		assertEquals("/banner", asked.get(0));
		status = 200;
		load(new arBanner(activity, base + "/banner", 7, false));
		assertEquals(2, asked.size());
		// An answer with no banner element, run on the test thread, also leaves the container
		// hidden.
		answer = "<ads/>";
		new arBanner(activity, base + "/banner", 7, false).run();
		assertEquals(View.GONE, layout.getVisibility());
	}
}
