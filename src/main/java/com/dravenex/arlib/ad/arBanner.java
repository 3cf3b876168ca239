/*
 * Shows a remote image banner with a click-through link inside an existing LinearLayout. The
 * constructor adds an empty ImageView and hides the layout. LoadBanner starts this thread, which
 * waits, fetches the service XML, reads the image and link URLs from the first banner element,
 * downloads the bitmap and posts a message so arBannerHandler sets the image and shows the layout.
 * A failure at any step returns early and leaves the layout hidden. The static URL helpers are
 * also used by arAd2.
 */
package com.dravenex.arlib.ad;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dravenex.arlib.utils.arMisc;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

// Descrizione: banner ads

public class arBanner extends Thread
{
	Context context;
	String image_url;
	String on_click_url;
	String service_url;
	Bitmap banner_bitmap;
	ImageView banner_view;
	LinearLayout layout;
	arBannerHandler handler;
	Document document;
	int layout_id;
	int wait_ms;
	boolean send_package;

	/**
	 * The context must be an Activity whose current layout holds a LinearLayout with id
	 * _layout_id, or the casts fail. The constructor adds views and binds the handler to the
	 * calling thread's Looper, so it belongs on the UI thread.
	 */
	public arBanner(Context _context, String _service_url, int _layout_id, boolean _send_package)
	{
		context = _context;
		service_url = _service_url;
		layout_id = _layout_id;
		send_package = _send_package;

		// The banner box below is 320 by 48 density-independent pixels, so at a density of 2.0 it
		// is 640 by 96 pixels.
		wait_ms = 0;
		// Get pixel density factor
		float scale = context.getApplicationContext().getResources().getDisplayMetrics().density;
		// Define best layout based on display resolution
		LinearLayout.LayoutParams imageViewParams = new LinearLayout.LayoutParams((int) (320 * scale), (int) (48 * scale));
		//---------------------------
		// Prepare view
		//---------------------------
		banner_view = new ImageView(context);
		banner_view.setImageBitmap(null);
		// Locate target layout
		layout = (LinearLayout) ((Activity) context).findViewById(layout_id);
		// Put view into the target layout
		layout.addView(banner_view, imageViewParams);
		layout.setVisibility(View.GONE); // Hidden until image reference is available
		// Prepare update handler
		handler = new arBannerHandler();
	}

	/**
	 * Returns null when the URL is malformed or the connection fails, and decodeStream also yields
	 * null when the bytes are not an image; the stream and connection are closed in every case.
	 */
	public static Bitmap getBitmapFromURL(String src)
	{
		try
		{
			URL url = new URL(src);
			HttpURLConnection connection = (HttpURLConnection) url.openConnection();
			connection.setDoInput(true);
			connection.connect();
			java.io.InputStream input = connection.getInputStream();
			try
			{
				return BitmapFactory.decodeStream(input);
			}
			finally
			{
				input.close();
				connection.disconnect();
			}
		}
		catch (IOException e)
		{
			return null;
		}
	}

	/**
	 * Any exception, from a bad URL to a parse error, gives null. If the parser rejects the
	 * doctype feature, parsing continues with only entity expansion turned off.
	 */
	public static Document getXMLFromURL(String url)
	{
		Document doc = null;
		try
		{
			URL u = new URL(url);
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			// Refuse DTDs and external entities in the remote document
			try
			{
				dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			}
			catch (ParserConfigurationException pce)
			{
			}
			dbf.setExpandEntityReferences(false);
			DocumentBuilder db = dbf.newDocumentBuilder();
			java.io.InputStream in = u.openStream();
			InputSource ins = new InputSource(in);

			try
			{
				doc = db.parse(ins);
			}
			finally
			{
				in.close();
			}
			doc.getDocumentElement().normalize();
		}
		catch (Exception e)
		{
			doc = null;
		}
		return doc;
	}

	// Function used to send final message to async_handler
	private void notifyMessage(String key, String message)
	{
		Message msg = handler.obtainMessage();
		Bundle bundle = new Bundle();
		bundle.putString(key, message);
		msg.setData(bundle);
		handler.sendMessage(msg);
	}

	public void LoadBanner(int _wait_ms)
	{
		wait_ms = _wait_ms;
		// Thread.start can run only once, so a second LoadBanner call on the same object throws
		// IllegalThreadStateException.
		start();
	}

	@Override
	public void run()
	{
		// Wait then check xml url
		try
		{
			sleep(wait_ms);
		}
		catch (InterruptedException e)
		{
		}

		// Get xml url
		if (send_package == true)
		{
			document = getXMLFromURL(service_url + "?app=" + context.getPackageName());
		}
		else
		{
			document = getXMLFromURL(service_url);
		}

		if (document == null)
		{
			return;
		}

		// Get banner url
		NodeList nl = document.getElementsByTagName("banner");
		Element e = (Element) nl.item(0);
		if (e == null)
		{
			return;
		}
		image_url = e.getAttribute("i");
		// A missing attribute reads as an empty string. An empty image URL makes getBitmapFromURL
		// return null, so run stops below.
		on_click_url = e.getAttribute("u");

		// Get remote image
		banner_bitmap = getBitmapFromURL(image_url);
		if (banner_bitmap == null)
		{
			return;
		}

		// Prepare click listener
		banner_view.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				arMisc.OpenUri(context, on_click_url, "");
			}
		});

		// Call
		notifyMessage("banner", "ok");
	}


	public class arBannerHandler extends Handler
	{
		@Override
		public void handleMessage(Message message)
		{
			Bundle b = message.getData();

			if (b.containsKey("banner"))
			{
				String msg = b.getString("banner");

				// Runs on the handler's thread. banner_bitmap was set by run before the message
				// was sent.
				if (msg == "ok")
				{
					// Update view widget
					banner_view.setImageBitmap(banner_bitmap);
					// Set visible
					layout.setVisibility(View.VISIBLE);
				}
			}
		}
	}
}
