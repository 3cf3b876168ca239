/*
 * Opens MyPreferencesActivity as the wallpaper's settings button would, then checks its preference
 * list, arPrivacy's consent flow, the menu actions, removing ads through arIAP and the
 * interstitial shown on leaving. Stored preferences and the shown-dialog list last across opens
 * within one test. Later opens in a test therefore see what earlier ones stored, and dialogs()
 * counts every dialog shown since the test began. The controller field holds the last opened
 * activity, which the lifecycle calls in the last test rely on.
 */
package com.dravenex.christmassnowlwp;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.getField;

import android.app.AlertDialog;
import android.content.Intent;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.widget.CheckBox;
import android.widget.ListView;

import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.dravenex.arlib.arIAP;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.util.Collections;

/** The settings screen as the wallpaper's "Settings" button opens it. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	ActivityController<MyPreferencesActivity> controller;

	MyPreferencesActivity open() {
		// setup() runs create, start and resume; the idle lets the consent dialog, posted to the
		// main looper, appear.
		controller = Robolectric.buildActivity(MyPreferencesActivity.class).setup();
		shadowOf(getMainLooper()).idle();
		return controller.get();
	}

	/**
	 * Presses a button of the newest dialog and then runs whatever the press posted.
	 */
	static void click(int button) {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
		shadowOf(getMainLooper()).idle();
	}

	static int dialogs() {
		return ShadowDialog.getShownDialogs().size();
	}

	static String title() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString();
	}

	@Test
	public void showsTheSixPreferencesAndStoresAChangeForTheEngine() {
		MyPreferencesActivity activity = open();
		PreferenceFragment fragment = (PreferenceFragment) activity.getFragmentManager().findFragmentById(android.R.id.content);
		for (String key : new String[] { "snow_density_list", "smoke_density_list", "wind_direction_list", "snow_speed_list", "eLights", "eClouds" })
			assertNotNull(key, fragment.findPreference(key));
		ListView list = activity.findViewById(android.R.id.list);
		// Row 4 in this list is eLights; clicking it ticks the box, which is stored as true.
		list.performItemClick(list.getChildAt(4), 4, 4);
		assertTrue(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("eLights", false));
	}

	@Test
	public void consentIsAskedUntilAcceptedWithDontAskAgain() {
		MyPreferencesActivity activity = open();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// Declining closes the activity and leaves the status at 0.
		click(AlertDialog.BUTTON_NEGATIVE);
		assertTrue(activity.isFinishing());
		assertEquals(0, activity.privacy.loadGDPRStatus());

		activity = open();
		// The dialog is asked again: two dialogs have been shown in this test so far.
		assertEquals(2, dialogs());
		click(AlertDialog.BUTTON_NEUTRAL);
		// The privacy link carries the app package and language as query parameters.
		assertEquals("http://apps.example/privacy?app=com.dravenex.christmassnowlwp&l=en", shadowOf(activity).getNextStartedActivity().getDataString());
		((CheckBox) getField(activity.privacy, "check")).setChecked(false);
		// Accepting with the don't-ask-again box unchecked stores 2 and creates the ad.
		click(AlertDialog.BUTTON_POSITIVE);
		assertEquals(2, activity.privacy.loadGDPRStatus());
		assertNotNull(activity.privacy.getAd());

		activity = open();
		// With status 2 the dialog opens again; accepting with the box left as it is stores 1.
		assertEquals(3, dialogs());
		click(AlertDialog.BUTTON_POSITIVE);
		assertEquals(1, activity.privacy.loadGDPRStatus());

		activity = open();
		// Status 1 opens no dialog, so the count stays at 3, yet the ad is still created; the
		// privacy menu item reopens the dialog.
		assertEquals(3, dialogs());
		assertNotNull(activity.privacy.getAd());
		shadowOf(activity).clickMenuItem(R.id.amenu_privacy);
		assertEquals(4, dialogs());
	}

	@Test
	public void menuSharesOpensMoreAppsShowsInfoAndGoesUp() {
		MyPreferencesActivity activity = open();
		ShadowActivity shadow = shadowOf(activity);
		// Share opens a chooser wrapping a plain-text SEND intent that carries _SHARE_URL.
		shadow.clickMenuItem(R.id.amenu_share_app);
		Intent chooser = shadow.getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		assertEquals(MyPreferencesActivity._SHARE_URL, send.getStringExtra(Intent.EXTRA_TEXT));

		shadow.clickMenuItem(R.id.amenu_more_apps);
		assertEquals(MyPreferencesActivity._MORE_APPS, shadow.getNextStartedActivity().getDataString());
		// With activity checking on, no browser resolves, so the second click shows a toast
		// instead.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		shadow.clickMenuItem(R.id.amenu_more_apps);
		assertEquals("No browser found", ShadowToast.getTextOfLatestToast());

		shadow.clickMenuItem(R.id.amenu_info);
		assertEquals("Info", title());
		// The info message starts with the version line and a blank line.
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("Christmas Snow V. 1.0.4\n\n"));

		// The up button finishes the activity.
		shadow.clickMenuItem(android.R.id.home);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void removeAdsFailsUnpaidAndACompletedPurchaseHidesTheItemForGood() {
		MyPreferencesActivity activity = open();
		// No payment is made in this setup, so the remove-ad item ends in an Error dialog, a
		// stored status of 0 and the item still visible.
		shadowOf(activity).clickMenuItem(R.id.amenu_remove_ad);
		assertEquals("Error", title());
		assertEquals(0, arIAP.loadSkuStatus(activity, "remove_ad"));
		assertTrue(activity.menu.findItem(R.id.amenu_remove_ad).isVisible());

		// A PURCHASED update completes the purchase: a success dialog, the item hidden and status
		// 1 stored.
		activity.iap.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK),
				Collections.singletonList(new Purchase(Purchase.PurchaseState.PURCHASED, "token", false)));
		assertEquals("Ads removed", title());
		assertFalse(activity.menu.findItem(R.id.amenu_remove_ad).isVisible());
		assertEquals(1, arIAP.loadSkuStatus(activity, "remove_ad"));

		// The stored status hides the item on a fresh open as well.
		activity = open();
		assertFalse(activity.menu.findItem(R.id.amenu_remove_ad).isVisible());
	}

	@Test
	public void leavingAfterConsentShowsTheInterstitialUnlessAdsAreRemoved() throws Exception {
		// The ad service is not reached: its requests go to a closed local port, and arAd2 keeps its
		// local company and id.
		ServerSocket closed = new ServerSocket(0);
		closed.close();
		System.setProperty("http.proxyHost", "localhost");
		// Set before open(), so the ad thread started on consent already uses the closed port.
		System.setProperty("http.proxyPort", "" + closed.getLocalPort());
		PrintStream stdout = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// stdout is captured because the ad reports opening only by printing.
		System.setOut(new PrintStream(out, true));
		try {
			MyPreferencesActivity activity = open();
			click(AlertDialog.BUTTON_POSITIVE);
			// The ad's thread is joined and the looper idled so that its result is in before
			// leaving.
			activity.privacy.getAd().join();
			shadowOf(getMainLooper()).idle();
			// Leaving the activity is what shows the interstitial.
			controller.pause().stop().destroy();
			assertTrue(out.toString().contains("arAd2: onAdOpened"));

			// Stores remove_ad as 1 through a fresh activity; controller now points at that
			// activity, so the next line closes it.
			new arIAP(open(), "").saveSkuStatus("remove_ad", 1);
			controller.pause().stop().destroy();
			activity = open();
			activity.privacy.getAd().join();
			shadowOf(getMainLooper()).idle();
			// Cleared so that only output from leaving the third activity is checked.
			out.reset();
			controller.pause().stop().destroy();
			assertFalse(out.toString().contains("arAd2: onAdOpened"));
		} finally {
			// The real stdout and the proxy settings come back even if an assert fails.
			System.setOut(stdout);
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
		}
	}
}
