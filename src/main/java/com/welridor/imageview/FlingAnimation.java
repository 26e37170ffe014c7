package com.welridor.imageview;

import android.os.SystemClock;

/**
 * Moves on at a fling's velocity, slowing by a constant factor each cycle, until it has almost stopped.
 */
public class FlingAnimation implements Animation
{
	private static final float FACTOR = 0.9f;
	private static final float THRESHOLD = 10;

	private final FlingAnimationListener listener;
	private float velocityX, velocityY;
	/**
	 * Starts at construction, so the first update covers the time from creation to the first
	 * frame.
	 */
	private long last = SystemClock.uptimeMillis();

	/**
	 * @param velocityX pixels per second
	 * @param velocityY pixels per second
	 */
	public FlingAnimation(float velocityX, float velocityY, FlingAnimationListener listener)
	{
		this.velocityX = velocityX;
		this.velocityY = velocityY;
		this.listener = listener;
	}

	@Override
	public boolean update(GestureImageView imageView, long now)
	{
		float seconds = (now - last) / 1000f;
		last = now;
		listener.onMove(velocityX * seconds, velocityY * seconds);
		// The speed drops by FACTOR on every update, not per second, so how long a fling lasts
		// depends on the frame rate.
		velocityX *= FACTOR;
		velocityY *= FACTOR;
		// Ends once under THRESHOLD pixels per second. For example, 1000 px/s needs 44 updates,
		// since 1000 * 0.9^44 is about 9.7.
		return Math.hypot(velocityX, velocityY) >= THRESHOLD;
	}
}
