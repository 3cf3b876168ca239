/*
 * Runs the live wallpaper. Each engine drives a rascEffect by drawing a frame and then reposting
 * itself on a Handler after the effect's wait time, for as long as it is visible. The effect is
 * reinitialised when preferences change or the surface size changes, and it receives the
 * horizontal scroll offset. onCreateEngine stores the service in a static context and creates a
 * fresh effect just before each engine, which picks it up while it is being built.
 */
package com.dravenex.christmassnowlwp;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

public class MyWallpaperService extends WallpaperService {

	private static Context CONTEXT;
	private rascEffect effect;

	public static Context getContext() {
		return CONTEXT;
	}

	private class MyWallpaperEngine extends Engine implements SharedPreferences.OnSharedPreferenceChangeListener {

		private final Handler handler = new Handler();
		private final Runnable drawRunner = new Runnable() {
			@Override
			public void run() {
				draw();
			}
		};
		private boolean touchEnabled;
		private boolean visible = true;
		private SharedPreferences prefs;
		// Each engine keeps the effect made for it, so a second engine, such as a preview, has its own.
		private final rascEffect effect = MyWallpaperService.this.effect;

		/**
		 * Field initialisers run before this body, so effect already holds the instance just
		 * created in onCreateEngine. The first draw is queued, and onSharedPreferenceChanged is
		 * called once directly to initialise the effect with the current settings.
		 */
		public MyWallpaperEngine() {
			super();
			prefs = PreferenceManager.getDefaultSharedPreferences(MyWallpaperService.this);
			effect.setPrefs(prefs);
			handler.post(drawRunner);
			prefs.registerOnSharedPreferenceChangeListener(this);
			onSharedPreferenceChanged(prefs, null);
		}

		private void draw() {
			SurfaceHolder holder = getSurfaceHolder();
			try {
				// lockCanvas can return null while the surface is not ready; in that case nothing
				// is drawn or posted.
				effect.setCanvas(holder.lockCanvas());
				if (effect.getCanvas() != null) effect.draw();
			} finally {
				if (effect.getCanvas() != null)
				holder.unlockCanvasAndPost(effect.getCanvas());
			}
			// Clearing pending runs first keeps a single draw queued, even when
			// onVisibilityChanged has also posted one.
			handler.removeCallbacks(drawRunner);
			if (visible)
				handler.postDelayed(drawRunner, effect.getWaitTime());
		}

		@Override
		public void onDestroy() {
			prefs.unregisterOnSharedPreferenceChangeListener(this);
			super.onDestroy();
		}

		@Override
		public void onOffsetsChanged(float xOffset, float yOffset, float xOffsetStep, float yOffsetStep, int xPixelOffset, int yPixelOffset) {
			effect.setXOffset(xOffset);
			super.onOffsetsChanged(xOffset, yOffset, xOffsetStep, yOffsetStep, xPixelOffset, yPixelOffset);
		}

		@Override
		public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
			// Any key change, or the null key from the constructor, rebuilds the effect.
			effect.init();
		}

		@Override
		public void onSurfaceChanged(SurfaceHolder holder, int f, int w, int h) {
			effect.setWidth(w);
			effect.setHeight(h);
			// init runs after the new size is set, so the effect is rebuilt for these dimensions.
			effect.init();
			super.onSurfaceChanged(holder, f, w, h);
		}

		@Override
		public void onSurfaceDestroyed(SurfaceHolder holder) {
			super.onSurfaceDestroyed(holder);
			// Clearing visible and the queued draw stops the loop until visibility returns.
			visible = false;
			handler.removeCallbacks(drawRunner);
		}

		@Override
		public void onTouchEvent(MotionEvent event) {
		}

		@Override
		public void onVisibilityChanged(boolean _visible) {
			visible = _visible;
			if (visible)
				handler.post(drawRunner);
			else
				handler.removeCallbacks(drawRunner);
		}
	}

	@Override
	public Engine onCreateEngine() {
		CONTEXT = this;
		effect = new rascEffect(this);
		return new MyWallpaperEngine();
	}
}
