/*
 * Runs a fixed pool of sprites that share one frame list, launching idle ones from a source point
 * in timed bursts and fading each out once its life runs out. The constructor builds the pool and
 * calls reset, which restores the emission settings and disables every sprite. The caller
 * configures the generator with the setters, then calls start to switch to GENERATE. Each frame
 * the caller calls run to move, age and launch particles, then draw, which paints on the canvas
 * given to setCanvas. stop, or a stop_count that runs out, returns the action to NONE without
 * clearing particles already in flight.
 */
package com.dravenex.christmassnowlwp;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import java.util.ArrayList;
import java.util.List;

public class rascParticleGenerator
{
	/**
	 * Pool of total_particles sprites; a sprite is free to be launched while it is disabled.
	 */
	protected List<rascSprite> particles;

	protected int total_particles;
	protected int start_life;

	/**
	 * Runs counted since the last burst while can_generate is false.
	 */
	protected int generate_count;
	protected boolean can_generate;

	/**
	 * Source point where each launched particle starts.
	 */
	protected float x, y;

	protected boolean random_enabled;

	protected int type;
	
	protected rascSprite.Action action;
	
	protected int generate_time;
	
	/**
	 * Number of particles launched per burst.
	 */
	protected int particle_a_time;
	
	/**
	 * Bursts left before the generator stops itself; 0 means it never stops on its own.
	 */
	protected int stop_count;
	
	protected int current_frame;
	
	protected int start_alpha, alpha_step;
	
	protected float angle_step;
	
	protected float start_scale_x;
	protected float start_scale_y;
	protected float scale_step_x;
	protected float scale_step_y;
	
	protected float acceleration_x;
	protected float acceleration_y;
	protected float start_speed_x;
	protected float start_speed_y;

	
	rascParticleGenerator(Bitmap bitmap, int total_particles, rascSprite sprite)
	{
		this.total_particles = total_particles;
		this.particles = new ArrayList<rascSprite>();
		
		for (int i=0; i<this.total_particles; i++)
		{
			// Only the first particle gets the bitmap or the template sprite; the rest use
			// particle 0 as template, so all of them share its frame list.
			if (i == 0)
			{
				if (sprite == null)
					this.particles.add(new rascSprite(bitmap, 0, 0, null));
				else
					this.particles.add(new rascSprite(null, 0, 0, sprite));
			} else
				this.particles.add(new rascSprite(null, 0, 0, this.particles.get(0)));				
		}

		// reset disables every new sprite, which rascSprite's own reset had left enabled.
		this.reset();
	}

	void disableAll()
	{
		for (int i=0; i<this.total_particles; i++)
			this.particles.get(i).enabled = false;
	}
	
	void draw()
	{
		for (int i=0; i<this.total_particles; i++)
			this.particles.get(i).draw();
	}

	rascSprite getParticle(int index)
	{
		return this.particles.get(index);
	}

	void reset()
	{
		this.y = 0;
		this.x = 0;
		
		this.action = rascSprite.Action.NONE;
		
		this.can_generate = true;
		
		this.random_enabled = false;
		
		this.type = 0;
		this.generate_count = 0;
		this.generate_time = 2;
		this.particle_a_time = 1;
		
		this.stop_count = 0;
		
		this.current_frame = 0;
		
		this.start_alpha = 255;
		this.alpha_step = 3;
		
		this.angle_step = 0;
		this.start_life = 10;
		
		this.start_scale_x = 1;
		this.start_scale_y = 1;
		this.scale_step_x = 0;
		this.scale_step_y = 0;
		
		this.acceleration_x = 0;
		this.acceleration_y = 0;
		this.start_speed_x = 0;
		this.start_speed_y = 0;
		
		for (int i=0; i<this.total_particles; i++)
			this.particles.get(i).setEnabled(false);
	}
	
