package com.welridor.imageview;

/**
 * Provides an animation interface for update().  This gives us
 * the ability to encapsulate the animation state for any type of
 * animated property and where to stop.
 * 
 *
 */
public interface Animation
{
	/**
	 * Update the animation state
	 * 
	 * @param imageView
	 * @param now current time in milliseconds.
	 * @return true if the animation is not yet finished.
	 */
	public boolean update(GestureImageView imageView, long now);
}
