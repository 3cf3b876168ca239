/*
 * Moves a snowflake sprite down each frame, sends it back above the canvas when it passes the
 * bottom, and now and then changes its sideways drift.
 */
package com.dravenex.christmassnowlwp;

import android.graphics.Bitmap;

public class Flake extends rascSprite {

	int wind_direction;

	Flake(Bitmap _bitmap, float _x, float _y, int wd, rascSprite parent) {
		super(_bitmap, _x, _y, parent);
		wind_direction = wd;
		move_action = Action.NONE;
	}
	
	public void reset(int w, int h) {
		// x lands in [-2w, 2w) and y in (-h, 0]; for w=100 that gives x from -200 to 199.
		x = (int)((w * 4) * Math.random()) - (w * 2);
		y = -(int)(Math.random() * h);
	}
	
	@Override
	public void run() {
		super.run();
		y += speed_y;
		x += speed_x;
		if (y > canvas.getHeight())
			reset(canvas.getWidth(), canvas.getHeight());
		if ((int)(Math.random() * 10) == 1)
			speed_x = (int)(Math.random() * speed_y) - (speed_y / 2) + (wind_direction * 3);
	}
}
