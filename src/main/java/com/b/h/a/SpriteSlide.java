/*
 * Draws a front sprite that is revealed or hidden in proportion to a progress value from 0 to 1,
 * centred over an optional back sprite that is always drawn whole. The front is trimmed by scaling
 * its on-screen width (or its height when clipping is false) and moving one edge of its texture
 * region by the same fraction. update derives progress from elapsed over duration and then steps
 * elapsed by delta, while draw accepts any progress directly; swapped and reversed pick which edge
 * moves.
 */
package com.b.h.a;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;

public final class SpriteSlide
{
	public Sprite	back;

	public Sprite	front;
	public float	height;
	public float	width;

	private float	x;

	public float	y;

	public float	elapsed;
	/**
	 * Measured in the same unit as update's delta: the two-sprite constructor sets 30, the
	 * three-argument one keeps 1.
	 */
	private float	duration	= 1;
	public float	progress;
	
	public boolean	clipping;

	// front clip rectangle
	private float	u;

	private float	v;
	private float	u2;
	private float	v2;
	float off_x; // centres front over back
    float off_y;

	public boolean swapped;

	public boolean reversed;
	private Vector2	offset	= new Vector2();

	public SpriteSlide(Sprite back, Sprite front)
	{
		this.front = new Sprite(front);
		if (back != null) this.back = new Sprite(back);
		this.clipping = true;
		this.width = this.front.getWidth();
		this.height = this.front.getHeight();
		// Captured once so each draw rebuilds the region from the full texture extent rather than
		// from the previous frame's trimmed region.
		u = this.front.getU();
		v = this.front.getV();
		u2 = this.front.getU2();
		v2 = this.front.getV2();
		if (back != null)
		{
			this.off_x = this.back.getWidth() / 2 - this.width / 2;
            this.off_y = this.back.getHeight() / 2 - this.height / 2;
		}
		this.duration = 30;
		this.swapped = true;
	}

	public SpriteSlide(Sprite back, Sprite front, byte trash)
	{
		this.front = new Sprite(front);
		if (back != null) this.back = new Sprite(back);
		this.clipping = true;
		this.width = (this.front.getWidth());
		this.height = (this.front.getHeight());
		this.u = front.getU();
		this.v = front.getV();
		this.u2 = front.getU2();
		this.v2 = front.getV2();
		if (back != null)
		{
			this.off_x = (this.back.getWidth() / 2 - this.width / 2);
			this.off_y = (this.back.getHeight() / 2 - this.height / 2);
		}
		this.swapped = true;
	}

	public final void setPosition(float x, float y)
	{
		this.x = x;
		this.y = y;
	}

	public final void update(SpriteBatch batch, float delta)
	{
		// Progress is taken before elapsed advances, so each call draws the previous step's state:
		// with duration 30 and delta 1, the first call draws progress 0.
		progress = elapsed / duration;
		progress = Math.min(1, progress);
		draw(batch, progress);
		// Elapsed stays within 0 to duration; a negative delta plays the slide backward and a zero
		// delta only redraws.
		if (delta > 0)
		{
			if (elapsed < duration)
			{
				elapsed += delta;
				if (elapsed > duration) elapsed = duration;
			}
		}
		else
		{
			if (delta < 0)
			{
				if (elapsed > 0)
				{
					elapsed += delta;
					if (elapsed < 0) elapsed = 0;
				}
			}
		}
	}

	public final void draw(SpriteBatch batch, float progress)
	{
		this.progress = progress;
		if (back != null)
		{
			back.setPosition(x, y);
			back.draw(batch);
		}
		if (clipping)
		{
			// clipping with progress
			if (!swapped)
			{
				// Not swapped and not reversed at progress 0.25: the front is 0.75 of width wide
				// and its region starts a quarter of the way from u to u2, so the texture's left
				// side is trimmed away as progress rises.
				if (!reversed)
				{
					front.setBounds(x + offset.x + off_x, y + offset.y + off_y, width * (1 - progress), height);
					front.setRegion(u * (1 - progress) + u2 * progress, v, u2, v2);
				}
				else
				{
					front.setBounds(x + offset.x + off_x, y + offset.y + off_y, width * progress, height);
					front.setRegion(u * progress + u2 * (1 - progress), v, u2, v2);
				}
				front.draw(batch);
			}
			else
			{
				// Swapped and not reversed at progress 0.25: the front is a quarter of width wide
				// and shows the first quarter of the texture from u, reaching the full image at
				// progress 1.
				if (!reversed)
				{
					front.setBounds(x + offset.x + off_x, y + offset.y + off_y, width * progress, height);
					front.setRegion(u, v, u * (1 - progress) + u2 * progress, v2);
				}
				else
				{
					front.setBounds(x + offset.x + off_x, y + offset.y + off_y, width * (1 - progress), height);
					front.setRegion(u, v, u * progress + u2 * (1 - progress), v2);
				}
				front.draw(batch);
			}

		}
		else
		{
			// Without clipping the front is trimmed vertically, scaling height and moving the
			// region's start v toward v2 by progress.
			if (!swapped)
			{
				front.setBounds(x + offset.x + off_x, y + offset.y + off_y, width, reversed ? height * (progress) : height * (1 - progress));
				front.setRegion(u, v * (1 - progress) + v2 * progress, u2, v2);
				front.draw(batch);
			}
			else
			{
				front.setBounds(x + offset.x + off_x, y + offset.y + off_y, width, !reversed ? height * progress : height * (1 - progress));
				front.setRegion(u, v * progress + v2 * (1 - progress), u2, v2);
				front.draw(batch);
			}
		}
	}

	/**
	 * Uses the back sprite's size when there is one, since the front is centred inside it.
	 */
	public final float getWidth()
	{
		if (back != null) return back.getWidth();
		if (front != null) return front.getWidth();
		return 0;
	}

	public final float getHeight()
	{
		if (back != null) return back.getHeight();
		if (front != null) return front.getHeight();
		return 0;
	}
}
