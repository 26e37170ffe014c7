package com.welridor.imageview;

/**
 * An interface for animations that we use for bouncing effects
 */
public interface FlingAnimationListener
{
	/**
	 * Event fired on each animation cycle
	 * 
	 * @param x
	 * @param y
	 */
	public void onMove(float x, float y);
}
