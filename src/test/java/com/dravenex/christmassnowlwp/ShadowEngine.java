package com.dravenex.christmassnowlwp;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Proxy;

/**
 * The host's surface: the engine's holder locks a Canvas on a Bitmap, which keeps the last frame,
 * and counts the frames posted. The stock holder never gives a canvas under Robolectric.
 */
@Implements(WallpaperService.Engine.class)
public class ShadowEngine {
	static Bitmap bitmap;
	static int frames;
	static final SurfaceHolder holder = (SurfaceHolder) Proxy.newProxyInstance(SurfaceHolder.class.getClassLoader(),
			new Class<?>[] { SurfaceHolder.class }, (proxy, method, args) -> {
				switch (method.getName()) {
					case "lockCanvas": return new Canvas(bitmap);
					case "unlockCanvasAndPost": frames++; return null;
					case "isCreating": return false;
					default: return null;
				}
			});

	/** Gives the engine a new surface of this size. */
	static void surface(WallpaperService.Engine engine, int width, int height) {
		bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		engine.onSurfaceChanged(holder, 0, width, height);
	}

	static void png(Bitmap picture, String file) throws IOException {
		try (FileOutputStream out = new FileOutputStream(file)) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	@Implementation
	public SurfaceHolder getSurfaceHolder() {
		return holder;
	}
}
