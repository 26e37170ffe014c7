package com.welridor.imageview;

/**
 * Listener for the GestureImageView that we add to the GestureImageView
 * to receive screen updates for offset and zoom level.
 *
 */
public interface GestureImageViewListener 
{
	/**
	 * Reports the image offset after moves, the zoom level after scaling, and touch points.
	 */
	void onPosition(float x, float y);
	void onScale(float scale);
	void onTouch(float x, float y);
}
