/*
 * Opens the settings activity under Robolectric with native graphics and writes two PNGs under
 * target: the activity's window and the consent dialog that opens with it. The looper is idled
 * first so that the dialog is shown and laid out before anything is drawn.
 */
package com.dravenex.christmassnowlwp;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** Start: the wallpaper's "Settings" button, with the consent dialog that opens on it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunSettings {
	@Test
	public void run() throws Exception {
		MyPreferencesActivity activity = Robolectric.buildActivity(MyPreferencesActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		save(activity.getWindow().getDecorView(), "target/settings.png");
		save(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "target/consent.png");
		System.out.println("Wrote target/settings.png and target/consent.png");
	}

	/**
	 * Bitmap.createBitmap throws on a zero width or height, so the view must already be laid out.
	 */
	static void save(View view, String file) throws Exception {
		Bitmap picture = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(picture));
		// The PNG write goes through ShadowEngine.png, which RunWallpaper uses as well.
		ShadowEngine.png(picture, file);
	}
}
