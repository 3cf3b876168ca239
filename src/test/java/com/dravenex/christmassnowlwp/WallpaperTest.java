/*
 * Runs the wallpaper engine as a host would, with ShadowEngine supplying a 480x800 Bitmap as its
 * surface and counting posted frames. Each test advances the main looper's clock through frames()
 * and then reads pixels of the last frame. It checks fixed colours of the house, road, moon and a
 * tree, red levels down the sky, and grey cloud pixels. Preferences are set in start() before the
 * service is created, and changed later to check that the running scene re-reads them.
 */
package com.dravenex.christmassnowlwp;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.getField;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.List;

/** The engine as the wallpaper picker drives it, on a 480x800 Bitmap surface. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowEngine.class)
public class WallpaperTest {
	/**
	 * Exact colours of scene pieces, compared with pixels of the last frame.
	 */
	static final int HOUSE = 0xFF8B2A2A, ROAD = 0xFF5D4037, MOON = 0xFFFFF8E1, TREE2 = 0xFF43A047;
	SharedPreferences prefs;
	MyWallpaperService service;
	WallpaperService.Engine engine;

	@Before
	public void start() {
		prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
		// A single flake, so that no snow lies on the pixels looked at.
		prefs.edit().putString("snow_density_list", "1").commit();
		// The density is written before the service exists, so the first init reads it.
		service = Robolectric.setupService(MyWallpaperService.class);
		engine = service.onCreateEngine();
		ShadowEngine.surface(engine, 480, 800);
		engine.onVisibilityChanged(true);
	}

	/**
	 * Advances looper time by ms and returns how many frames were posted meanwhile.
	 */
	static int frames(long ms) {
		int before = ShadowEngine.frames;
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ms));
		return ShadowEngine.frames - before;
	}

	static int px(int x, int y) {
		return ShadowEngine.bitmap.getPixel(x, y);
	}

	/**
	 * Lowest red value over x 100 to 299 on row y. A lower value on row 2 than on row 500 means
	 * the sky darkens toward the top.
	 */
	static int darkest(int y) {
		int min = 255;
		for (int x = 100; x < 300; x++) min = Math.min(min, Color.red(px(x, y)));
		return min;
	}

	@Test
	public void drawsWhileVisibleAndStopsWhenHiddenOrDestroyed() {
		assertTrue(frames(500) > 10);
		assertTrue(darkest(2) + 20 < darkest(500));
		assertEquals(HOUSE, px(440, 556));
		assertEquals(MOON, px(50, 80));
		// While hidden, the engine posts no frames; once shown again it resumes.
		engine.onVisibilityChanged(false);
		assertEquals(0, frames(500));
		engine.onVisibilityChanged(true);
		assertTrue(frames(500) > 10);
		// After the surface is gone, no frames are drawn either.
		engine.onSurfaceDestroyed(ShadowEngine.holder);
		assertEquals(0, frames(500));
	}

	@Test
	public void newSurfaceSizeLaysTheSceneOutAgain() {
		// A 600x1000 surface puts the house at (560, 720) rather than (440, 556).
		ShadowEngine.surface(engine, 600, 1000);
		frames(100);
		assertEquals(HOUSE, px(560, 720));
		assertTrue(darkest(2) + 20 < darkest(700));
	}

	@Test
	public void aPreviewEngineLeavesTheRunningSceneAsItIs() {
		WallpaperService.Engine preview = service.onCreateEngine();
		// The preview's surface() replaces the shared bitmap with a 200x300 one, so a full-size
		// bitmap is put back before the running engine's frames are read.
		ShadowEngine.surface(preview, 200, 300);
		preview.onVisibilityChanged(false);
		ShadowEngine.bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		frames(100);
		assertEquals(HOUSE, px(440, 556));
	}

	@Test
	public void scrollingMovesNearLayersMoreThanFarOnes() {
		frames(100);
		assertEquals(ROAD, px(320, 556));
		// At offset 1 the moon colour is found at x 10 but no longer at 50, and the house colour
		// sits at x 320, where the road was, so the house layer has shifted further than the moon.
		engine.onOffsetsChanged(1, 0, 0.25f, 0, 480, 0);
		frames(100);
		assertEquals(MOON, px(10, 80));
		assertNotEquals(MOON, px(50, 80));
		assertEquals(HOUSE, px(320, 556));
		assertEquals(TREE2, px(240, 700));
	}

	@Test
	public void preferenceChangesReinitTheRunningScene() {
		Object effect = getField(service, "effect");
		prefs.edit().putString("snow_density_list", "30").commit();
		// The commit reaches the scene at once: flakes0 holds 30 flakes before any frame is drawn.
		assertEquals(30, ((List<?>) getField(effect, "flakes0")).size());
		rascParticleGenerator smoke = getField(effect, "smoke");
		frames(200);
		assertEquals(1, enabled(smoke));
		// A smoke density of 0 stops the generator and leaves no particle lit.
		prefs.edit().putString("smoke_density_list", "0").commit();
		frames(200);
		assertEquals(rascSprite.Action.NONE, smoke.action);
		assertEquals(0, enabled(smoke));
		int clouds = clouds();
		prefs.edit().putString("snow_density_list", "1").putBoolean("eLights", true).putBoolean("eClouds", true).commit();
		// Runs the next looper task so that a frame with the new settings is drawn before the
		// pixel checks.
		shadowOf(getMainLooper()).runOneTask();
		assertTrue(clouds() > clouds + 100);
		// The blue light of the near tree.
		assertTrue(Color.blue(px(475, 700)) > Color.green(px(475, 700)));
	}

	/**
	 * Counts enabled particles; SceneRulesTest uses it too.
	 */
	static int enabled(rascParticleGenerator smoke) {
		int n = 0;
		for (rascSprite particle : smoke.particles) if (particle.getEnabled()) n++;
		return n;
	}

	/**
	 * Counts the pixels of the two cloud greys over the whole 480x800 frame.
	 */
	static int clouds() {
		int[] all = new int[480 * 800];
		ShadowEngine.bitmap.getPixels(all, 0, 480, 0, 0, 480, 800);
		int n = 0;
		for (int p : all) if (p == 0xFF9E9E9E || p == 0xFF757575) n++;
		return n;
	}
}
