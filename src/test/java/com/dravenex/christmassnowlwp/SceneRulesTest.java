/*
 * Drives the scene's building blocks one call at a time and checks their numbers: rascSprite
 * movement and physics, rascParticleGenerator bursts and fades, Flake respawning, Star fading, and
 * rascEffect.init sizing its flake layers from preferences. Sprites are built on a 2x2 white
 * bitmap with no owner. Each run() call is one step, so the asserts count steps rather than time.
 * Drawing checks read real Canvas pixels under native graphics.
 */
package com.dravenex.christmassnowlwp;

import static com.dravenex.christmassnowlwp.WallpaperTest.enabled;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.util.ReflectionHelpers.getField;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

/** The rules that the scene's sprites, particles, flakes, stars and init rest on. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SceneRulesTest {
	/**
	 * All white, so a drawn sprite shows as a white pixel at its corner.
	 */
	static Bitmap dot() {
		Bitmap dot = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
		dot.eraseColor(Color.WHITE);
		return dot;
	}

	@Test
	public void moveToSnapsToTheEndInEachDirectionThenStops() {
		// Ends in each quadrant and along each axis, with negative and zero components.
		int[][] ends = { { 10, 7 }, { 10, -7 }, { -10, 7 }, { -10, -7 }, { -10, 0 }, { 0, -10 } };
		for (int[] end : ends) {
			rascSprite sprite = new rascSprite(dot(), 0, 0, null);
			// With 1 as the third argument, the call leaves the action at PHYSICS instead of
			// starting a move.
			sprite.moveTo(end[0], end[1], 1);
			assertEquals(rascSprite.Action.PHYSICS, sprite.getMoveAction());
			sprite.setMoveAction(rascSprite.Action.NONE);
			sprite.moveTo(end[0], end[1], 3);
			// A second moveTo while the first is under way does not change the target: the sprite
			// still ends at end.
			sprite.moveTo(0, 100, 3);
			// Capped at 100 steps, so a move that never ends fails on the asserts rather than
			// hanging.
			for (int i = 0; i < 100 && sprite.getMoveAction() == rascSprite.Action.MOVE_TO; i++) sprite.run();
			assertEquals(rascSprite.Action.NONE, sprite.getMoveAction());
			assertEquals(end[0], sprite.x, 0);
			assertEquals(end[1], sprite.y, 0);
			assertEquals(0, sprite.speed_x, 0);
		}
	}

	@Test
	public void physicsAppliesGravityFrictionThenAcceleration() {
		rascSprite sprite = new rascSprite(dot(), 0, 0, null);
		sprite.setSpeedX(10);
		sprite.setGravityX(2);
		sprite.setFrictionX(0.1f);
		sprite.setAccelerationX(1);
		sprite.setGravityY(-1);
		// First step: x moves by the old speed, 0 + 10 = 10. Then gravity, friction and
		// acceleration give (10 + 2) * (1 - 0.1) + 1 = 11.8.
		sprite.run();
		assertEquals(10, sprite.x, 0.001);
		assertEquals(11.8, sprite.speed_x, 0.001);
		sprite.run();
		// The second step moves x by 11.8 to 21.8; with gravity_y at -1, y has grown to 1.
		assertEquals(21.8, sprite.x, 0.001);
		assertEquals(1, sprite.y, 0.001);
		sprite.setMoveAction(rascSprite.Action.NONE);
		sprite.setSpeedX(5);
		// Under NONE, setGravityX has no effect and gravity_x stays 2.
		sprite.setGravityX(5);
		assertEquals(2, sprite.gravity_x, 0);
		sprite.setMoveAction(rascSprite.Action.PHYSICS);
		sprite.setEnabled(false);
		// A disabled sprite does not move on run.
		sprite.run();
		assertEquals(21.8, sprite.x, 0.001);
		Bitmap canvas = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		sprite.setCanvas(new Canvas(canvas));
		sprite.setX(0);
		sprite.setY(0);
		// A disabled sprite draws nothing, so the pixel stays transparent (0).
		sprite.draw();
		assertEquals(0, canvas.getPixel(0, 0));
		sprite.setEnabled(true);
		sprite.draw();
		assertEquals(Color.WHITE, canvas.getPixel(0, 0));
	}

	@Test
	public void generatorBurstsEveryGenerateTimeUntilStopCount() {
		rascParticleGenerator smoke = new rascParticleGenerator(dot(), 5, null);
		smoke.setParticleATime(2);
		// Interval of 3 runs and 2 bursts, with setParticleATime(2) making each burst two
		// particles. Bursts land on runs 1 and 4, and then the action falls to NONE.
		smoke.start(0, 0, 3, 2);
		smoke.run();
		assertEquals(2, enabled(smoke));
		smoke.run();
		smoke.run();
		assertEquals(2, enabled(smoke));
		smoke.run();
		assertEquals(4, enabled(smoke));
		assertEquals(rascSprite.Action.NONE, smoke.action);
		for (int i = 0; i < 10; i++) smoke.run();
		assertEquals(4, enabled(smoke));

		rascParticleGenerator endless = new rascParticleGenerator(dot(), 5, null);
		// A stop count of 0 sets no limit: one particle comes out each run until stop().
		endless.start(0, 0, 1, 0);
		for (int i = 0; i < 3; i++) endless.run();
		assertEquals(3, enabled(endless));
		endless.stop();
		endless.run();
		assertEquals(3, enabled(endless));

		// Started again with a shorter interval than the count already reached.
		rascParticleGenerator thinner = new rascParticleGenerator(dot(), 5, null);
		thinner.start(0, 0, 9, 0);
		for (int i = 0; i < 5; i++) thinner.run();
		thinner.stop();
		// The count already stands past the new interval of 2, so the next run bursts at once,
		// adding to the one particle from the first start.
		thinner.start(0, 0, 2, 0);
		thinner.run();
		assertEquals(2, enabled(thinner));
	}

	@Test
	public void particlesFadeOnceLifeIsOverThenGoOut() {
		rascParticleGenerator smoke = new rascParticleGenerator(dot(), 1, null);
		smoke.setStartLife(1);
		smoke.setAlphaStep(100);
		// One burst of one particle with life 1; once life is over, alpha drops by 100 per run.
		smoke.start(0, 0, 2, 1);
		smoke.run();
		rascSprite particle = smoke.getParticle(0);
		smoke.run();
		// Still at full 255 on the run after birth, then 155, then 55; on the fifth run alpha
		// would go below zero, and the particle is disabled.
		assertEquals(255, particle.getAlpha());
		smoke.run();
		assertEquals(155, particle.getAlpha());
		smoke.run();
		smoke.run();
		assertFalse(particle.getEnabled());
	}

	@Test
	public void flakeRespawnsAboveTheTopOnceBelowTheCanvas() {
		// Starts one pixel above the bottom of a 200-high canvas.
		Flake flake = new Flake(dot(), 0, 199, 0, null);
		flake.setCanvas(new Canvas(Bitmap.createBitmap(100, 200, Bitmap.Config.ARGB_8888)));
		flake.speed_y = 1;
		flake.run();
		assertEquals(200, flake.y, 0);
		// Once the flake is below the canvas it is put back above the top, with y in (-200, 0] and
		// x in [-200, 200).
		flake.run();
		assertTrue(flake.y <= 0 && flake.y > -200);
		assertTrue(flake.x >= -200 && flake.x < 200);
	}

	@Test
	public void starsFadeTowardTheHorizonAndStopAtHalfHeight() {
		Bitmap sky = Bitmap.createBitmap(10, 200, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(sky);
		// Points at pixel centres, so each star lights one pixel.
		for (int y : new int[] { 10, 90, 100 }) {
			Star star = new Star(null, 5.5f, y + 0.5f);
			star.type = 0;
			// The scene height passed is 200, so y 100 is half height.
			star.draw(canvas, 200);
		}
		assertTrue(Color.alpha(sky.getPixel(5, 10)) >= 150);
		assertTrue(Color.alpha(sky.getPixel(5, 90)) < 110);
		// A star at half height is not drawn at all.
		assertEquals(0, sky.getPixel(5, 100));
	}

	@Test
	public void initSizesTheSnowLayersAndRefusesNonNumbers() {
		MyWallpaperService service = Robolectric.setupService(MyWallpaperService.class);
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(service);
		// Width and height are set before init, which sizes the layers from them and from the
		// preferences.
		rascEffect effect = new rascEffect(service);
		effect.setPrefs(prefs);
		effect.setWidth(100);
		effect.setHeight(200);
		// Density 300 gives layers of 300, 150 and 100; density 2 gives 2, 1 and 1, so the smaller
		// layers do not fall to zero here.
		int[][] sizes = { { 300, 150, 100 }, { 2, 1, 1 } };
		for (int[] size : sizes) {
			prefs.edit().putString("snow_density_list", "" + size[0]).commit();
			effect.init();
			for (int layer = 0; layer < 3; layer++)
				assertEquals(size[layer], ((List<?>) getField(effect, "flakes" + layer)).size());
		}
		effect.setCanvas(new Canvas(Bitmap.createBitmap(100, 200, Bitmap.Config.ARGB_8888)));
		effect.draw();
		// After a draw the wait time lies between 0 and 25.
		assertTrue(effect.getWaitTime() >= 0 && effect.getWaitTime() <= 25);
		prefs.edit().putString("wind_direction_list", "left").commit();
		// init parses wind_direction_list as a number, so a word makes it throw
		// NumberFormatException.
		assertThrows(NumberFormatException.class, effect::init);
	}
}
