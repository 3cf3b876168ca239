/*
 * Picks an ad company and ad unit id, optionally replacing the constructor values with ones read
 * from a remote XML service, then creates an AdMob interstitial for later display. run() sleeps
 * briefly, fetches the XML through arBanner.getXMLFromURL, and posts one message keyed by the
 * chosen company to arAdHandler. The handler then builds and loads the interstitial on its own
 * thread. showInterstitial uses the interstitial that the handler stored, so it can only show an
 * ad after this thread has been started and that message has been handled.
 */
package com.dravenex.arlib.ad;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class arAd2 extends Thread
{
	private String id;
	private String xml_url;
	private int res_layout_id;
	private boolean use_external_id;
	private boolean send_package;
	private String company;
	private Context context;
	/**
	 * Created in the constructor without a Looper argument, so it delivers messages on the thread
	 * that built this object; the interstitial is created there, not on the background thread.
	 */
	private arAdHandler handler;
	/**
	 * Stays null until the handler receives an "admob" message, and showInterstitial checks for
	 * that.
	 */
	private InterstitialAd interstitial_admob;
	private AdRequest ad_request_admob;

	public arAd2(Context _context, String _id, int _res_layout_id)
	{
		// Defaults to the "admob" company, with the remote lookup enabled and the package name
		// sent.
		this(_context, _id, _res_layout_id, "admob", true, true);
	}

	public arAd2(Context _context, String _id, int _res_layout_id, String _company)
	{
		this(_context, _id, _res_layout_id, _company, true, true);
	}

	public arAd2(Context _context, String _id, int _res_layout_id, String _company, boolean _use_external_id, boolean _send_package)
	{
		context = _context;

		// Parameters
		id = _id;
		res_layout_id = _res_layout_id;
		use_external_id = _use_external_id;
		send_package = _send_package;
		company = _company;

		handler = new arAdHandler();
		xml_url = "http://adservice.example/apps/ad";

		System.out.println("arAd2: Init");
	}

	private void notifyMessage(String key, String message)
	{
		Message msg = handler.obtainMessage();
		Bundle bundle = new Bundle();
		bundle.putString(key, message);
		msg.setData(bundle);
		handler.sendMessage(msg);
	}


	public class arAdHandler extends Handler
	{
		@Override
		public void handleMessage(Message message)
		{
			Bundle b = message.getData();
			System.out.println("arAd2: Company: " + company + " id: " + id);

			// Prepare company
			if (b.containsKey("appnext"))
			{
				String msg = b.getString("appnext");
			}
			if (b.containsKey("admob"))
			{
				String msg = b.getString("admob");
				if (msg == "ok")
				{
					System.out.println("arAd2: Create Interstitial " + id);
					interstitial_admob = new InterstitialAd(context);
					interstitial_admob.setAdUnitId(id);
					ad_request_admob = new AdRequest.Builder().build();
					interstitial_admob.loadAd(ad_request_admob);
					interstitial_admob.setAdListener(new AdListener()
					{
						public void onAdClicked() {System.out.println("arAd2: onAdClicked");};
						public void onAdClosed(){System.out.println("arAd2: onAdClosed");};
						public void onAdFailedToLoad(int i)
						{
							String errorDescription = "";
							// Codes other than 0 to 3 leave the description empty.
							switch (i)
							{
								case 0: errorDescription = "Internal error code:0"; break;
								case 1: errorDescription = "Invalid request code:1"; break;
								case 2: errorDescription = "Network Error code:2"; break;
								case 3: errorDescription = "No fill code:3"; break;
							}
							System.out.println("arAd2: onAdFailedToLoad ("+ errorDescription +")");
						};
						public void onAdLeftApplication(){System.out.println("arAd2: onAdLeftApplication");};
						public void onAdLoaded(){System.out.println("arAd2: onAdLoaded");};
						public void onAdOpened(){System.out.println("arAd2: onAdOpened");};
					});
				}
			}
			if (b.containsKey("inmobi"))
			{
				String msg = b.getString("inmobi");
			}
		}
	}

	@Override
	public void run()
	{
		// Short initial delay
		try
		{
			// An interrupted sleep is ignored, and the lookup still runs.
			sleep(200);
		}
		catch (InterruptedException e)
		{
		}

		Document xml_doc = null;

		// Use xml_url
		if (use_external_id == true)
		{
			if (send_package == true)
			{
				// For a package com.example.app the request goes to xml_url?app=com.example.app.
				xml_doc = arBanner.getXMLFromURL(xml_url + "?app=" + context.getPackageName());
			}
			else
			{
				xml_doc = arBanner.getXMLFromURL(xml_url);
			}

			// On failure keep the local company and id
			if (xml_doc == null)
			{
				System.out.println("arAd2: LOCAL "+company);
				// keep local company and id
			}
			else
			{
				String c = xml_doc.getDocumentElement().getNodeName();
				Element doc = (Element) xml_doc.getChildNodes().item(0);
				// The root element's name becomes the company and the id attribute becomes the ad
				// unit id. A reply <admob id="abc"/> sets company "admob" and id "abc", while an
				// id of "0" or an empty id keeps the constructor values.
				String i = doc.getAttribute("id");
				// id ="0"	unknown or disabled
				// id = ""	Service db error

				if (i.equals("0") == true || i.equals("") == true || c.equals("") == true)
				{
					// keep local company and id
				}
				else
				{
					id = i;
					company = c;
				}

				System.out.println("arAd2: REMOTE "+company);
			}
		}

		// Call
		notifyMessage(company, "ok");
	}

	public void showInterstitial()
	{
		if (company.equals("appnext"))
		{
		}
		if (company.equals("admob"))
		{
			if (interstitial_admob != null)
			{
				System.out.println("arAd2: Show interstital " + company + " " + interstitial_admob.isLoaded());
				if (interstitial_admob.isLoaded())
				{
					interstitial_admob.show();
				}
				else
				{
					// If the ad has not finished loading, this call shows nothing; it loads again
					// with the same request so that a later call can show the ad.
					interstitial_admob.loadAd(ad_request_admob);
				};
			}
			else
			{
				System.out.println("arAd2: null Object, Probably a network error! (" + company +")");
			}
		}
		if (company.equals("inmobi"))
		{
		}
	}
}
