/*
 * Holds a drawable sprite whose frames can be shared by reference with other sprites, plus its
 * position, alpha, life and motion state, which run advances one step per call. run applies either
 * free physics (speed, gravity, friction, acceleration) or a straight MOVE_TO path that snaps to
 * its end point. draw paints the current frame at the position minus the scroll offsets, with an
 * optional random shake. The physics setters act only in PHYSICS mode and moveTo starts only from
 * NONE, so the caller sets the mode with setMoveAction first where needed. life is stored here but
 * only callers change it.
 */
package com.dravenex.christmassnowlwp;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;

public class rascSprite
{
	protected enum Action { NONE, MOVE_TO, PHYSICS, GENERATE }
	
	protected Paint paint;

	protected float x, y;
	protected int current_frame;

	protected List<Bitmap> frames;

	protected int life;

	protected int alpha;
	protected boolean enabled;

	/**
	 * A positive speed_y moves toward smaller y, since run subtracts it.
	 */
	protected float speed_x, speed_y;
	protected float acceleration_x, acceleration_y;
	protected float gravity_x, gravity_y;
	protected float friction_x, friction_y;

	/**
	 * Shake distance in pixels for draw; 0 turns shaking off.
	 */
	protected int quake;
	protected float scroll_x, scroll_y;

	/**
	 * Start and end points of a MOVE_TO path; run compares the position against the end to decide
	 * when the path is finished.
	 */
	protected float start_x, start_y;
	protected float end_x, end_y;

	protected Action move_action;
	protected Canvas canvas;

	public rascSprite(Bitmap bitmap, float x, float y, rascSprite sprite)
	{
		this.x = x;
		this.y = y;
		
		this.paint = new Paint();
		this.frames = new ArrayList<Bitmap>();
		
		// With a template sprite the frame list itself is shared, not copied, so addBitmap or
		// setBitmap on any sharer changes the frames of all of them; the bitmap argument is then
		// ignored.
		if (sprite == null)
			this.frames.add(bitmap);
		else
			this.frames = sprite.getFramesList();
		
		this.reset();
	}

	public void activateQuake(int distance)
	{
		this.quake = distance;
	}

	public void addBitmap(Bitmap bitmap)
	{
		this.frames.add(bitmap);
	}

	public void draw()
	{
		if (enabled == false)
			return;
		
		paint.setAlpha(this.alpha);

		// For quake 3 the x offset is a whole number from -3 to 2 and the y offset from 0 to 2,
		// because the int cast truncates toward zero.
		if (this.quake != 0)
			canvas.drawBitmap(this.frames.get(this.current_frame), (this.x - this.scroll_x) + ((int)(Math.random()*(2 * this.quake) - this.quake)), 
					(this.y - this.scroll_y) - ((int)(Math.random()*(-this.quake))), paint);
		else
			canvas.drawBitmap(this.frames.get(this.current_frame), this.x - this.scroll_x, this.y - this.scroll_y, paint);
	}

	public int getAlpha()
	{
		return this.alpha;
	}

	public Bitmap getBitmap(int index)
	{
		return this.frames.get(index);
	}

	public Bitmap getCurrentBitmap()
	{
		return this.frames.get(this.current_frame);
	}

	public boolean getEnabled()
	{
		return this.enabled;
	}

	public List<Bitmap> getFramesList()
	{
		return this.frames;
	}

	public int getLife()
	{
		return this.life;
	}

	public Action getMoveAction()
	{
		return this.move_action;
	}

	public void moveTo(float end_x, float end_y, float speed)
	{
		// A path in progress, or PHYSICS mode, which reset sets, turns this call into a no-op.
		if (this.move_action != Action.NONE)
			return;

		this.move_action = Action.MOVE_TO;

		this.start_x = this.x;
		this.start_y = this.y;

		this.end_x = end_x;
		this.end_y = end_y;

		float angle;

		// For a move from (0,0) to (0,10) the angle is pi/2, so speed_y becomes -speed and run's y
		// -= speed_y moves y toward 10.
		angle = (float)Math.atan2(this.end_y - this.start_y, this.end_x - this.start_x);

		// A coordinate that does not change gets no speed, so the float angle leaves no drift.
		this.speed_x = (this.end_x == this.start_x) ? 0 : (float) (speed * Math.cos(angle));
		this.speed_y = (this.end_y == this.start_y) ? 0 : (float) -(speed * Math.sin(angle));
	}

	void reset()
	{
		this.start_x = 0;
		this.start_y = 0;
		this.end_x = 0;
		this.end_y = 0;
		this.gravity_x = 0;
		this.gravity_y = 0;
		this.speed_x = 0;
		this.speed_y = 0;
		this.friction_x = 0;
		this.friction_y = 0;
		this.acceleration_x = 0;
		this.acceleration_y = 0;

		this.quake = 0;

		this.enabled = true;
		this.alpha = 255;

		this.life = 100;

		this.current_frame = 0;

		// PHYSICS is the mode the motion setters need; moveTo needs NONE instead.
		this.move_action = Action.PHYSICS;
	}

