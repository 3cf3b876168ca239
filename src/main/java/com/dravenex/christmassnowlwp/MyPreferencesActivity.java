/*
 * Settings screen for the wallpaper: it shows a preference fragment built from R.xml.prefs, with
 * an action-bar menu for share, more apps, info, privacy and ad removal. onCreate runs the
 * unforced privacy dialog, which either starts an ad at once or waits for acceptance, and it reads
 * the stored remove_ad purchase into _FULL. onCreateOptionsMenu keeps the menu so hideBuyButton
 * can hide the remove-ad item, both when the menu is built and after a purchase. On destroy, any
 * existing ad is shown as an interstitial unless ad removal is owned.
 */
package com.dravenex.christmassnowlwp;

import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.support.v4.app.ShareCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.dravenex.arlib.arIAP;
import com.dravenex.arlib.utils.arMisc;
import com.dravenex.arlib.utils.arPrivacy;

public class MyPreferencesActivity extends AppCompatActivity {

	Menu menu;
	public arIAP iap;
	public arPrivacy privacy;

	/**
	 * Static, so the framework can recreate the fragment without an activity instance.
	 */
	public static class MyPreferenceFragment extends PreferenceFragment {

		@Override
		public void onCreate(final Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			addPreferencesFromResource(R.xml.prefs);
		}

	}
	static String _ADMOB_ID = "YOUR_ADMOB_AD_UNIT_ID";
	static String _ADMOB_COMPANY = "admob";
	static String _EMAIL = "contact@mail.example";
	static String _MORE_APPS = "http://apps.example";
	static String _SHARE_URL = "https://play.google.com/store/apps/details?id=com.dravenex.christmassnowlwp";
	/**
	 * True once remove_ad is owned; set from the stored status in onCreate and after a purchase.
	 */
	boolean _FULL = false;

	/**
	 * Needs menu, which is only set once onCreateOptionsMenu has run.
	 */
	public void hideBuyButton() {
		menu.findItem(R.id.amenu_remove_ad).setVisible(false);
	}

	public void onClickInfo(View view) {
		String info = getResources().getText(R.string.app_name) + " V. 1.0.4\n\n";
		info += getResources().getText(R.string.info_txt);
		// Appending "" turns each CharSequence into a String, so the String overload of OkDialog
		// is chosen.
		arMisc.OkDialog(this, getResources().getText(R.string.info) + "", info, getResources().getText(R.string.ok) + "");
	}

	public void onClickMoreApps(View view) {
		arMisc.OpenUri(this, _MORE_APPS, getString(R.string.err_no_browser));
	}

	public void onClickPrivacy(View view) {
		// Forced call: the dialog always appears and can be cancelled, and accepting it stores the
		// choice without starting an ad.
		privacy.ShowDialog(R.string.privacy_title, R.string.privacy_text, R.string.privacy_dont_ask_again, R.string.privacy_laccept, R.string.privacy_linfo, R.string.privacy_lexit, true, arPrivacy.MODE_LIGHT);
	}

	public void onClickRemoveAd(View view) {
		// Each tap creates a new arIAP; its overridden callbacks handle the purchase result.
		iap = new arIAP(this, "") {
			@Override
			public void PurchaseComplete() {
				arMisc.OkDialog(getActivity(), R.string.ad_removed, R.string.ad_removed_txt, R.string.close);
				hideBuyButton();
				_FULL = true;
				// Always stores 1 here, since _FULL was set just above, so onCreate restores the
				// owned state next time.
				saveSkuStatus("remove_ad", _FULL ? 1 : 0);
			}
			@Override
			public void PurchaseError() {
				arMisc.OkDialog(getActivity(), R.string.error, R.string.error_buy_txt, R.string.close);
			}
		};
		iap.addSku("remove_ad");
		iap.buy("remove_ad");
	}

	public void onClickShareApp(View view) {
		ShareCompat.IntentBuilder
			.from(this)
			.setType("text/plain")
			.setChooserTitle("Share URL")
			.setText(_SHARE_URL)
			.startChooser();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		privacy = new arPrivacy(this, getResources().getText(R.string.privacy_url) + "");
		privacy.setAdID(_ADMOB_ID);
		privacy.setAdCompany(_ADMOB_COMPANY);
		// Unforced call: when status 1 is stored, the dialog is skipped and the ad starts;
		// otherwise the dialog is shown and cannot be cancelled until a button is pressed.
		privacy.ShowDialog(R.string.privacy_title, R.string.privacy_text, R.string.privacy_dont_ask_again, R.string.privacy_laccept, R.string.privacy_linfo, R.string.privacy_lexit, false, arPrivacy.MODE_LIGHT);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		// The fragment fills the content area; the activity sets no layout of its own.
		getFragmentManager().beginTransaction().replace(android.R.id.content, new MyPreferenceFragment()).commit();
		if (arIAP.loadSkuStatus(this, "remove_ad") == 1)
			_FULL = true;
		else
			_FULL = false;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu _menu) {
		menu = _menu;
		MenuInflater menuInflater = getMenuInflater();
		menuInflater.inflate(R.menu.action_menu, menu);
		// Hides the remove-ad item when ownership was restored in onCreate.
		if (_FULL) hideBuyButton();
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onDestroy() {
		System.out.println("arAd2 onDestroy");
		// the ad only exists once the privacy dialog was accepted
		if (!_FULL && privacy.getAd() != null) privacy.getAd().showInterstitial();
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Handled items break out and return the superclass result; unlisted ids return true at
		// once, without calling the superclass.
		switch(item.getItemId()) {

			case android.R.id.home:
				finish();
				break;

			case R.id.amenu_share_app:
				onClickShareApp(null);
				break;

			case R.id.amenu_more_apps:
				onClickMoreApps(null);
				break;

			case R.id.amenu_info:
				onClickInfo(null);
				break;

			case R.id.amenu_remove_ad:
				onClickRemoveAd(null);
				break;

			case R.id.amenu_privacy:
				onClickPrivacy(null);
				break;

			default:
				return true;

		}

		return super.onOptionsItemSelected(item);

	}
}
