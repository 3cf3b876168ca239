/*
 * Checks the arlib helpers on a Robolectric activity: arMisc's dialogs, toasts, link opening and
 * keyboard hiding, arMem's memory readings, arMath's angle conversions, how arIAP maps billing
 * results to its callbacks, and arPrivacy's colour modes. Each test calls a helper and reads the
 * outcome back through Robolectric shadows (latest dialog, latest toast, shadow managers) or
 * through reflection on private fields. The reflective asserts therefore depend on those field
 * names staying as they are.
 */
package com.dravenex.arlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.getField;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.dravenex.arlib.utils.arMath;
import com.dravenex.arlib.utils.arMem;
import com.dravenex.arlib.utils.arMisc;
import com.dravenex.arlib.utils.arPrivacy;
import com.dravenex.christmassnowlwp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

/** arMisc, arMem, arMath, and the rules of arIAP and arPrivacy that the app rests on. */
@RunWith(RobolectricTestRunner.class)
public class LibTest {
	/**
	 * JUnit makes a new instance per test, so each test gets its own activity, created, started
	 * and resumed by setup().
	 */
	final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	/**
	 * Re-reads the most recent alert dialog on each call, so after every OkDialog it points at the
	 * newest one.
	 */
	static ShadowAlertDialog latest() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void miscDialogsToastsLinksAndKeyboard() {
		arMisc.OkDialog(activity, "Title", "Message", "Fine");
		assertEquals("Title", latest().getTitle());
		assertEquals("Message", latest().getMessage());
		// The dialog's single button is the neutral one, and its text is read off the real dialog.
		assertEquals("Fine", ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).getText());
		// The string overload sets no icon, which the shadow reports as 0; the resource overload
		// below carries the launcher icon through.
		assertEquals(0, latest().getIconId());
		arMisc.OkDialog(activity, R.string.info, R.string.info_txt, R.string.ok, R.mipmap.ic_launcher);
		assertEquals("Info", latest().getTitle());
		assertEquals(R.mipmap.ic_launcher, latest().getIconId());

		// true asks for a long toast and false below for a short one; the resource overload
		// resolves R.string.ok to its text.
		arMisc.Toast(activity, "long", true);
		assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
		arMisc.Toast(activity, R.string.ok, false);
		assertEquals(Toast.LENGTH_SHORT, ShadowToast.getLatestToast().getDuration());
		assertEquals("OK", ShadowToast.getTextOfLatestToast());

		// With activity checking on, no activity resolves the link's intent; the toast count stays
		// at the two toasts shown above.
		shadowOf(activity.getApplication()).checkActivities(true);
		arMisc.OpenUri(activity, "http://apps.example", "");
		assertEquals(2, ShadowToast.shownToastCount());

		View view = new View(activity);
		InputMethodManager keyboard = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The keyboard is shown first so that HideKeyboard has something to hide.
		keyboard.showSoftInput(view, 0);
		arMisc.HideKeyboard(activity, view);
		assertFalse(shadowOf(keyboard).isSoftInputVisible());
	}

	@Test
	public void memoryReadingsAreInBytesAndAnglesConvert() {
		ActivityManager manager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
		// The memory class is in megabytes: 64 comes back as 64 * 1024 * 1024 = 67108864 bytes.
		shadowOf(manager).setMemoryClass(64);
		assertEquals(67108864L, arMem.MemoryClass(activity));
		ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
		info.availMem = 5000;
		info.threshold = 1000;
		info.lowMemory = true;
		// availMem, threshold and lowMemory come back unchanged.
		shadowOf(manager).setMemoryInfo(info);
		assertEquals(5000, arMem.AvailMem(activity));
		assertEquals(1000, arMem.Threshold(activity));
		assertTrue(arMem.LowMemory(activity));
		// Degrees(pi) is 180 and Radians(180) is pi, each within float rounding.
		assertEquals(180, arMath.Degrees((float) Math.PI), 1e-4);
		assertEquals(Math.PI, arMath.Radians(180), 1e-6);
	}

	@Test
	public void purchaseUpdatesEndInTheRightCallback() {
		final StringBuilder heard = new StringBuilder();
		// The anonymous subclass records each callback in order; the constructor gets an empty
		// key.
		arIAP iap = new arIAP(activity, "") {
			@Override public void PurchaseComplete() { heard.append("complete "); }
			@Override public void PurchaseCanceled() { heard.append("canceled "); }
			@Override public void PurchaseError() { heard.append("error "); }
		};
		// Five events go in (four updates and a buy of a sku other than the one added), and four
		// callbacks come out, in the order complete, canceled, error, error.
		iap.onPurchasesUpdated(new BillingResult(BillingResponseCode.ITEM_ALREADY_OWNED), null);
		iap.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK),
				Collections.singletonList(new Purchase(Purchase.PurchaseState.PENDING, "token", false)));
		iap.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED), null);
		iap.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK), null);
		iap.addSku("remove_ad");
		iap.buy("other");
		assertEquals("complete canceled error error ", heard.toString());
	}

	@Test
	public void privacyColorsFollowTheModeAndAnotherModeKeepsThem() {
		arPrivacy privacy = new arPrivacy(activity, "http://apps.example/privacy");
		// MODE_DARK sets a dark grey background of 32,32,32 and a white title.
		privacy.setColors(arPrivacy.MODE_DARK);
		assertEquals(Color.argb(255, 32, 32, 32), (int) getField(privacy, "bg_color"));
		assertEquals(Color.WHITE, (int) getField(privacy, "title_txt_color"));
		// 7 is neither mode, so the colours set by MODE_DARK stay.
		privacy.setColors(7);
		assertEquals(Color.argb(255, 32, 32, 32), (int) getField(privacy, "bg_color"));
		// MODE_LIGHT switches to a white background and dark grey text.
		privacy.setColors(arPrivacy.MODE_LIGHT);
		assertEquals(Color.WHITE, (int) getField(privacy, "bg_color"));
		assertEquals(Color.DKGRAY, (int) getField(privacy, "txt_color"));
	}
}
