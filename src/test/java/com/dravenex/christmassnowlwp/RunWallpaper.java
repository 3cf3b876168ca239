/*
 * Creates the engine from MyWallpaperService, gives it a 480x800 Bitmap surface through
 * ShadowEngine, then makes it visible and scrolls it. Four seconds of looper time then pass so
 * that the engine's scheduled draws run. The last frame is written to target/wallpaper.png, and
 * the frame count is printed.
 */
package com.dravenex.christmassnowlwp;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.service.wallpaper.WallpaperService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

/** Start: the wallpaper picker's part, then four seconds of the engine's own draw loop. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowEngine.class)
public class RunWallpaper {
	@Test
	public void run() throws Exception {
		WallpaperService.Engine engine = Robolectric.setupService(MyWallpaperService.class).onCreateEngine();
		ShadowEngine.surface(engine, 480, 800);
		engine.onVisibilityChanged(true);
		// An x step of 0.25 gives five pages, at offsets 0, 0.25, 0.5, 0.75 and 1; 0.5 is the
		// middle one.
		engine.onOffsetsChanged(0.5f, 0, 0.25f, 0, 0, 0);
		// idleFor advances the looper's clock and runs every task due within that span, without
		// waiting in real time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		ShadowEngine.png(ShadowEngine.bitmap, "target/wallpaper.png");
		System.out.println("Frames drawn: " + ShadowEngine.frames + ", last one in target/wallpaper.png");
	}
}
