/*
 * Handles a double tap by resetting the wrapped image view; every other gesture keeps the base
 * class default handling.
 */
package com.welridor.imageview;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Implements a simple double tap to reset listener.
 * 
 */
public class DoubleTapListener extends GestureDetector.SimpleOnGestureListener
{
	private GestureImageView image;

	public DoubleTapListener(GestureImageView imageIn)
	{
		image = imageIn;
	}

	@Override
	public boolean onDoubleTap(MotionEvent e)
	{
		image.reset();
		// Returning true marks the double tap as consumed.
		return true;
	}
}