	public void run()
	{
		if (enabled == false)
			return;

		if (this.move_action == Action.PHYSICS)
		{
			// The position moves with the speed from before this step; then gravity is added,
			// friction removes that fraction of the speed, and acceleration is added. With speed
			// 10, friction 0.1 and nothing else, the next speed is 9.
			this.x += this.speed_x;
			this.y -= this.speed_y;

			this.speed_x += this.gravity_x;
			this.speed_y += this.gravity_y;

			this.speed_x -= (this.speed_x * this.friction_x);
			this.speed_y -= (this.speed_y * this.friction_y);

			this.speed_x += this.acceleration_x;
			this.speed_y += this.acceleration_y;
		}

		if (this.move_action == Action.MOVE_TO)
		{
			boolean x_grows, y_grows;
			boolean end_route;

			this.x += this.speed_x;
			this.y -= this.speed_y;

			x_grows = false;
			y_grows = false;

			// The direction is fixed from start to end, so the checks below pass once both
			// coordinates reach or overshoot the end.
			if (this.end_x >= this.start_x)
				x_grows = true;

			if (this.end_y >= this.start_y)
				y_grows = true;

			end_route = false;

			// From (0,0) to (10,0) at speed 3, x goes 3, 6, 9, 12 while y stays 0, which counts as
			// reached since 0 >= 0, so the fourth run snaps x to 10 and ends the move.
			if ((x_grows == true) && (y_grows == true) && (this.x >= this.end_x) && (this.y >= this.end_y))	end_route = true;
			if ((x_grows == true) && (y_grows == false) && (this.x >= this.end_x) && (this.y <= this.end_y))	end_route = true;
			if ((x_grows == false) && (y_grows == true) && (this.x <= this.end_x) && (this.y >= this.end_y))	end_route = true;
			if ((x_grows == false) && (y_grows == false) && (this.x <= this.end_x) && (this.y <= this.end_y))	end_route = true;

			if (end_route == true)
			{
				this.x = this.end_x;
				this.y = this.end_y;

				this.speed_y = 0;
				this.speed_x = 0;

				// NONE lets a following moveTo start; the physics setters stay ignored until
				// setMoveAction(PHYSICS).
				this.move_action = Action.NONE;
			}
		}
	}

	/**
	 * Ignored outside PHYSICS mode, like the other motion setters.
	 */
	public void setAccelerationX(float num)
	{
		if (this.move_action == Action.PHYSICS)
		{
			this.acceleration_x = num;
		}
	}

	public void setAccelerationY(float num)
	{
		if (this.move_action == Action.PHYSICS)
		{
			this.acceleration_y = num;
		}
	}

	public void setAlpha(int alpha)
	{
		this.alpha = alpha;
	}

	public void setBitmap(int index, Bitmap bitmap)
	{
		this.frames.set(index, bitmap);
	}

	public void setCanvas(Canvas canvas)
	{
		this.canvas = canvas;
	}

	/**
	 * Replaces the frame in the shared list, so every sprite sharing that list sees the new
	 * bitmap.
	 */
	public void setCurrentBitmap(Bitmap bitmap)
	{
		this.frames.set(this.current_frame, bitmap);
	}

	public void setEnabled(boolean enabled)
	{
		this.enabled = enabled;
	}

	void setFrictionX(float num)
	{
		if (this.move_action == Action.PHYSICS)
		{
			this.friction_x = num;
		}
	}

	void setFrictionY(float num)
	{
		if (this.move_action == Action.PHYSICS)
		{
			this.friction_y = num;
		}
	}

	void setGravityX(float num)
	{
		if (this.move_action == Action.PHYSICS)
		{
			this.gravity_x = num;
		}
	}

	void setGravityY(float num)
	{
		if (this.move_action == Action.PHYSICS)
		{
			this.gravity_y = num;
		}
	}

	public void setLife(int num)
	{
		this.life = num;
	}

	/**
	 * Switching mode does not clear speeds, so PHYSICS after a finished MOVE_TO starts from zero
	 * speed, while a switch mid-path keeps the path speed.
	 */
	public void setMoveAction(Action action)
	{
		this.move_action = action;
	}

	public void setScrollX(float scroll_x)
	{
		this.scroll_x = scroll_x;
	}

	public void setScrollY(float scroll_y)
	{
		this.scroll_y = scroll_y;
	}

	void setSpeedX(float num)
	{
		if (this.move_action == Action.PHYSICS)
		{
			this.speed_x = num;
		}
	}

	void setSpeedY(float num)
	{
		if (this.move_action == Action.PHYSICS)
		{
			this.speed_y = num;
		}
	}

	public void setX(float num)
	{
		x = num;
	}

	public void setY(float num)
	{
		y = num;
	}
}