	void run()
	{
		for (int i=0; i<this.total_particles; i++)
		{
			// Each sprite moves before aging, so a particle launched further down only starts
			// moving on the next run.
			this.particles.get(i).run();
			
			if (this.particles.get(i).getEnabled() == true)
			{
				//Diminuisco la trasparenza
				if (this.particles.get(i).getLife() == 0)
				{
					// Fading starts only on the run after life reaches 0, because the life
					// decrement comes after this check. With start_life 10, start_alpha 255 and
					// alpha_step 3, a particle stays opaque for 10 runs and is disabled on its
					// 95th run.
					this.particles.get(i).setAlpha(this.particles.get(i).getAlpha() - this.alpha_step);
				}
				
				// A start_alpha of 0 or less disables the particle on the first run after its
				// launch.
				if (this.particles.get(i).getAlpha() <= 0)
					this.particles.get(i).setEnabled(false);

				//Decremento la vita
				if (this.particles.get(i).getLife() > 0)
					this.particles.get(i).setLife(this.particles.get(i).getLife() - 1);
			}
			
		}
		
		if (this.action == rascSprite.Action.GENERATE)
		{
			if (this.can_generate == false)
			{
				this.generate_count += 1;
				// With generate_time 2 a burst happens every second run. A count already past a
				// shorter generate_time bursts at once; with 0 or less every run bursts.
				if (this.generate_count >= this.generate_time)
					this.can_generate = true;
			}
			if (this.can_generate == true)
			{
				this.can_generate = false;
				this.generate_count = 0;
				
				int i, to_launch;
				
				to_launch = this.particle_a_time;
				
				// The scan starts at index 0, so lower indices are reused first; if fewer
				// particles are free than to_launch, the burst launches only those.
				for (i=0; i<this.total_particles; i++)
				{
					if (this.particles.get(i).getEnabled() == false)
					{
						if (this.random_enabled == true)
						{
							// In random mode the x speed is the difference of two scaled randoms,
							// so it lies between -start_speed_x and start_speed_x. The y speed
							// lies from 1.5 up to start_speed_y + 1.5, and because rascSprite
							// subtracts speed_y from y, a positive value moves the particle toward
							// smaller y.
							this.particles.get(i).setSpeedX((float)((this.start_speed_x * Math.random()) - (this.start_speed_x * Math.random())));
							this.particles.get(i).setSpeedY((float)(this.start_speed_y * Math.random()) + 1.5f);
						} else {
							this.particles.get(i).setSpeedX(this.start_speed_x);
							this.particles.get(i).setSpeedY(this.start_speed_y);
						}
							
						// These setters take effect only while the sprite is in PHYSICS mode,
						// which its reset leaves it in.
						this.particles.get(i).setAccelerationX(this.acceleration_x);
						this.particles.get(i).setAccelerationY(this.acceleration_y);

						this.particles.get(i).setX(this.x);
						this.particles.get(i).setY(this.y);
						
						this.particles.get(i).setEnabled(true);
						this.particles.get(i).setAlpha(this.start_alpha);
						this.particles.get(i).setLife(this.start_life);
						
						this.can_generate = false;
						this.generate_count = 0;
						
						// Counts launches down; a to_launch that starts at 0 or less never equals
						// 1, so the loop then launches every free particle.
						if (to_launch == 1)
							break;
						else
							to_launch--;
					}
				}


				// With stop_count 3, the third burst sets NONE and leaves the count at 0; a burst
				// counts here even when no particle was free.
				if (this.stop_count == 1)
					this.action = rascSprite.Action.NONE;
				
				if (this.stop_count >= 1)
					this.stop_count -= 1;
			}
		}
		

	}
	
	void setAcceleration(float x, float y)
	{
		this.acceleration_x = x;
		this.acceleration_y = y;
	}

	void setAlphaStep(int alpha_step)
	{
		this.alpha_step = alpha_step;
	}
	
	void setAngleStep(float angle_step)
	{
		this.angle_step = angle_step;
	}
	
	void setCanvas(Canvas canvas)
	{
		for (int i=0; i<this.total_particles; i++)
			this.particles.get(i).setCanvas(canvas);
	}
	
	void setCurrentFrame(int current_frame)
	{
		this.current_frame = current_frame;
	}
	
	void setGenerateTime(int generate_time)
	{
		this.generate_time = generate_time;
		// Clearing the count and setting can_generate makes the next run burst at once.
		this.generate_count = 0;
		this.can_generate = true;
	}
	
	/**
	 * Overwrites the current life of every particle; each launch still sets start_life.
	 */
	void setLife(int life)
	{
		for (int i=0; i<this.total_particles; i++)
			this.particles.get(i).setLife(life);
	}
	
	void setParticleATime(int time)
	{
		this.particle_a_time = time;
	}
	
	void setRandomEnabled(boolean enabled)
	{
		this.random_enabled = enabled;
	}
	
	void setScaleStep(float scale_step_x, float scale_step_y)
	{
		this.scale_step_x = scale_step_x;
		this.scale_step_y = scale_step_y;
	}

	/**
	 * The sprites subtract these offsets from their position when drawing.
	 */
	void setScrollXY(float x, float y)
	{
		for (int i=0; i<this.total_particles; i++)
		{
			this.particles.get(i).setScrollX(x);
			this.particles.get(i).setScrollY(y);
		}
	}

	void setSource(float x, float y)
	{
		this.x = x;
		this.y = y;
	}
	
	void setStartAlpha(int start_alpha)
	{
		this.start_alpha = start_alpha;
	}
	
	void setStartLife(int start_life)
	{
		this.start_life = start_life;
	}

	void setStartScale(float start_scale_x, float start_scale_y)
	{
		this.start_scale_x = start_scale_x;
		this.start_scale_y = start_scale_y;
	}
	
	void setStartSpeed(float start_speed_x, float start_speed_y)
	{
		this.start_speed_x = start_speed_x;
		this.start_speed_y = start_speed_y;
	}
	
	void setX(float x)
	{
		this.x = x;
	}

	void setY(float y)
	{
		this.y = y;
	}

	/**
	 * start clears neither generate_count nor can_generate, so after reset or setGenerateTime the
	 * first run bursts at once; otherwise the wait resumes from the current count.
	 */
	void start(float x, float y, int generate_time, int stop_count)
	{
		this.action = rascSprite.Action.GENERATE;

		this.generate_time = generate_time;
		this.stop_count = stop_count;

		this.setSource(x, y);
	}
	
	/**
	 * Only halts new bursts; particles in flight keep moving and fading through run.
	 */
	void stop()
	{
		this.action = rascSprite.Action.NONE;
	}
}
